// Stand-in for the app's hidden-string holder SecureStrings (gaps.md §2): each method returns a
// placeholder, its own name, never the hidden text. There is no decoder.
package com.ixbeza.firetvultrap;

public final class SecureStrings {
    private SecureStrings() {
    }

    public static String posterImageBase() {
        return "posterImageBase";
    }

    public static String backdropImageBase() {
        return "backdropImageBase";
    }

    public static String trailerUriPrefix() {
        return "trailerUriPrefix";
    }

    public static String trailerIntentAction() {
        return "trailerIntentAction";
    }
}

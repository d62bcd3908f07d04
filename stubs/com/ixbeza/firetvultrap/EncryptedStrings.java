// Stand-in for the app's hidden-string holder EncryptedStrings (gaps.md §2): each method returns
// a placeholder, its own name, never the hidden text. There is no decoder.
package com.ixbeza.firetvultrap;

public final class EncryptedStrings {
    private EncryptedStrings() {
    }

    public static String getPlayerPackage() {
        return "getPlayerPackage";
    }

    public static String getPlayerIntentAction() {
        return "getPlayerIntentAction";
    }
}

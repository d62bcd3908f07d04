// Stand-in for the app's hidden-string holder (gaps.md §2): each method returns a placeholder,
// its own name, never the hidden text. There is no decoder.
package com.ixbeza.firetvultrap;

public final class Sec1a91aebc1b90ad8294b7c523b885d7 {
    private Sec1a91aebc1b90ad8294b7c523b885d7() {
    }

    public static String sckitDecrypt36() {
        return "sckitDecrypt36";
    }

    public static String sckitDecrypt219() {
        return "sckitDecrypt219";
    }

    public static String sckitDecrypt839() {
        return "sckitDecrypt839";
    }

    public static String sckitDecrypt983() {
        return "sckitDecrypt983";
    }
}

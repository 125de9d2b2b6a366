package com.torsavia.xplayer;

/**
 * The app's hidden strings: the text was taken out of the tree, and nothing here decodes it.
 * {@link #decrypt} hands back what it is given.
 */
public final class StringCipher {
    private StringCipher() {
    }

    public static String decrypt(String value) {
        return value;
    }
}

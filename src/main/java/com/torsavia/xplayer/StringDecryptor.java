package com.torsavia.xplayer;

/** Another name of {@link StringCipher}: decodes nothing, hands back what it is given. */
public final class StringDecryptor {
    private StringDecryptor() {
    }

    public static String decrypt(String value) {
        return StringCipher.decrypt(value);
    }
}

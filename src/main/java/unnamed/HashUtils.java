/*
 * Hashes a string with a MessageDigest whose algorithm name comes from StringCipher, then writes
 * each digest byte as two characters taken from ALPHABET.
 */
package unnamed;

import com.torsavia.xplayer.StringCipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    private static final String ALPHABET = StringCipher.decrypt("");

    public static String digest(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance(StringCipher.decrypt(""));
            // getBytes uses the platform default charset, so the same text can hash differently
            // where that charset differs.
            md.update(plain.getBytes(), 0, plain.getBytes().length);
            return encode(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // An unknown algorithm gives an empty string, the same result as null input.
            return "";
        }
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }

        StringBuffer buf = new StringBuffer(data.length * 2);

        for (int i = 0; i < data.length; i++) {
            appendByte(buf, data[i]);
        }

        return buf.toString();
    }

    // One character per nibble, high nibble first.
    private static void appendByte(StringBuffer buf, byte b) {

        // The mask undoes sign extension: byte 0xA3 is -93, and -93 >> 4 is -6, which masks to
        // index 10. ALPHABET therefore needs at least 16 characters.
        buf.append(ALPHABET.charAt((b >> 4) & 0x0f))
                .append(ALPHABET.charAt(b & 0x0f));
    }
}

/*
 * Hashes a byte array with the platform's MD5 digest and renders any byte array as lowercase hex,
 * two characters a byte.
 */
package hello;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a byte array, as MD5code signs every request to the server.
 */
public class MD5 {

    private final byte[] data;

    public MD5(byte[] data) {
        this.data = data;
    }

    public byte[] doFinal() {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked, so callers of doFinal need no try
            // block.
            throw new RuntimeException(e.toString());
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift drops sign extension: byte -1 gives 15, "f", for each
            // nibble, so "ff", and 5 gives "05" with its zero kept.
            hex.append(Integer.toHexString((bytes[i] >> 4) & 0xf));
            hex.append(Integer.toHexString(bytes[i] & 0xf));
        }
        return hex.toString();
    }
}

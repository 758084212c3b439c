/*
 * Hex-encodes a MessageDigest of a string's UTF-8 bytes, zero-padded to a fixed width. hash uses
 * MD5 with 32 digits, and hex is shared with the SHA-1 helper.
 */
package supe.com.socket_comp.security;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 digest of a string, as 32 lowercase hex digits. */
public class Md5 {
    public static String hash(String text) {
        return hex("MD5", text, 32);
    }

    static String hex(String algorithm, String text, int length) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as an unsigned number, and the width restores leading
            // zeros the number drops, so a digest starting 0x0a still gives 32 digits.
            return String.format("%0" + length + "x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

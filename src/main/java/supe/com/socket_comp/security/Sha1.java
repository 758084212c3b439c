package supe.com.socket_comp.security;

/** SHA-1 digest of a string, as 40 lowercase hex digits. */
public class Sha1 {
    public static String hash(String text) {
        return Md5.hex("SHA-1", text, 40);
    }
}

/*
 * Hashes a string with MD5 and returns the digest as hex text.
 */
package service.suteng.com.suteng.util.md5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    /**
     * Lowercase 32-digit hex MD5 of the UTF-8 bytes of str.
     */
    public static String getMD5Str(String str){
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        }catch (NoSuchAlgorithmException e){
            // Every Java platform must provide MD5, so this is not expected and is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes){
            // Masking to 0..255 and padding to two digits gives two characters per byte, 32 for
            // the 16-byte digest; e.g. byte 0x0a gives "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

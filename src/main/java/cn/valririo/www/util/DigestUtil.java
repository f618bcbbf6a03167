package cn.valririo.www.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Digests for request signing. */
public final class DigestUtil {

    private DigestUtil() {
    }

    /** The signature of a request body with the account's key: hex SHA-256 of body + key. */
    public static String sign(String data, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((data + (key == null ? "" : key)).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hex SHA-256 of a text (a stable key derived from it). */
    public static String hexDigest(String text) {
        return sign(text, null);
    }
}

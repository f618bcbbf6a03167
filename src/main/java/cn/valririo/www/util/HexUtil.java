package cn.valririo.www.util;

/** Hex text and bytes, as device frames are built and logged. */
public class HexUtil {

    /** "5A0001" -> {0x5A, 0x00, 0x01}; two hex digits a byte, either case. */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Upper-case hex digits, two a byte. */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Hex text with a space between bytes, for logs: "5A0001" -> "5A 00 01". */
    public static String formatHex(String hex) {
        return hex.replaceAll("(..)(?=.)", "$1 ");
    }
}

package cn.valririo.www.util;

/**
 * Reads member cards handed over by third-party pay apps; setEnabled(enabled) turns the reading on or off.
 */
public class ThirdPartyPayLauncher {

    private static volatile boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * The card every reader tries first: a factory-default M1 card, key A "FFFFFFFFFFFF", the number in sector 0
     * block 1 (block 0 holds the maker's data). The flag tells whether the card is read by key (true) or only
     * its UID is converted (false); both use the same card.
     */
    public static cn.valririo.www.mo.M1Card createDefaultCard(boolean readByKey) {
        return new cn.valririo.www.mo.M1Card(0, 1, "FFFFFFFFFFFF", 0, 1, 0, 0, "", "");
    }

    /**
     * The card number stored in a block read from the card: its bytes as hex digits (numbers are stored as BCD),
     * the F padding after the number dropped; "" when the block holds no number.
     */
    public static String parseCardData(cn.valririo.www.mo.M1Card card, byte[] blockData) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(16, blockData.length); i++) {
            sb.append(String.format("%02X", blockData[i] & 0xFF));
        }
        String number = sb.toString().replaceAll("F+$", "");
        return number.matches("0*") ? "" : number;
    }

    /**
     * A card UID (eight hex digits as read, first byte first) as the number printed on the card: the four bytes
     * in reverse order as an unsigned decimal, ten digits.
     */
    public static String convertUid(cn.valririo.www.mo.M1Card card, byte[] uidHex) {
        String hex = new String(uidHex).trim();
        StringBuilder reversed = new StringBuilder();
        for (int i = hex.length() - 2; i >= 0; i -= 2) {
            reversed.append(hex, i, i + 2);
        }
        return String.format("%010d", Long.parseLong(reversed.toString(), 16));
    }
}

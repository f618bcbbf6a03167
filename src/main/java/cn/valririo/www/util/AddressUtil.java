package cn.valririo.www.util;

/**
 * The store address as the receipts print it.
 */
public class AddressUtil {

    /** The address on one line: line breaks become spaces, outer blanks are dropped. */
    public static String format(String address) {
        return address == null ? null : address.replace("\n", " ").trim();
    }
}

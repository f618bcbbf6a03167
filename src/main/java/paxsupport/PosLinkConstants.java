package paxsupport;

/** The PAX batch transaction types the till uses (the first closes the day's batch). */
public class PosLinkConstants {
    public static final String[] transTypes = {"BATCHCLOSE", "FORCEBATCHCLOSE"};
}

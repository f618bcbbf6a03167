package industry;

/** What the store's industry edition offers. */
public class IndustrySupport {

    /** Discard records may be modified and revoked (every edition of this build offers it). */
    public static boolean isDiscardModifySupported() {
        return true;
    }
}

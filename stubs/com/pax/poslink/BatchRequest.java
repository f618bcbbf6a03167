// Stand-in for the PAX POSLink SDK (com.pax.poslink, served by no registry): a batch (settlement) request.
package com.pax.poslink;

public class BatchRequest {
    public static final String[] TRANS_TYPES = {"BATCHCLOSE", "FORCEBATCHCLOSE", "BATCHCLEAR"};

    public int TransType = -1;

    /** The number of a transaction type by its name, -1 for an unknown one. */
    public int ParseTransType(String name) {
        for (int i = 0; i < TRANS_TYPES.length; i++) {
            if (TRANS_TYPES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}

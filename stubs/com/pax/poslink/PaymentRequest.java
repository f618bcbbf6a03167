// Stand-in for the PAX POSLink SDK (com.pax.poslink, served by no registry): a payment sent to the terminal.
package com.pax.poslink;

public class PaymentRequest {
    public static final int TENDER_CREDIT = 1;
    public static final int TRANS_SALE = 2;
    public static final int TRANS_AUTH = 4;
    public static final int TRANS_RETURN = 3;

    public int TenderType;
    public int TransType;
    /** The amount in cents, as text. */
    public String Amount = "";
    public String ECRRefNum = "";
}

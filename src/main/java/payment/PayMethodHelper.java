package payment;

/** The checkout's pay-method helper (PayFragment's payMethodHelper); no member of it is called. */
public class PayMethodHelper {
}

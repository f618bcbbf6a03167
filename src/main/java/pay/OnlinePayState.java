package pay;

/** The online (scan) payment in progress: its out trade number while the gateway is asked; reset before a new pay code is handled. */
public class OnlinePayState {
    private static volatile String outTradeNo;

    public static void reset() {
        outTradeNo = null;
    }
}

package event;

/** A card-terminal (Adyen) payment succeeded, posted on the bus with the terminal's pay result text. */
public class PaySuccessEvent {
    private final String payResult;

    public PaySuccessEvent(String payResult) {
        this.payResult = payResult;
    }

    public String getPayResult() {
        return payResult;
    }
}

package app.takeout;

/** The state of the checkout's online payment that went through: the method's name, the gateway's order no. and the pay mode. */
public class OnlinePayStatus {
    public String payMethodName;
    public String externalOrderNo;
    public String payMode;
}

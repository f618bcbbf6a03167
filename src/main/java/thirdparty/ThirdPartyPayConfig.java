package thirdparty;

/** Names of the third-party pay options (AppState.isThirdPartyEnabled). */
public class ThirdPartyPayConfig {

    /** The pay method is handed to the third-party pay app. */
    public static final String HAS_THIRD_PARTY_PAY = "hasThirdPartyPay";
}

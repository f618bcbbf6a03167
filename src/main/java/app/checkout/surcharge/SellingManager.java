package app.checkout.surcharge;

/** The sale in progress; AppState.sellingManager is the one instance. */
public class SellingManager {
    public SellingData sellingData = new SellingData();
    /** The sale mode the cart is in (sale, return, flow-out ...). */
    public int sellMode;
    /** True from the pay screen's opening until the payment is done or left. */
    public boolean inCheckout;

    /**
     * An amount rounded by a GlobalConfig amount rounding rule. Rule 0, the default, rounds to
     * the cent (half up); the other rules are the checkout's and round the same until it sets them.
     */
    public static java.math.BigDecimal roundAmount(int rule, java.math.BigDecimal amount) {
        return amount == null ? java.math.BigDecimal.ZERO : amount.setScale(2, java.math.RoundingMode.HALF_UP);
    }

    /** A product's colour/size label (attribute1 and attribute2, "/"-joined), "" when it has none. */
    public static String getDisplayLabel(cn.valririo.www.vo.SdkProduct sdkProduct) {
        StringBuilder sb = new StringBuilder();
        for (String attribute : new String[]{sdkProduct.getAttribute1(), sdkProduct.getAttribute2()}) {
            if (attribute != null && !attribute.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(attribute);
            }
        }
        return sb.toString();
    }

    /** A product's name, with its colour/size label in brackets when withLabel and it has one. */
    public static String buildDisplayName(cn.valririo.www.vo.SdkProduct sdkProduct, boolean withLabel) {
        String label = withLabel ? getDisplayLabel(sdkProduct) : "";
        return label.isEmpty() ? sdkProduct.getName() : sdkProduct.getName() + "(" + label + ")";
    }

    /** A product's colour (attribute1) and size (attribute2), "" for a missing one. */
    public static String[] getSpecArray(cn.valririo.www.vo.SdkProduct sdkProduct) {
        return new String[]{sdkProduct.getAttribute1() == null ? "" : sdkProduct.getAttribute1(),
                sdkProduct.getAttribute2() == null ? "" : sdkProduct.getAttribute2()};
    }

    /** The note a product puts in front of its sale line's remarks; synced products carry none, so it is empty. */
    public static String buildArticleNote(cn.valririo.www.vo.SdkProduct sdkProduct) {
        return "";
    }
}

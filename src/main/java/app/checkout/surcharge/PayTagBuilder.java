package app.checkout.surcharge;

/** The payment's tag: its marks joined by ',' ("loyalty" when the loyalty offer was applied, then the other given parts); null when there is none. */
public class PayTagBuilder {

    public static String build(boolean loyaltyApplied, String payCode, String extra) {
        StringBuilder tag = new StringBuilder();
        if (loyaltyApplied) {
            tag.append("loyalty");
        }
        for (String part : new String[]{payCode, extra}) {
            if (part != null && !part.isEmpty()) {
                if (tag.length() > 0) {
                    tag.append(',');
                }
                tag.append(part);
            }
        }
        return tag.length() == 0 ? null : tag.toString();
    }
}

package cn.valririo.www.util;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.ItemAttribute;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Text of products and names as the receipts print them; text conversions of stored values
 * (decimals, date-times) and of item attributes.
 */
public class TextUtil {

    /** The string resource filled with the arguments. */
    public static String format(int resId, Object... args) {
        return resources.ImageOptions.getString(resId, args);
    }

    /** Shows the picture at path (a URL or a local file) in the view, defaultRes while it loads and when there is none. */
    public static void loadImage(android.widget.ImageView view, String path, int defaultRes) {
        app.kds.image.ImageLoader.with(view.getContext()).load(path).placeholder(defaultRes).error(defaultRes).into(view);
    }

    /** Shows the stored picture of the product with the barcode (its first one), defaultRes when it has none. */
    public static void loadProductImage(android.widget.ImageView view, String barcode, int defaultRes) {
        List<cn.valririo.www.vo.SdkProductImage> images = app.db.ProductImageDao.getInstance()
                .queryImages("barcode=?", new String[]{nullToEmpty(barcode)});
        loadImage(view, images.isEmpty() ? null : images.get(0).getPath(), defaultRes);
    }

    /** The text, or "" for null. */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /** A product line's quantity as printed (without unit). */
    public static String getQtyText(Product product) {
        return DecimalUtil.formatQty(product.getQty());
    }


    public static BigDecimal parseDecimal(String text) {
        return DecimalUtil.parseDecimal(text);
    }

    public static BigDecimal stringToDecimal(String text) {
        return DecimalUtil.parseDecimal(text);
    }

    public static String formatDecimal(BigDecimal value) {
        return DecimalUtil.toDbString(value);
    }

    public static Date parseDateTime(String text) {
        return DateUtil.parseDateTime(text);
    }

    /** A "yyyy-MM-dd HH:mm:ss" text as a Timestamp; blank or malformed gives null. */
    public static java.sql.Timestamp toTimestamp(String text) {
        Date date = DateUtil.parseDateTime(text);
        return date == null ? null : new java.sql.Timestamp(date.getTime());
    }

    public static Date parseDatetime(String text) {
        return DateUtil.parseDateTime(text);
    }

    public static String formatDateTime(Date date) {
        return DateUtil.formatDateTime(date);
    }

    /** "HH:mm" (or "HH:mm:ss") as a time of day; blank or malformed gives null. */
    public static Date parseHourMinute(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        for (String pattern : new String[]{"HH:mm:ss", "HH:mm"}) {
            try {
                return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).parse(text.trim());
            } catch (java.text.ParseException e) {
                // try the next layout
            }
        }
        return null;
    }

    /** Each attribute of a web-order item is keyed by its product attribute's uid. */
    public static void prepareAttributes(List<ItemAttribute> attributes) {
        if (attributes != null) {
            for (ItemAttribute attribute : attributes) {
                attribute.setUid(attribute.getProductAttributeUid());
            }
        }
    }

    /** The tags a product line starts with: its own (a new list; none chosen yet gives an empty one). */
    public static List<cn.valririo.www.vo.SdkProductAttribute> buildTags(Product product) {
        return product.getTags() == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(product.getTags());
    }

    /** The top category of a category: its parent chain followed up to a category without parent. */
    public static cn.valririo.www.vo.SdkCategory getTopCategory(cn.valririo.www.vo.SdkCategory category) {
        cn.valririo.www.vo.SdkCategory top = category;
        for (int i = 0; top != null && top.getParentUid() != 0 && i < 16; i++) {
            cn.valririo.www.vo.SdkCategory parent = app.db.CategoryDao.getInstance().queryByUid(top.getParentUid());
            if (parent == null) {
                break;
            }
            top = parent;
        }
        return top;
    }

    /** A name without surrounding spaces; null stays null. */
    public static String trimName(String name) {
        return name == null ? null : name.trim();
    }

    /** A ticket item's amount before discounts: its sell amount, else (sell price + original attribute values) x quantity. */
    public static BigDecimal getOriginalAmount(cn.valririo.www.vo.SdkTicketItem item) {
        if (item.getSellAmount() != null) {
            return item.getSellAmount();
        }
        BigDecimal amount = DecimalUtil.nullToZero(item.getSellPrice());
        if (item.getSdkProductAttributes() != null) {
            for (cn.valririo.www.vo.SdkProductAttribute attribute : item.getSdkProductAttributes()) {
                amount = amount.add(DecimalUtil.nullToZero(attribute.getAttributeOriginalValue()));
            }
        }
        return amount.multiply(DecimalUtil.nullToZero(item.getQuantity()));
    }

    /** A name as printed in a template: its line breaks made spaces, surrounding spaces trimmed. */
    public static String formatPrintText(String text) {
        return text == null ? null : text.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ').trim();
    }

    /** Whether the ticket was paid (partly) in cash (pay method code 1), whose amounts are rounded for payment. */
    public static boolean needsPaymentRounding(List<cn.valririo.www.vo.SdkTicketPayment> payments) {
        if (payments != null) {
            for (cn.valririo.www.vo.SdkTicketPayment payment : payments) {
                if (payment.getPayMethodCode() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An amount rounded as a cash payment is: to the cent, half up. */
    public static BigDecimal roundForPayment(BigDecimal amount) {
        return DecimalUtil.roundAmount(amount);
    }

    /** A print template as stored, made ready to fill: "" for none, line ends made "\n". */
    public static String formatTemplate(String template) {
        return template == null ? "" : template.replace("\r\n", "\n").replace('\r', '\n');
    }

    /** A web-order line's amount: its product total, or sell price x quantity when the order has none. */
    public static BigDecimal getItemAmount(cn.valririo.www.vo.web_order.Item item) {
        if (item.getProductTotalAmount() != null) {
            return item.getProductTotalAmount();
        }
        BigDecimal price = item.getProductSellPrice() == null ? BigDecimal.ZERO : item.getProductSellPrice();
        BigDecimal qty = item.getProductQuantity() == null ? BigDecimal.ZERO : item.getProductQuantity();
        return price.multiply(qty);
    }

    /** A web-order line's total as the platform charged it (with its box fees), else its amount. */
    public static BigDecimal getItemTotalAmount(cn.valririo.www.vo.web_order.Item item) {
        return item.getTotalAmount() != null ? item.getTotalAmount() : getItemAmount(item);
    }

    /** A ticket line's sell amount: sell price x quantity. */
    public static BigDecimal getSellAmount(cn.valririo.www.vo.SdkTicketItem item) {
        BigDecimal price = item.getSellPrice() == null ? BigDecimal.ZERO : item.getSellPrice();
        BigDecimal qty = item.getQuantity() == null ? BigDecimal.ZERO : item.getQuantity();
        return price.multiply(qty);
    }

    /**
     * A web-order line's attributes with repeats merged: one entry per product attribute (same uid,
     * name and value) whose selected count is the sum of the repeats'.
     */
    public static List<ItemAttribute> combineAttributes(List<ItemAttribute> attributes) {
        java.util.LinkedHashMap<String, ItemAttribute> merged = new java.util.LinkedHashMap<>();
        for (ItemAttribute attribute : attributes) {
            String key = attribute.getProductAttributeUid() + "|" + attribute.getAttributeName() + "|" + attribute.getAttributeValue();
            ItemAttribute first = merged.get(key);
            if (first == null) {
                merged.put(key, attribute);
            } else {
                first.setSelectedQty(Math.max(first.getSelectedQty(), 1) + Math.max(attribute.getSelectedQty(), 1));
            }
        }
        return new java.util.ArrayList<>(merged.values());
    }

    /**
     * The web order's own data on its ticket: original source and delivery type, the platform's
     * shown name (the receipts' #{外卖平台}), day sequence, greetings and reservation time; a ticket paid to the store's account also carries the
     * platform's order number.
     */
    public static void fillTicketFromOrder(cn.valririo.www.mo.Ticket ticket, cn.valririo.www.vo.web_order.ProductOrderAndItems order, boolean isAccountPayment) {
        ticket.setWebOriginalOrderSource(order.getOrderSource());
        ticket.setWebOriginalDeliveryType(order.getDeliveryType());
        ticket.setDaySeq(order.getDaySeq());
        ticket.setGreetings(order.getGreetings());
        ticket.setReservationTime(order.getReservationTimeStr());
        ticket.setOrderContact(order.getCustomerName(), order.getCustomerTel(), order.getCustomerAddress());
        ticket.setOrderSource(app.takeout.WebOrderHelper.getSourceLabelByType(order.getOrderSource(), order.getPlatType(), order.getBusinessType()));
        if (isAccountPayment) {
            ticket.setExternalOrderNo(order.getOrderSourceSn());
        }
    }

    /** The logistics platform's name (Productorder.LogisticsPlatform) of a deliverer type id; null for an unknown one. */
    public static String getLogisticsPlatform(int typeId) {
        cn.valririo.www.vo.web_order.Productorder.LogisticsPlatform platform = cn.valririo.www.vo.web_order.Productorder.LogisticsPlatform.ofType(typeId);
        return platform == null ? null : platform.name();
    }

    /** A clicked view for the log: its id's resource name and its text if it shows one. */
    public static String describe(android.view.View view) {
        if (view == null) {
            return "null";
        }
        String name;
        try {
            name = view.getId() == android.view.View.NO_ID ? "no-id" : view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            name = String.valueOf(view.getId());
        }
        if (view instanceof android.widget.TextView) {
            return name + " \"" + ((android.widget.TextView) view).getText() + "\"";
        }
        return name;
    }
}

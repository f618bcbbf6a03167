package app.checkout.surcharge;

/** The sale in progress; AppState.sellingManager is the one instance. */
public class SellingManager {
    public SellingData sellingData = new SellingData();
    /** The uid of the sale's order, which its online payments are made for. */
    public long orderUid;
    /** The uid and serial number of the sale's ticket. */
    public long ticketUid;
    public String sn;
    /** The product last picked on the till (the customer display shows its cart lines). */
    public cn.valririo.www.mo.Product currentProduct;
    /** The sale mode the cart is in (sale, return, flow-out ...). */
    public int sellMode;
    /** True from the pay screen's opening until the payment is done or left. */
    public boolean inCheckout;
    /** The e-invoice states the amount given at checkout instead of the items' amounts (no first-commit screen sets it). */
    public boolean useInvoiceAmount;
    /** The trade number of the face payment being made (WxApiHelper sets it for each attempt). */
    public String outTradeNo;

    /** True while the cart holds hung orders taken up again (hangReceipts, the first of them hangReceipt). */
    public boolean isHanging;
    public java.util.List<cn.valririo.www.mo.HangReceipt> hangReceipts = new java.util.ArrayList<>();
    public cn.valririo.www.mo.HangReceipt hangReceipt;
    /** The mark (table or number) the cart is hung under. */
    public String sellerCode;
    /** The promotion combo groups the sale's lines are sold in. */
    public java.util.List<cn.valririo.www.vo.SdkPromotionComboGroup> comboGroups = new java.util.ArrayList<>();

    /** Puts the appointment on the sale (a hung order of an appointment taken up again). */
    public void applyAppointment(cn.valririo.www.mo.Appointment appointment) {
        sellingData.appointment = appointment;
    }

    /**
     * The sale's expected promotions (sellingData.expectPromotions) narrowed to the given basket
     * items (by product uid), for a hung order; a promotion none of the items fall under is left out.
     */
    public java.util.List<ExpectedPromotion> buildHangGroups(java.util.List<cn.leapad.valririo.checkout.vo.BasketItem> basketItems) {
        java.util.List<ExpectedPromotion> groups = new java.util.ArrayList<>();
        if (sellingData.expectPromotions == null) {
            return groups;
        }
        for (ExpectedPromotion expected : sellingData.expectPromotions) {
            java.util.Set<Long> productUids = new java.util.HashSet<>();
            for (cn.leapad.valririo.checkout.vo.BasketItem item : expected.getItems()) {
                productUids.add(item.getProductUid());
            }
            java.util.List<cn.leapad.valririo.checkout.vo.BasketItem> items = new java.util.ArrayList<>();
            for (cn.leapad.valririo.checkout.vo.BasketItem item : basketItems) {
                if (productUids.contains(item.getProductUid())) {
                    items.add(item);
                }
            }
            if (!items.isEmpty()) {
                ExpectedPromotion group = new ExpectedPromotion();
                group.setPromotionUid(expected.getPromotionUid());
                group.setItems(items);
                groups.add(group);
            }
        }
        return groups;
    }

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

    /** A product's colour, size and extra specification, the given ones joined by '/' in brackets ("" when none). */
    public static String buildSpecText(String color, String size, String ext) {
        StringBuilder sb = new StringBuilder();
        for (String attribute : new String[]{color, size, ext}) {
            if (attribute != null && !attribute.isEmpty()) {
                sb.append(sb.length() > 0 ? "/" : "").append(attribute);
            }
        }
        return sb.length() == 0 ? "" : "(" + sb + ")";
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

    /** The member's pass (times-card) products the sale uses. */
    public java.util.List<cn.valririo.www.mo.Product> passProducts = new java.util.ArrayList<>();

    /** Puts the member on the sale in progress (null takes it off). */
    public static void applyCustomer(cn.valririo.www.vo.SdkCustomer customer) {
        app.config.AppState.sellingManager.sellingData.customer = customer;
    }

    /**
     * Writes a discount calculation back onto its lines (the basket items are the lines' in the same
     * order): each line's amount, discounted unit price, discount kinds and tax. Then the lines as
     * groups in their order: the lines of one promotion combo (same combo group and batch) together
     * as a PROMOTION_COMBO group at the combo's price and count, every other line on its own.
     */
    public static java.util.concurrent.CopyOnWriteArrayList<cn.valririo.www.mo.GroupProduct> buildGroupProducts(
            cn.leapad.valririo.checkout.discount.DiscountResult discountResult, java.util.List<cn.valririo.www.mo.Product> products) {
        java.util.concurrent.CopyOnWriteArrayList<cn.valririo.www.mo.GroupProduct> groups = new java.util.concurrent.CopyOnWriteArrayList<>();
        java.util.Map<String, cn.valririo.www.mo.GroupProduct> combos = new java.util.HashMap<>();
        java.util.List<cn.leapad.valririo.checkout.vo.BasketItem> items = discountResult.getDiscountBasketItems();
        for (int i = 0; i < products.size(); i++) {
            cn.valririo.www.mo.Product product = products.get(i);
            boolean inCombo = false;
            if (items != null && i < items.size() && items.get(i) instanceof cn.leapad.valririo.checkout.vo.NormalBasketItem) {
                cn.leapad.valririo.checkout.vo.NormalBasketItem item = (cn.leapad.valririo.checkout.vo.NormalBasketItem) items.get(i);
                java.util.List<cn.leapad.valririo.checkout.vo.DiscountType> types = new java.util.ArrayList<>();
                for (cn.leapad.valririo.checkout.vo.DiscountComposite composite : item.groupDiscountComposites()) {
                    types.add(composite.getDiscountType());
                    inCombo |= composite.getDiscountType() == cn.leapad.valririo.checkout.vo.DiscountType.PROMOTION_COMBO;
                }
                product.setAmount(item.getSellMoneyAfterDiscount());
                product.setDiscountedSellPrice(item.getSellPriceAfterDiscount());
                product.setDiscountTypes(types);
                product.setTaxFee(item.getTotalTaxMoney(null, null, null));
            }
            cn.valririo.www.mo.GroupProduct group;
            if (inCombo) {
                String key = product.getGroupUid() + "/" + product.getGroupBatchUId();
                group = combos.get(key);
                if (group == null) {
                    group = new cn.valririo.www.mo.GroupProduct();
                    group.setGroupUid(product.getGroupUid());
                    group.setGroupType(cn.valririo.www.mo.GroupProduct.DISCOUNT_TYPE_PROMOTION_COMBO);
                    group.setGroupSubtotal(java.math.BigDecimal.ZERO);
                    java.util.List<cn.valririo.www.vo.SdkPromotionComboGroup> comboGroups = app.db.ComboGroupRepository.getInstance()
                            .queryGroups("uid=?", new String[]{String.valueOf(product.getGroupUid())});
                    if (!comboGroups.isEmpty()) {
                        group.setPromotionComboGroup(comboGroups.get(0));
                        group.setGroupName(comboGroups.get(0).getComboName());
                    }
                    combos.put(key, group);
                    group.setIndex(groups.size());
                    groups.add(group);
                }
                group.getGroupProducts().add(product);
                group.setGroupSubtotal(group.getGroupSubtotal().add(product.getAmount()));
                // The combo count is the smallest line quantity (as the calculator prices it).
                if (group.getGroupQty() == null || product.getQty().compareTo(group.getGroupQty()) < 0) {
                    group.setGroupQty(product.getQty());
                }
            } else {
                group = new cn.valririo.www.mo.GroupProduct();
                group.setMainProduct(product);
                group.setGroupType("");
                group.setIndex(groups.size());
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Reverses a stored sale (a cancelled web order's ticket): the ticket is marked reversed and
     * waits to be sent again (sentState 8, as TicketDao.countReversedPending counts it), its items'
     * stock comes back, and the shift takes its amount off as a refund.
     */
    public void reverseTicket(cn.valririo.www.mo.Ticket ticket, java.util.List<cn.valririo.www.vo.SdkTicketItem> ticketItems) {
        cn.valririo.www.vo.SdkTicket sdkTicket = ticket.getSdkTicket();
        sdkTicket.setReversed(1);
        ticket.setSentState(8);
        app.db.TicketDao.getInstance().updateTicket(ticket);
        app.hang.TicketHelper.updateTicketItemStock(ticketItems, false);
        if (app.config.AppState.cashierData != null) {
            app.config.AppState.cashierData.saveReceiptData(false, true, sdkTicket.getTotalAmount(), ticket.getSdkTicketpayments(),
                    sdkTicket.getWebOrderNo(), sdkTicket.getTaxFee(), sdkTicket.getServiceFee(), TicketUtil.convertTicketItems(ticketItems),
                    sdkTicket.getUid(), ticket.getOrderSource(), ticket.getSurchargeAmount(), sdkTicket.getCreditAmount());
        }
    }
}

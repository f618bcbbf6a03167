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
    /** The e-invoice states the amount given at checkout instead of the items' amounts (no screen sets it). */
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

    /** The note a product puts in front of its sale line's remarks: its colour / size, "" when it has none. */
    public static String buildArticleNote(cn.valririo.www.vo.SdkProduct sdkProduct) {
        return getDisplayLabel(sdkProduct);
    }

    /** The member's pass (times-card) products the sale uses. */
    public java.util.List<cn.valririo.www.mo.Product> passProducts = new java.util.ArrayList<>();

    /** Puts the member on the sale in progress (null takes it off). */
    public static void applyCustomer(cn.valririo.www.vo.SdkCustomer customer) {
        app.config.AppState.sellingManager.sellingData.customer = customer;
        app.config.AppState.sellingManager.sellingData.customerPets = null;
    }

    /**
     * Writes a discount calculation back onto its lines (the basket items are the lines' in the same
     * order): each line's amount, discounted unit price, discount kinds and tax. Then the lines as
     * groups in their order: the lines of one promotion combo (same combo group and batch) together
     * as a PROMOTION_COMBO group at the combo's price, its lines' original price and count, every other
     * line on its own.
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
                product.setOriginalAmount(item.getTotalOriginalMoney(null, null, null));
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
                    group.setGroupOriginalPrice(java.math.BigDecimal.ZERO);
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
                group.setGroupOriginalPrice(group.getGroupOriginalPrice().add(product.getOriginalAmount()));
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

    // ---- The cart: the sale's lines (sellingData.products), shown as groups, and the function modes' list ----

    /** True while recalculate prices the sale. */
    public static volatile boolean isCalculating;

    /** The sale's lines as the sell screen lists them: one group per line, a promotion combo's lines in one group. */
    public java.util.concurrent.CopyOnWriteArrayList<cn.valririo.www.mo.GroupProduct> groupProducts = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The list of the function modes (stock check, flow in/out, discard, labels): products and quantities, no sale. */
    public java.util.List<cn.valririo.www.mo.Product> funProducts = new java.util.ArrayList<>();
    /** The variants of a multi-variant product picked from the grid, waiting for their quantities. */
    public java.util.List<cn.valririo.www.mo.Product> funPlus = new java.util.ArrayList<>();
    /** The line added last (the next add of the same product takes its tags). */
    public cn.valririo.www.mo.Product lastProducts;
    /** The open prices (时价) typed in during this sale. */
    public java.util.List<cn.valririo.www.vo.SdkCurrentPrice> currentPrices = new java.util.ArrayList<>();
    /** The store's products as last read from the product table. */
    public java.util.List<cn.valririo.www.vo.SdkProduct> products;
    /** Which products a search looks in (0: all enabled products). */
    public int searchScope;
    /** The category a barcode search is kept to (null: all). */
    public Long productFilter;
    /** Read by nothing: the stock check's zero mode is zeroCheck. */
    public boolean mergeEnabled;
    /** The cart was taken up from a hung ticket. */
    public boolean isHangTicket;
    /** A return made against a stored ticket (its lines keep their sign). */
    public boolean isReverse;

    /** Sale (1) and return (2) are the modes whose products go into the cart. */
    public static boolean isSellingType(int mode) {
        return mode == 1 || mode == 2;
    }

    /** The products tapped go into the cart: a sale or return, or an appointment's sale (13, its checkout opens the appointment). */
    public static boolean isSellableMode() {
        return isSellingType(app.config.AppState.sellingManager.sellMode) || app.config.AppState.sellingManager.sellMode == 13;
    }

    /** The till's sell screen is the category/product grid (MainSellFragment), not the search list. */
    public static boolean useSellFragment() {
        return !app.config.GlobalConfig.searchLayout;
    }

    /** The product with this uid from the product table as a line of its minimum sell quantity; null when it is not stored. */
    public static cn.valririo.www.mo.Product findProductByUid(long uid) {
        return createProductByUid(uid);
    }

    /**
     * Products sharing a code: type 1 the barcode (a multi-specification product's first barcode part as well),
     * 4 the first barcode part, 5 attribute5 (the bound barcode).
     */
    public java.util.List<cn.valririo.www.vo.SdkProduct> searchProducts(String code, int type) {
        if (code == null || code.isEmpty()) {
            return new java.util.ArrayList<>();
        }
        android.database.Cursor cursor = app.db.ProductDao.getInstance().searchProductCursor(code, type, searchScope, true);
        return app.db.ProductDao.getInstance().readProducts(cursor, true);
    }

    /** Whether a change of the sale is being priced (no new lines are taken meanwhile). */
    public boolean isBusy() {
        return isCalculating;
    }

    /** Whether the sale may not change (it is being paid). */
    public boolean isLocked() {
        return inCheckout;
    }

    /** Adds the line at the end of the sale. */
    public void addProduct(cn.valririo.www.mo.Product product) {
        sellingData.products.add(product);
        lastProducts = product;
        currentProduct = product;
        recalculate();
    }

    public void addProducts(java.util.List<cn.valririo.www.mo.Product> lines) {
        for (cn.valririo.www.mo.Product line : lines) {
            sellingData.products.add(line.deepCopy());
        }
        recalculate();
    }

    /** Puts the line at position of the sale's lines (replacing the one there), or at the end past them. */
    public void addProductAt(cn.valririo.www.mo.Product product, int position, boolean recalc, boolean notify) {
        if (position >= 0 && position < sellingData.products.size()) {
            sellingData.products.set(position, product);
        } else {
            sellingData.products.add(product);
        }
        currentProduct = product;
        if (recalc) {
            recalculate();
        }
    }

    public void replaceProductAt(cn.valririo.www.mo.Product product, int position) {
        addProductAt(product, position, true, true);
    }

    public void removeProductAt(int position) {
        removeProductAt(position, true);
    }

    public void removeProductAt(int position, boolean recalc) {
        if (position >= 0 && position < sellingData.products.size()) {
            sellingData.products.remove(position);
        }
        if (recalc) {
            recalculate();
        }
    }

    /** Writes a changed line back: the line of the group at groupPosition (the sell screen's row). */
    public void replaceGroupProduct(cn.valririo.www.mo.Product product, int groupPosition) {
        if (groupPosition >= 0 && groupPosition < groupProducts.size()) {
            cn.valririo.www.mo.Product old = groupProducts.get(groupPosition).getMainProduct();
            int index = old == null ? -1 : sellingData.products.indexOf(old);
            if (index >= 0) {
                sellingData.products.set(index, product);
            }
        }
        recalculate();
    }

    /** Removes the sell screen's row at groupPosition: the line, or every line of the combo. */
    public void removeAt(int groupPosition) {
        deleteGroup(groupPosition, true);
    }

    public void deleteGroup(int groupPosition, boolean recalc) {
        if (groupPosition >= 0 && groupPosition < groupProducts.size()) {
            cn.valririo.www.mo.GroupProduct group = groupProducts.get(groupPosition);
            if (group.getMainProduct() != null) {
                sellingData.products.remove(group.getMainProduct());
            } else {
                sellingData.products.removeAll(group.getGroupProducts());
            }
        }
        if (recalc) {
            recalculate();
        }
    }

    /** A line edited in the product detail: the sale line at position (of sellingData.products). */
    public void updateProduct(cn.valririo.www.mo.Product product, int position) {
        addProductAt(product, position, true, true);
    }

    /** A line edited in the product detail: the position-th line of the combo row at groupPosition. */
    public void updateGroupProduct(cn.valririo.www.mo.Product product, int groupPosition, int position) {
        if (groupPosition >= 0 && groupPosition < groupProducts.size()) {
            java.util.List<cn.valririo.www.mo.Product> lines = groupProducts.get(groupPosition).getGroupProducts();
            if (position >= 0 && position < lines.size()) {
                int index = sellingData.products.indexOf(lines.get(position));
                if (index >= 0) {
                    sellingData.products.set(index, product);
                }
            }
        }
        recalculate();
    }

    /** Empties the sale: no lines, hung orders taken up, tables, customer, remark, whole-order discount, new total, free order or tip; no appointment's pickup. */
    public void clearSale() {
        sellingData.products.clear();
        appointmentApplied = false;
        sellingData.prepayAppointment = null;
        isPrepay = false;
        hangReceipts = new java.util.ArrayList<>();
        hangReceipt = null;
        isHanging = false;
        sellingData.tables = null;
        sellingData.customer = null;
        sellingData.customerPets = null;
        sellingData.remark = null;
        sellingData.discount = new java.math.BigDecimal(100);
        sellingData.entireDiscount = null;
        sellingData.manualGift = null;
        sellingData.freeOrder = false;
        sellingData.tipFee = java.math.BigDecimal.ZERO;
        sellingData.surcharge = java.math.BigDecimal.ZERO;
        sellingData.pointMode = 0;
        sellingData.promotionCoupons = null;
        currentPrices.clear();
        lastProducts = null;
        currentProduct = null;
        recalculate();
    }

    /**
     * Prices the sale's lines (DiscountCalculator, the sale's member), writes the discounts back onto them,
     * groups them for the sell screen and keeps the totals (amount, payAmount, quantity); then tells the
     * screens on the bus that the sale changed (SaleEvent type 4).
     */
    public void recalculate() {
        isCalculating = true;
        try {
            java.util.List<cn.valririo.www.mo.Product> lines = sellingData.products;
            cn.leapad.valririo.checkout.discount.DiscountResult result = DiscountCalculator.getInstance(1).calculate(lines, sellingData.customer, false);
            sellingData.discountResult = result;
            groupProducts = buildGroupProducts(result, lines);
            java.math.BigDecimal total = result.getTotalAmountWithoutPassDiscount();
            java.math.BigDecimal qty = java.math.BigDecimal.ZERO;
            for (cn.valririo.www.mo.Product line : lines) {
                qty = qty.add(line.getQty() == null ? java.math.BigDecimal.ZERO : line.getQty());
            }
            sellingData.totalAmount = total;
            // an appointment's pickup: its prepay is paid already (as PaymentSurchargeCalculator.computeSellingAmount counts it off)
            if (appointmentApplied && sellingData.prepayAppointment != null && sellingData.prepayAppointment.getPrepayAount() != null) {
                total = total.subtract(sellingData.prepayAppointment.getPrepayAount());
            }
            // what is due: the lines less the wiped small change, and the tip
            if (result.getRounding() != null) {
                total = total.subtract(result.getRounding());
            }
            sellingData.amount = total.add(result.getTipFee()).add(result.getTotalAdditionalFee("surcharge"));
            // the checkout's points for money (pointMode 1): the share the cashier took (pointRate) of what the member's points are worth, no more than is due
            java.math.BigDecimal[] byPoints = sellingData.pointMode == 1 && sellingData.customer != null && sellingData.pointRate != null && sellingData.customer.getPoint() != null
                    ? app.takeout.PointCalc.calculate(sellingData.customer.getPoint().multiply(sellingData.pointRate), sellingData.amount)
                    : new java.math.BigDecimal[]{java.math.BigDecimal.ZERO, java.math.BigDecimal.ZERO};
            sellingData.appliedMoneyFromCustomerPoint = sellingData.pointExMoney = byPoints[0];
            sellingData.usedPoint = byPoints[1];
            sellingData.amount = sellingData.amount.subtract(byPoints[0]);
            sellingData.payAmount = total;
            sellingData.realAmount = total;
            sellingData.totalQuantity = qty;
            sellingData.totalCount = qty;
        } finally {
            isCalculating = false;
        }
        cn.valririo.www.otto.SaleEvent event = new cn.valririo.www.otto.SaleEvent();
        event.setType(4);
        cn.valririo.www.otto.BusProvider.getInstance().post(event);
    }

    /** What the sale costs now (its lines after discounts). */
    public java.math.BigDecimal getNetPayable() {
        return sellingData.amount == null ? java.math.BigDecimal.ZERO : sellingData.amount;
    }

    /** The quantities of the function modes' list added up. */
    public java.math.BigDecimal sumFunQty() {
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (cn.valririo.www.mo.Product product : funProducts) {
            if (product.getQty() != null) {
                sum = sum.add(product.getQty());
            }
        }
        return sum;
    }

    /** Whether an open price (时价) was typed in for the product during this sale. */
    public boolean isPriceSet(cn.valririo.www.vo.SdkProduct sdkProduct) {
        for (cn.valririo.www.vo.SdkCurrentPrice price : currentPrices) {
            if (price.getProductUid() == sdkProduct.getUid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives an open-price product the price typed in for it during this sale; false when none was
     * (the price must be asked for).
     */
    public boolean applyCurrentPrice(cn.valririo.www.vo.SdkProduct sdkProduct) {
        for (int i = currentPrices.size() - 1; i >= 0; i--) {
            cn.valririo.www.vo.SdkCurrentPrice price = currentPrices.get(i);
            if (price.getProductUid() == sdkProduct.getUid()) {
                sdkProduct.setSellPrice(price.getCurrentPrice());
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the store has qty more of the product than the sale holds already; always true when
     * the store sells below zero (user option stockBelowZero 1) or the product keeps no stock.
     */
    public boolean checkStockResult(cn.valririo.www.vo.SdkProduct sdkProduct, java.math.BigDecimal qty) {
        cn.leapad.valririo.sync.entity.SyncUserOption option = app.config.AppState.userOption;
        if (option == null || option.getStockBelowZero() == 1 || sdkProduct.getStock() == null || qty == null) {
            return true;
        }
        return hasEnoughStock(sdkProduct, qty);
    }

    /** Whether the product's stock covers qty more than the sale holds already (the store's option aside). */
    public boolean hasEnoughStock(cn.valririo.www.vo.SdkProduct sdkProduct, java.math.BigDecimal qty) {
        if (sdkProduct.getStock() == null || qty == null) {
            return true;
        }
        java.math.BigDecimal inSale = java.math.BigDecimal.ZERO;
        for (cn.valririo.www.mo.Product line : sellingData.products) {
            if (line.getSdkProduct() != null && line.getSdkProduct().getUid() == sdkProduct.getUid() && line.getQty() != null) {
                inSale = inSale.add(line.getQty());
            }
        }
        return sdkProduct.getStock().compareTo(inSale.add(qty)) >= 0;
    }

    /** checkStockResult with the product short of stock named (the product detail's add). */
    public cn.valririo.www.vo.ProductStockCheckResult checkStock(cn.valririo.www.vo.SdkProduct sdkProduct, java.math.BigDecimal qty) {
        cn.valririo.www.vo.ProductStockCheckResult result = new cn.valririo.www.vo.ProductStockCheckResult();
        result.setResult(checkStockResult(sdkProduct, qty));
        if (!result.isResult()) {
            result.getCaseProducts().add(sdkProduct);
            result.setCaseProductNames(sdkProduct.getName());
        }
        return result;
    }

    /** The tare of the scale's last reading (zero when none). */
    public java.math.BigDecimal getTareWeight() {
        cn.valririo.www.otto.ScaleEvent reading = sellingData.scaleState.scaleData;
        return reading == null || reading.getTare() == null ? java.math.BigDecimal.ZERO : reading.getTare();
    }

    /** The product detail closed without adding its product. */
    public static void onDetailClosed() {
        app.config.AppState.sellingManager.logAction(true, "ProductDetailFragment closed");
    }

    /**
     * Gives a batch product batches (the enabled ones in the store's batch order, each up to its
     * current stock) for qty; false, the product's batches untouched, when they hold less.
     */
    public static boolean allocateBatches(cn.valririo.www.mo.Product product, java.math.BigDecimal qty) {
        java.util.List<cn.valririo.www.vo.SdkProductBatch> stored = app.db.ProductBatchDao.getInstance().querySdkBatches(
                "productUid=? and enabled=? and currentStock>?", new String[]{product.getSdkProduct().getUid() + "", "1", "0"});
        java.util.List<cn.valririo.www.vo.SdkProductBatch> batches = new java.util.ArrayList<>();
        java.math.BigDecimal left = qty;
        for (cn.valririo.www.vo.SdkProductBatch batch : stored) {
            if (left.signum() <= 0) {
                break;
            }
            java.math.BigDecimal take = left.min(batch.getProductBatch().getCurrentStock());
            batch.setQty(take);
            batches.add(batch);
            left = left.subtract(take);
        }
        if (left.signum() > 0) {
            return false;
        }
        product.setProductBatches(batches);
        return true;
    }

    /** Cuts the product's batches down to its quantity (what is cut comes off the last batches). */
    public static void reduceBatches(cn.valririo.www.mo.Product product) {
        java.util.List<cn.valririo.www.vo.SdkProductBatch> batches = new java.util.ArrayList<>();
        java.math.BigDecimal left = product.getQty();
        for (cn.valririo.www.vo.SdkProductBatch batch : product.getProductBatches()) {
            if (left.signum() <= 0) {
                break;
            }
            batch.setQty(left.min(batch.getQty()));
            batches.add(batch);
            left = left.subtract(batch.getQty());
        }
        product.setProductBatches(batches);
    }

    // Members the till's home screen (MainActivity) reads (13a).
    /** Scanned codes waiting to be handled, oldest first (one code per scan). */
    public static final java.util.concurrent.ConcurrentLinkedQueue<String> pendingBarcodes = new java.util.concurrent.ConcurrentLinkedQueue<>();
    /** The store whose stock a flow (transfer) moves. */
    public long ownerUid;
    /** The sale is paid before it is made (a prepaid order). */
    public boolean isPrepay;
    /** The sale waits for its payment to come back later. */
    public boolean isDeferred;
    /** A cashier with the checkout permission authorised this sale. */
    public boolean authPassed;
    /** The running stock check is a zero check (stock set to 0). */
    public boolean zeroCheck;
    /** The member's rules are still to be offered for this sale. */
    public boolean pendingCustomerRules;
    /** The sale was loaded from a stored (hung) order. */
    public boolean loaded;
    public String sequenceNo;
    /** A cashier session is open on this till. */
    public boolean loggedIn;
    /** The uid of the sale's payment (one per payment attempt). */
    public long payUid;
    /** A discount recalculation was asked for while one was running. */
    public boolean recalcPending;
    /** Cancelling a prompt about the sale clears the sale. */
    public boolean resetOnCancel;
    /** When the sale's last payment attempt ended. */
    public long usedTime;
    /** The sale changed since it was last shown. */
    public boolean changed;
    /** A gift (auth code) check for the member was started. */
    public boolean hasGiftAuth;
    public long pendingGuiderUid;

    /** The products of the sale, handed to whoever waits for them before payment (subsidies, balance). */
    public interface ProductsCallback {
        void onLoaded(java.util.List<cn.valririo.www.mo.Product> products);
    }

    public void setPayCallback(ProductsCallback callback) {
        callback.onLoaded(sellingData.products);
    }

    /** Before an online payment the sale's totals are computed once more. */
    public static void prepareOnlinePay() {
        app.config.AppState.sellingManager.recalculate();
    }

    /** Label batch printing in the flow-in (suppliers first on a phone, counted/weighed lines start at 0): no GlobalConfig, DeviceSettings or synced field holds it, off. */
    public static boolean isBatchPrintMode() {
        return false;
    }

    /** The sell modes that print a receipt: the selling ones. */
    public static boolean isPrintableMode() {
        return isSellableMode();
    }

    /** The scanned codes not handled yet are dropped. */
    public static void clearPrintLines() {
        pendingBarcodes.clear();
    }

    /** Products with several barcodes or specs (a style's colours and sizes) are looked up by barcode first: in a clothing store. */
    public static boolean isBarcodeSearchMode() {
        return cn.valririo.www.util.IndustryUtil.isClothingIndustry();
    }

    /** Products with more variants open the product chooser (their colours and sizes): in a clothing store. */
    public static boolean useProductSelect() {
        return cn.valririo.www.util.IndustryUtil.isClothingIndustry();
    }

    /** The first line of a scanned code (some scanners send several lines). */
    public static String splitFirstLine(String code) {
        if (code == null) {
            return null;
        }
        int end = code.indexOf('\n');
        return (end < 0 ? code : code.substring(0, end)).trim();
    }

    /** Member prices apply to the sale's lines once the member changed. */
    public void onCustomerChanged() {
        recalculate();
    }

    public void recalcDiscountAsync() {
        app.executor.TaskExecutor.getInstance().execute(this::recalcDiscountSync);
    }

    public void refreshSelling() {
        recalculate();
    }

    public void update() {
        recalculate();
    }

    /** The sale's profit: sell price less buy price, times quantity, over its lines. */
    public java.math.BigDecimal getTotalProfit() {
        java.math.BigDecimal profit = java.math.BigDecimal.ZERO;
        for (cn.valririo.www.mo.Product product : sellingData.products) {
            cn.valririo.www.vo.SdkProduct sdkProduct = product.getSdkProduct();
            if (sdkProduct.getSellPrice() != null && sdkProduct.getBuyPrice() != null && product.getQty() != null) {
                profit = profit.add(sdkProduct.getSellPrice().subtract(sdkProduct.getBuyPrice()).multiply(product.getQty()));
            }
        }
        return profit;
    }

    /** The amount the sale comes to now. */
    public java.math.BigDecimal getCurrentAmount() {
        return getNetPayable();
    }

    public java.math.BigDecimal getPayAmount() {
        return getNetPayable();
    }

    public java.math.BigDecimal getCachedAmount() {
        return getNetPayable();
    }

    /** Adds a line to the stock list (flow, check, request ...). */
    public void addFunProduct(cn.valririo.www.mo.Product product) {
        funProducts.add(product);
    }

    /** Puts the product in the stock list in place of its earlier line, or adds it. */
    public void saveFunProduct(cn.valririo.www.mo.Product product) {
        for (int i = 0; i < funProducts.size(); i++) {
            if (funProducts.get(i).getSdkProduct().getUid() == product.getSdkProduct().getUid()) {
                funProducts.set(i, product);
                return;
            }
        }
        funProducts.add(product);
    }

    /** The same, for a product taken with its default quantity. */
    public void saveFunProductDefault(cn.valririo.www.mo.Product product) {
        saveFunProduct(product);
    }

    /** Whether a member can take the product for points (the product is marked for point exchange). */
    public boolean canExchangeByPoint(cn.valririo.www.vo.SdkProduct sdkProduct) {
        return sellingData.customer != null && Integer.valueOf(1).equals(sdkProduct.getIsPoint());
    }

    public void logAction(boolean withSale, String action) {
        logger.AppLogger.getInstance().log(action, withSale ? sellingData.products.size() : "");
    }

    /** The member's coupons the sale could still use (the discount result names none here). */
    public java.util.List<cn.leapad.valririo.checkout.vo.UnusedCouponItem> getUnusedCoupons() {
        return new java.util.ArrayList<>();
    }

    /** The reminder about unused coupons; empty when there are none. */
    public String buildUnusedCouponTip(java.util.List<cn.leapad.valririo.checkout.vo.UnusedCouponItem> unused) {
        return unused == null || unused.isEmpty() ? "" : cn.valririo.www.app.ManagerApp.getInstance().getString(
                cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.unused_coupon_tip, unused.size());
    }

    /** Prints a stored ticket again (marked as a reprint; type 3, the reprint: its stored items, no drawer kick), copies times; openDrawer also kicks the cash drawer. */
    public static void printTicket(cn.valririo.www.mo.Ticket ticket, java.util.List<cn.valririo.www.vo.SdkTicketItem> items, int copies, boolean openDrawer) {
        if (app.config.EventBusHolder.printQueue == null) {
            return;
        }
        for (int i = 0; i < copies; i++) {
            cn.valririo.www.hardware.printer.oject.TicketPrintBuilder job = new cn.valririo.www.hardware.printer.oject.TicketPrintBuilder(ticket, items, 3);
            job.setReprint(true);
            app.config.EventBusHolder.printQueue.addJob(job);
        }
        if (openDrawer) {
            app.config.EventBusHolder.printQueue.addJob(cn.valririo.www.hardware.printer.oject.CashDrawerPrintJob.getInstance());
        }
    }

    // Members the bake appointment screen (BakeAppointmentDetailFragment) uses (18).
    /** Set while the sale is the checkout of an appointment's pickup (sellingData.prepayAppointment). */
    public boolean appointmentApplied;

    /** The prepay an appointment made from this sale takes: the sale's amount (the pay screen lets the cashier change it). */
    public java.math.BigDecimal getDepositAmount() {
        return sellingData.amount == null ? java.math.BigDecimal.ZERO : sellingData.amount;
    }

    /** Starts the sale again after a checkout that did not happen (clear empties it), noting why under tag. */
    public void reload(boolean clear, String tag) {
        logAction(true, tag);
        appointmentApplied = false;
        sellingData.prepayAppointment = null;
        isPrepay = false;
        if (clear) {
            clearSale();
        } else {
            recalculate();
        }
    }

    // ---- the quick search (WeightSearchFragment, ProductSearchHelper) ----

    /** True while a keyword search of the product table runs. */
    public static volatile boolean searchActive;

    public static boolean isSearchActive() {
        return searchActive;
    }

    /** Whether the till is still in this sell mode. */
    public static boolean isSameMode(int mode) {
        return app.config.AppState.sellingManager.sellMode == mode;
    }

    /** A line of the product with this uid, as the grid makes it; null when there is no such product. */
    public static cn.valririo.www.mo.Product createProductByUid(long uid) {
        cn.valririo.www.vo.SdkProduct sdkProduct = app.db.ProductDao.getInstance().queryProduct(uid);
        if (sdkProduct == null) {
            return null;
        }
        cn.valririo.www.mo.Product product = new cn.valririo.www.mo.Product(sdkProduct, sdkProduct.getSellMiniQty());
        product.setShowBarcode(sdkProduct.getBarcode());
        product.setShowMinPrice(sdkProduct.getSellPrice());
        product.setShowMaxPrice(sdkProduct.getSellPrice());
        product.setHasMore(sdkProduct.isMultipleSpecificationsProduct());
        return product;
    }

    /** The product's name followed by its specification (attribute1 and attribute2, the ones it has). */
    public static String buildNameWithSpec(cn.valririo.www.vo.SdkProduct product) {
        StringBuilder name = new StringBuilder(product.getName());
        for (String spec : new String[]{product.getAttribute1(), product.getAttribute2()}) {
            if (spec != null && !spec.isEmpty()) {
                name.append(' ').append(spec);
            }
        }
        return name.toString();
    }

    // Members the checkout (PayFragment and its helpers) reads and writes (14c).
    /** A negative amount is kept (a return or exchange), not turned positive. */
    public boolean allowNegative;
    /** A scanned pay code names the member of the sale. */
    public boolean authCodeToCustomer;
    /** The member's points are deducted at once when the checkout opens. */
    public boolean autoPointDeduct;
    /** What the ticket records of the sale's booking, table, seat and mark. */
    public String bookingInfo;
    public String tableInfo;
    public String seatInfo;
    public String markInfo;
    /** The member pays with the card read on the device before the other methods. */
    public boolean cardPayEnabled;
    public boolean deliveryHidden;
    /** Back from the checkout leaves the sale (no return to the sell screen's state). */
    public boolean directReturn;
    /** The sale is split in two tickets, or a return is being made. */
    public boolean isSplitting;
    public boolean isReturning;
    /** The mixed sale's negative lines are paid back (refund side). */
    public boolean isRefundMode;
    /** The checkout's typed input is kept when it closes. */
    public boolean keepInput;
    /** The cashier wiped the odd amount off by hand. */
    public boolean manualWipe;
    public boolean needOpenCheck;
    public boolean needsRecalc;
    public boolean numberHidden;
    public boolean numberLocked;
    /** A table (restaurant) sale. */
    public boolean tableMode;
    /** The checkout pays the amount it was opened with rather than the recalculated one. */
    public boolean useBaseAmount;
    /** The ticket this one re-pays (an already paid ticket), 0 when none, and its payments. */
    public long originalTicketUid;
    public java.util.List<cn.valririo.www.vo.SdkTicketPayment> ticketPayments = new java.util.ArrayList<>();
    /** A card pay fills the single chosen shopping card with the amount to pay. */
    public boolean autoFillSingleCard;
    /** The discount is recalculated whatever the sale mode. */
    public boolean forceDiscount;
    /** The amount to pay is rounded (wipe zero). */
    public boolean rounded;
    /** The checkout options of the sale (bits, see AppState.roundingFeature). */
    public int options;
    /** The ticket's note (the pre-generated sale number). */
    public String ticketNote;
    /** A save of the sale is running / the checkout is locked / submitting is held back. */
    public static volatile boolean isSaving;
    public static volatile boolean checkoutLocked;
    public static volatile boolean suspendSubmit;
    /** Set when the promotion must be run again on the checkout's next refresh. */
    public final Flag rerunFlag = new Flag();
    public final PayConfig payConfig = new PayConfig();

    /** A flag set by one part and taken back by another. */
    public static class Flag {
        private volatile boolean value;

        public boolean isSet() {
            return value;
        }

        public void setValue(boolean value) {
            this.value = value;
        }
    }

    /** How the checkout refreshes: 1 its pay data is set again at each rerun of the promotion. */
    public static class PayConfig {
        public int refreshMode;
    }

    public boolean hasOption(int option) {
        return (options & option) != 0;
    }

    /** The extra amount of the sale (fees on top of its lines). */
    public java.math.BigDecimal getExtraAmount() {
        return sellingData.extraAmount == null ? java.math.BigDecimal.ZERO : sellingData.extraAmount;
    }

    /** A split sale whose second part is still to pay. */
    public boolean hasPendingSplit() {
        return isSplitting && !sellingData.secondSplitItems.isEmpty();
    }

    /** The sale is paid together with another order. */
    public boolean isCombinedCheckout() {
        return sellingData.combinedOrder != null;
    }

    /** The till is selling (sale or mixed sale/return mode). */
    public boolean isSelling() {
        return isSellingType(sellMode);
    }

    /** The sale pays a web order. */
    public boolean isWebOrder() {
        return sellingData.webOrder != null;
    }

    /** Prices the sale again; then the pay screen takes the new amounts (its onRerunPromotion, RefreshEvent). */
    public void recalcDiscountSync() {
        recalculate();
        cn.valririo.www.otto.BusProvider.getInstance().post(new cn.valririo.www.otto.RefreshEvent());
    }

    public void refresh() {
        recalculate();
    }

    /** Shows the sale's current figures on the customer display. */
    public static void refreshDisplay() {
        lcd.LcdDisplay.showSellingData();
    }

    /** The discounts third parties give the sale (none kept here). */
    public java.math.BigDecimal sumThirdDiscount() {
        return java.math.BigDecimal.ZERO;
    }

    /** Puts the sale's lines into the sold ones (positive quantity) and the returned ones (negative). */
    public void separateRefundProducts() {
        sellingData.saleProducts = new java.util.ArrayList<>();
        sellingData.returnProducts = new java.util.ArrayList<>();
        for (cn.valririo.www.mo.Product product : sellingData.products) {
            if (product.getQty() != null && product.getQty().signum() < 0) {
                sellingData.returnProducts.add(product);
            } else {
                sellingData.saleProducts.add(product);
            }
        }
    }

    /**
     * A mixed sale (sold and returned lines): separates the lines and keeps what the sold ones come to
     * (overrideBase) and what the returned ones give back (fallbackBase, positive).
     */
    public void splitNegativeCopies() {
        separateRefundProducts();
        java.math.BigDecimal sold = java.math.BigDecimal.ZERO;
        for (cn.valririo.www.mo.Product product : sellingData.saleProducts) {
            sold = sold.add(product.getAmount() == null ? java.math.BigDecimal.ZERO : product.getAmount());
        }
        java.math.BigDecimal returned = java.math.BigDecimal.ZERO;
        for (cn.valririo.www.mo.Product product : sellingData.returnProducts) {
            returned = returned.add(product.getAmount() == null ? java.math.BigDecimal.ZERO : product.getAmount().abs());
        }
        sellingData.overrideBase = sold;
        sellingData.fallbackBase = returned;
    }

    /** The order text a pay terminal is sent with a payment: the pay method, then each line's name and quantity. */
    public String buildOrderInfo(String payMethodName) {
        StringBuilder info = new StringBuilder(payMethodName == null ? "" : payMethodName);
        for (cn.valririo.www.mo.Product product : sellingData.products) {
            if (product.getSdkProduct() == null) {
                continue;
            }
            info.append(';').append(product.getSdkProduct().getName()).append('*')
                    .append(product.getQty() == null ? "0" : product.getQty().stripTrailingZeros().toPlainString());
        }
        return info.toString();
    }

    /** Takes the reminded unused coupons off the coupons the checkout offers. */
    public void removeUnusedCoupons(java.util.List<cn.valririo.www.vo.CustomerPromotionCoupon> coupons,
                                    java.util.List<cn.leapad.valririo.checkout.vo.UnusedCouponItem> unused) {
        if (coupons == null || unused == null) {
            return;
        }
        for (cn.leapad.valririo.checkout.vo.UnusedCouponItem item : unused) {
            coupons.removeIf(coupon -> coupon.getPromotionCouponUid() == item.getPromotionCouponUid());
        }
    }

    /** The line keeps its service fee when its basket item is repriced (none counts as 0). */
    public static void applyServiceFee(cn.valririo.www.mo.Product product, cn.leapad.valririo.checkout.vo.NormalBasketItem item) {
        if (product.getServiceFee() == null) {
            product.setServiceFee(java.math.BigDecimal.ZERO);
        }
    }

    /** The line's original amount as its basket item prices it (original unit price times quantity). */
    public static void fillExtPrice(cn.valririo.www.mo.Product product, cn.leapad.valririo.checkout.vo.NormalBasketItem item) {
        product.setOriginalAmount(item.getTotalOriginalMoney(null, null, null));
    }
}

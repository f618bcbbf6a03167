/*
 * Checks the computed members of product, ticket, discount, stock and notification models under
 * Robolectric. Most inputs are built from JSON with one shared Gson, so fields arrive the way
 * outside data fills them. Money is mostly compared with compareTo, so 30 and 30.00 count as
 * equal; where assertEquals is used on a BigDecimal, as for the tax and the combo sell price, the
 * scale must match too. The helpers boxedProduct, line and payment make fresh fixtures for each
 * test. AppState.customerPayMethods is store-wide, so the one test that adds to it removes the
 * entry again in a finally block.
 */
package cn.valririo.www.mo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.DiscountAnalysis;
import cn.leapad.valririo.checkout.vo.DiscountComposite;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.checkout.vo.NormalBasketItem;
import cn.leapad.valririo.checkout.vo.SubjectType;
import cn.leapad.valririo.sync.SyncDefinitionItem;
import cn.valririo.www.vo.FlowInOcrTypeProduct;
import cn.valririo.www.vo.notification.FlowOutReturnNotify;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.OcrTableColumn;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import app.config.AppState;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import android.content.ContentValues;
import app.db.DbHelper;
import com.google.gson.Gson;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the models' computed members carry: units, line merging, debt on a ticket, copies, the OCR size table. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    /**
     * Gson sets fields by reflection, so fixtures need no setters, and fields absent from the JSON
     * keep their defaults.
     */
    private static final Gson GSON = new Gson();

    /** A product sold per piece with a box of 12 (unit uid 7), as the cloud sends it. */
    private static SdkProduct boxedProduct() {
        // Unit 5 is the base unit with exchange quantity 1 and unit 7 has 12, so one of unit 7
        // equals twelve of unit 5; the buy price 2.5 is per base unit.
        return GSON.fromJson("{\"uid\":1,\"name\":\"水\",\"buyPrice\":2.5,\"sellPrice\":3,"
                + "\"sdkProductUnits\":[{\"exchangeQuantity\":1,\"base\":true,\"syncProductUnit\":{\"uid\":5,\"name\":\"瓶\"}},"
                + "{\"exchangeQuantity\":12,\"syncProductUnit\":{\"uid\":7,\"name\":\"箱\"}}]}", SdkProduct.class);
    }

    @Test
    public void unitPricesAndQuantitiesFollowTheExchangeQuantity() {
        SdkProduct p = boxedProduct();
        // From unit 5 to unit 7 the price scales by 12 / 1, so 2.5 × 12 = 30; the next line
        // divides back, 30 / 12 = 2.5.
        assertEquals(0, new BigDecimal("30").compareTo(p.getConvertUnitBuyPrice(5L, 7L, new BigDecimal("2.5"))));
        assertEquals(0, new BigDecimal("2.5").compareTo(p.getConvertUnitBuyPrice(7L, 5L, new BigDecimal("30"))));
        // uid 0 is the base unit; an unknown unit counts as the base unit
        assertEquals(0, new BigDecimal("30").compareTo(p.getConvertUnitBuyPrice(7L)));
        // Both 0 and 99 resolve to exchange quantity 1, so 2.5 passes through unchanged.
        assertEquals(0, new BigDecimal("2.5").compareTo(p.getConvertUnitBuyPrice(0L, 99L, new BigDecimal("2.5"))));
        // The base quantity multiplies by the unit's exchange quantity: 2 of unit 7 is 2 × 12 =
        // 24, while 2 of base unit 5 stays 2.
        assertEquals(0, new BigDecimal("24").compareTo(p.getBaseUnitQty(new BigDecimal("2"), 7L)));
        assertEquals(0, new BigDecimal("2").compareTo(p.getBaseUnitQty(new BigDecimal("2"), 5L)));
    }

    @Test
    public void linesMergeOnlyWhenSameProductAndTagsAndNeitherExcludesMerging() {
        SdkProduct sdk = boxedProduct();
        // A product that is not weighed does not opt out, so the merge checks below depend only on
        // the lines themselves.
        assertFalse(sdk.ignoreMergeOrSplit());
        Product a = line(sdk, 1L);
        Product b = line(sdk, 1L);
        // Lines with the same SdkProduct and the same tag uid match. A line tagged with uid 2 does
        // not. A disableMergeAndSplit flag of 1 on the other line blocks the match even when
        // everything else agrees.
        assertTrue(a.isHangMergeEquals(b));
        assertFalse(a.isHangMergeEquals(line(sdk, 2L)));
        b.setDisableMergeAndSplit(1);
        assertFalse(a.isHangMergeEquals(b));

        // Marking the product as weighed makes it opt out of merging and splitting.
        sdk.setWeighting(true);
        assertTrue(sdk.ignoreMergeOrSplit());
    }

    /**
     * Each line has quantity 1 and one tag. Collections.singletonList cannot be modified, so the
     * tag sits in an ArrayList, which the copy test can change.
     */
    private static Product line(SdkProduct sdk, long tagUid) {
        Product p = new Product();
        p.setSdkProduct(sdk);
        p.setQty(BigDecimal.ONE);
        SdkProductAttribute tag = GSON.fromJson("{\"uid\":" + tagUid + ",\"attributeName\":\"加冰\",\"attributeValue\":\"1\"}", SdkProductAttribute.class);
        p.setTags(new ArrayList<>(Collections.singletonList(tag)));
        return p;
    }

    /**
     * A cash payment with code 1 alone yields no debt: a zero amount and an empty account name
     * rather than null. Once a payment with Ticket.DEBT_PAY_CODE is added, the amount 25.5 and the
     * name come from that payment, not from the cash line before it.
     */
    @Test
    public void debtIsReadFromTheDebtPaymentOnly() {
        Ticket ticket = new Ticket();
        SdkTicketPayment cash = payment(1, "10", "现金");
        ticket.setSdkTicketpayments(new ArrayList<>(Collections.singletonList(cash)));
        assertFalse(ticket.hasDebtPayment());
        assertEquals(0, BigDecimal.ZERO.compareTo(ticket.debtAmount()));
        assertEquals("", ticket.debtAccountName());

        ticket.setSdkTicketpayments(new ArrayList<>(Arrays.asList(cash, payment(Ticket.DEBT_PAY_CODE, "25.5", "张三"))));
        assertTrue(ticket.hasDebtPayment());
        assertEquals(0, new BigDecimal("25.5").compareTo(ticket.debtAmount()));
        assertEquals("张三", ticket.debtAccountName());
    }

    private static SdkTicketPayment payment(int code, String amount, String name) {
        SdkTicketPayment p = new SdkTicketPayment();
        p.setPayMethodCode(code);
        // The amount is parsed from text so that values such as 25.5 are exact.
        p.setAmount(new BigDecimal(amount));
        p.setName(name);
        return p;
    }

    /**
     * Setting the copy's quantity to 5 and emptying its tags must leave the original at quantity 1
     * with one tag, so deepCopy does not share the tag list. The receipt clone keeps uid 9 and
     * comes back with an empty product list, while the source receipt still holds its one product.
     */
    @Test
    public void copiesAreIndependentAndTheReceiptCopyDropsOnlyProducts() {
        Product original = line(boxedProduct(), 1L);
        Product copy = original.deepCopy();
        copy.setQty(new BigDecimal("5"));
        copy.getTags().clear();
        assertEquals(0, BigDecimal.ONE.compareTo(original.getQty()));
        assertEquals(1, original.getTags().size());

        HangReceipt receipt = new HangReceipt();
        receipt.setUid(9L);
        receipt.setProducts(new ArrayList<>(Collections.singletonList(original)));
        HangReceipt head = receipt.deepCloneWithoutProducts();
        assertNotSame(receipt, head);
        assertEquals(9L, head.getUid());
        assertTrue(head.getProducts().isEmpty());
        assertEquals(1, receipt.getProducts().size());
    }

    @Test
    public void ocrSizeTableKeepsRowAndColumnTotals() {
        // The table starts with the column 颜色 and the totals column 合计, plus one data row whose
        // first cell is 合计 and which acts as the totals row; getSizes and getColors later leave
        // all of these out.
        FlowInOcrTypeProduct table = new FlowInOcrTypeProduct();
        table.setColumns(new ArrayList<>(Arrays.asList("颜色", "合计")));
        OcrTableColumn totals = new OcrTableColumn(2);
        totals.update(0, "合计");
        table.setColumnData(new ArrayList<>(Collections.singletonList(totals)));
        // Adding a new column or row returns true. The second S is refused with false, and
        // getSizes later shows only S and M.
        assertTrue(table.addColum("S"));
        assertTrue(table.addColum("M"));
        assertFalse(table.addColum("S"));
        assertTrue(table.addRow("红"));
        assertTrue(table.addRow("蓝"));

        // The cells 红/S = 2, 红/M = 3 and 蓝/S = 1 give a row total for 红 of 2 + 3 = 5, a column
        // total for S of 2 + 1 = 3, and a grand total of 6.
        table.addColorSizeNum("红", "S", 2);
        table.addColorSizeNum("红", "M", 3);
        table.addColorSizeNum("蓝", "S", 1);
        assertEquals(Arrays.asList("S", "M"), table.getSizes());
        assertEquals(Arrays.asList("红", "蓝"), table.getColors());
        assertEquals("2", table.getColorSizeNum("红", "S"));
        assertEquals("5", table.getColorSizeNum("红", "合计"));
        assertEquals("3", table.getColorSizeNum("合计", "S"));
        assertEquals(6, table.getTotalNum());

        // Taking 5 from 红/S (2 − 5 = −3) leaves an empty cell. The grand total becomes 4, which is
        // 3 from 红/M plus 1 from 蓝/S, with nothing from that cell.
        table.addColorSizeNum("红", "S", -5);
        assertEquals("", table.getColorSizeNum("红", "S"));
        assertEquals(4, table.getTotalNum());
    }

    @Test
    public void paymentsTakeTheStoresPayMethodByCodeAndDineInFollowsTheDeliveryType() {
        SdkCustomerPayMethod card = GSON.fromJson("{\"code\":-2009,\"name\":\"刷卡\",\"displayName\":\"银行卡\"}", SdkCustomerPayMethod.class);
        // The card method goes into the store-wide list and is taken out in finally, so later
        // tests don't find it.
        AppState.customerPayMethods.add(card);
        try {
            // The payment takes code −2009 and the displayName 银行卡, not the name 刷卡, from the
            // stored method, together with the amount passed in.
            SdkTicketPayment payment = SdkTicketPayment.getTicketPayment(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(-2009), new BigDecimal("12"));
            assertEquals(-2009, (int) payment.getPayMethodCode());
            assertEquals("银行卡", payment.getName());
            assertEquals(0, new BigDecimal("12").compareTo(payment.getAmount()));
            // a code the store does not have still books under that code
            assertEquals(Integer.valueOf(7), SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(7).getCode());
            // NULL() compares equal to itself across calls, but not to a real method.
            assertEquals(SdkCustomerPayMethod.NULL(), SdkCustomerPayMethod.NULL());
            assertFalse(SdkCustomerPayMethod.NULL().equals(card));
        } finally {
            AppState.customerPayMethods.remove(card);
        }
        // Delivery type CURRENT counts as dine-in and gives 1; TAKE and a null type both give 0.
        assertEquals(1, KitchenOrder.getIsDineByTicketDeliveryType(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType()));
        assertEquals(0, KitchenOrder.getIsDineByTicketDeliveryType(SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType()));
        assertEquals(0, KitchenOrder.getIsDineByTicketDeliveryType(null));
    }

    @Test
    public void lineTotalsSubtractTheMatchingDiscountsAndGroupingMergesOneDiscount() {
        // 3 x 10, whole-sale discount of rule 1 given in two parts (4 + 1), product discount of rule 2 (2), 10% tax
        NormalBasketItem item = GSON.fromJson("{\"quantity\":3,\"originalPrice\":10,\"taxRate\":10,\"discountComposites\":["
                + "{\"promotionRuleUid\":1,\"discountType\":\"ENTIRE_DISCOUNT\",\"subjectType\":\"Sell\",\"quantity\":3,\"discountMoney\":4},"
                + "{\"promotionRuleUid\":2,\"discountType\":\"PROMOTION_PRODUCT_DISCOUNT\",\"subjectType\":\"Goods\",\"quantity\":3,\"discountMoney\":2},"
                + "{\"promotionRuleUid\":1,\"discountType\":\"ENTIRE_DISCOUNT\",\"subjectType\":\"Sell\",\"quantity\":1,\"discountMoney\":1}]}", NormalBasketItem.class);
        // getTotalOriginalPrice gives the unit price 10 here, and the original money is 3 × 10 =
        // 30.
        assertEquals(0, new BigDecimal("10").compareTo(item.getTotalOriginalPrice(null, null, SubjectType.Goods)));
        assertEquals(0, new BigDecimal("30").compareTo(item.getTotalOriginalMoney(null, null, null)));
        // With no filter every discount is taken off: 30 − 4 − 2 − 1 = 23. Filtering by
        // ENTIRE_DISCOUNT takes off only rule 1's parts, 30 − 4 − 1 = 25. Filtering by rule 2 with
        // subject Goods takes off only its 2, giving 28.
        assertEquals(0, new BigDecimal("23").compareTo(item.getTotalMoney(null, null, null)));
        assertEquals(0, new BigDecimal("25").compareTo(item.getTotalMoney(DiscountType.ENTIRE_DISCOUNT, null, null)));
        assertEquals(0, new BigDecimal("28").compareTo(item.getTotalMoney(null, 2L, SubjectType.Goods)));
        // The tax is 10% of the discounted 23, i.e. 2.30. assertEquals on a BigDecimal also checks
        // the scale, so the result must carry two decimals.
        assertEquals(new BigDecimal("2.30"), item.getTotalTaxMoney(null, null, null));

        // Rule 1's two parts merge into the first entry, with money 4 + 1 = 5 and quantity 3 + 1 =
        // 4. Rule 2's product discount stays a separate second entry, so the list has two.
        List<DiscountComposite> grouped = item.groupDiscountComposites();
        assertEquals(2, grouped.size());
        assertEquals(0, new BigDecimal("5").compareTo(grouped.get(0).getDiscountMoney()));
        assertEquals(0, new BigDecimal("4").compareTo(grouped.get(0).getQuantity()));
        assertEquals(DiscountType.PROMOTION_PRODUCT_DISCOUNT, grouped.get(1).getDiscountType());
        // grouping leaves the line's own discounts as they were
        assertEquals(0, new BigDecimal("23").compareTo(item.getTotalMoney(null, null, null)));

        // Fees are summed by key. The surcharge alone gives 1.5, a null key adds all fees (1.5 + 2
        // = 3.5), and a result with no fees at all gives zero.
        DiscountResult result = GSON.fromJson("{\"additionalFees\":{\"surcharge\":1.5,\"packing\":2}}", DiscountResult.class);
        assertEquals(0, new BigDecimal("1.5").compareTo(result.getTotalAdditionalFee("surcharge")));
        assertEquals(0, new BigDecimal("3.5").compareTo(result.getTotalAdditionalFee(null)));
        assertEquals(0, BigDecimal.ZERO.compareTo(new DiscountResult().getTotalAdditionalFee("surcharge")));

        DiscountAnalysis analysis = GSON.fromJson("{\"activityType\":\"PROMOTION_COMBO\",\"activityName\":\"满减\",\"usedTimes\":2,"
                + "\"discountAmount\":6,\"ruleUid\":8,\"ruleUserId\":3}", DiscountAnalysis.class);
        // The conversion maps ruleUid to promotionRuleUid 8, ruleUserId to 3, usedTimes to
        // discountTimes 2 and discountAmount to the total 6.
        TicketDiscountDetailDto detail = TicketDiscountDetailDto.discountAnalysisConvert(Collections.singletonList(analysis)).get(0);
        assertEquals(8L, detail.getPromotionRuleUid());
        assertEquals(Integer.valueOf(3), detail.getPromotionRuleUserId());
        assertEquals(2, detail.getDiscountTimes());
        assertEquals(0, new BigDecimal("6").compareTo(detail.getDiscountTotalAmount()));
    }

    @Test
    public void comboPackagesKeepTheirDataThroughTheAddItemAndStorage() {
        SdkPromotionComboGroup group = GSON.fromJson("{\"uid\":12,\"comboName\":\"双人餐\"}", SdkPromotionComboGroup.class);
        // The package takes its name and uid 12 from the combo group and a sell price of 30 / 2 =
        // 15. That price is kept at five decimals, as the exact-scale assert requires.
        TicketItemPackage pkg = TicketItemPackage.createTicketItemPackage(group, new BigDecimal("2"), "77", new BigDecimal("30"));
        assertEquals("双人餐", pkg.getName());
        assertEquals(12L, pkg.getPromotionComboGroupUId());
        assertEquals(new BigDecimal("15.00000"), pkg.getSellPrice());
        pkg.setGroupBatchUId(5L);
        // Converting to a combo group and back must give identical JSON, so every field survives
        // the round trip, including the groupBatchUId set just before.
        TicketItemPackage back = pkg.ticketItemPackage2TicketItemComboGroup().ticketItemComboGroup2TicketItemPackage();
        assertEquals(GSON.toJson(pkg), GSON.toJson(back));

        // discountTypes holds JSON inside a JSON string. The add item parses it into one discount
        // detail of 0.5 and copies product uid 4 and total 2.
        SdkProductOrderPackage packing = GSON.fromJson("{\"productUid\":4,\"productName\":\"餐盒\",\"productQuantity\":2,"
                + "\"productSellPrice\":1,\"productTotalAmount\":2,\"packageUid\":9,"
                + "\"discountTypes\":\"[{\\\"discountTotalAmount\\\":0.5}]\"}", SdkProductOrderPackage.class);
        SdkTicketAddItem addItem = packing.SdkProductOrderPackage2SdkTicketAddItem();
        assertEquals(4L, addItem.getProductUid());
        assertEquals(0, new BigDecimal("2").compareTo(addItem.getTotalAmount()));
        assertEquals(1, addItem.getDiscountDetails().size());
        assertEquals(0, new BigDecimal("0.5").compareTo(addItem.getDiscountDetails().get(0).getDiscountTotalAmount()));
    }

    @Test
    public void kitchenOrderPrintsAsOrderJsonWithoutPrintJobState() {
        KitchenOrder order = new KitchenOrder();
        order.setUid(31L);
        order.setRemarks("少辣");
        order.setIndex(4L);
        // The first print string is the order as JSON. It carries uid 31 and the remarks but no
        // index key, even though index was set to 4.
        String json = order.toPrintStrings(null).get(0);
        assertTrue(json.contains("\"uid\":31"));
        assertTrue(json.contains("少辣"));
        assertFalse(json.contains("\"index\""));
    }

    @Test
    public void chargeRuleTakesTheLastGiftItemRatesOnlyWhenItHasNoneOfItsOwn() {
        // Two gift rows for rule 3 are inserted in order, with amount rates 10 and then 20, and
        // point rate 5.
        for (String amountRate : new String[]{"10", "20"}) {
            ContentValues row = new ContentValues();
            row.put("chargeRuleUid", 3L);
            row.put("giftType", 0);
            row.put("giftAmountRate", amountRate);
            row.put("giftPointRate", "5");
            DbHelper.getDatabase().insert("chargeRuleGiftItem", null, row);
        }
        // This rule has no gift rates of its own, so calculate takes them from the gift rows. The
        // gift amount 20 is the later row's, the gift point is 5, and the required amount comes
        // out at 100.
        ChargeRule several = GSON.fromJson("{\"uid\":3,\"giftType\":4,\"requireAmountRate\":100}", ChargeRule.class);
        several.calculate(new BigDecimal("100"));
        assertEquals(0, new BigDecimal("100").compareTo(several.getRequireAmount()));
        assertEquals(0, new BigDecimal("20").compareTo(several.getGiftAmount()));
        assertEquals(0, new BigDecimal("5").compareTo(several.getGiftPoint()));

        // Once the rule carries its own amount rate of 1, the gift rows are not used: the gift
        // amount is 1 and the gift point is 0.
        ChargeRule own = GSON.fromJson("{\"uid\":3,\"giftType\":4,\"giftAmountRate\":1}", ChargeRule.class);
        own.calculate(new BigDecimal("100"));
        assertEquals(0, BigDecimal.ONE.compareTo(own.getGiftAmount()));
        assertEquals(0, BigDecimal.ZERO.compareTo(own.getGiftPoint()));
    }

    @Test
    public void flowOutReturnNotifyFromSyncFieldsGetsTheSameUidEachParse() {
        // The company comes from parameter, a JSON string literal whose quotes are dropped. The
        // datetime and the items come from serializedParameter, with the items parsed from a JSON
        // array.
        SyncDefinitionItem item = GSON.fromJson("{\"assignExpressions\":["
                + "{\"field\":{\"name\":\"company\"},\"parameter\":\"\\\"总仓\\\"\"},"
                + "{\"field\":{\"name\":\"datetime\"},\"serializedParameter\":\"2026-01-02 08:30:00\"},"
                + "{\"field\":{\"name\":\"items\"},\"serializedParameter\":\"[{\\\"productUid\\\":5,\\\"updateStock\\\":2}]\"}]}",
                SyncDefinitionItem.class);
        FlowOutReturnNotify first = new FlowOutReturnNotify().parseFlowOutReturnNotify(item);
        assertEquals("总仓", first.getCompany());
        assertEquals("2026-01-02 08:30:00", first.getDatetime());
        assertEquals(Long.valueOf(5L), first.getItems().get(0).getProductUid());
        // The uid is positive, and parsing the same item again gives the same uid, so it is not
        // drawn fresh on each parse.
        assertTrue(first.getUid() > 0);
        assertEquals(first.getUid(), new FlowOutReturnNotify().parseFlowOutReturnNotify(item).getUid());
    }

    @Test
    public void flowOutReturnNotifyFromAWholeJsonWithoutATimeGetsTheCurrentTime() {
        // A single field, notify, carries the whole notification as JSON, and uid 7 is read from
        // it. The missing datetime is filled with today's date from DateUtil.getDateStr() followed
        // by a space; the assert message shows the datetime if the check fails.
        SyncDefinitionItem item = GSON.fromJson("{\"assignExpressions\":["
                + "{\"field\":{\"name\":\"notify\"},\"serializedParameter\":\"{\\\"uid\\\":7,\\\"company\\\":\\\"总仓\\\"}\"}]}",
                SyncDefinitionItem.class);
        FlowOutReturnNotify notify = new FlowOutReturnNotify().parseFlowOutReturnNotify(item);
        assertEquals(7L, notify.getUid());
        assertTrue(notify.getDatetime(), notify.getDatetime().startsWith(cn.valririo.www.util.DateUtil.getDateStr() + " "));
    }
}

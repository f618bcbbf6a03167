/*
 * Checks how DiscountCalculator prices sale lines: a combo price spread over the combo's lines,
 * member and manual rates, free gifts and reward points. Each test builds Product lines with line
 * and runs calculate. Some then pass the result to SellingManager.buildGroupProducts and
 * DiscountAnalysor to check the groups and promotion summaries. The combo tests write a promotion
 * rule row and a combo group row straight into the database first, and dropCombo deletes both
 * after every test.
 */
package app.checkout.surcharge;

import static org.junit.Assert.assertEquals;

import app.db.DbHelper;
import cn.leapad.valririo.checkout.discount.DiscountAnalysor;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.DiscountAnalysis;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The discount rules the calculator applies to sale lines, and the groups and promotion lines built from them. */
@RunWith(RobolectricTestRunner.class)
public class DiscountCalculatorTest {

    /**
     * Builds a line of qty units at the given sell price, and puts the uid into the name so the
     * lines can be told apart.
     */
    private static Product line(long uid, String price, int qty) {
        SdkProduct sdkProduct = new SdkProduct(uid);
        sdkProduct.setName("商品" + uid);
        sdkProduct.setSellPrice(new BigDecimal(price));
        return new Product(sdkProduct, new BigDecimal(qty));
    }

    @After
    public void dropCombo() {
        // Removes the rule and group rows the combo tests insert, so a later test does not price
        // its lines with this combo.
        DbHelper.getDatabase().execSQL("DELETE FROM promotionrule WHERE uid = 19");
        DbHelper.getDatabase().execSQL("DELETE FROM promotioncombogroup WHERE uid = 17");
    }

    @Test
    public void comboLinesCostTheComboPriceSharedByTheirMoney() {
        // INSERT OR REPLACE lets both combo tests write the same rule 19 and group 17 rows
        // whatever the table already holds.
        DbHelper.getDatabase().execSQL("INSERT OR REPLACE INTO promotionrule (uid, type, name) VALUES (?, ?, ?)", new Object[]{19, "combo", "双人套餐活动"});
        DbHelper.getDatabase().execSQL("INSERT OR REPLACE INTO promotioncombogroup (uid, promotionRuleUid, comboName, comboPrice) VALUES (?, ?, ?, ?)",
                new Object[]{17, 19, "双人餐", "25"});
        Product burger = line(1, "20", 2);
        Product cola = line(2, "10", 2);
        // Group 17 and batch 70 tie both lines to the combo group row; the single line gets
        // neither.
        for (Product p : Arrays.asList(burger, cola)) {
            p.setGroupUid(17);
            p.setGroupBatchUId(70);
        }
        Product single = line(3, "8", 1);
        List<Product> products = Arrays.asList(burger, single, cola);

        // Worked numbers: the combo lines cost 2×20 + 2×10 = 60, two combos at 25 cost 50, so 10
        // comes off. Split 40:20, the burger pays 40 − 6.67 = 33.33 and the cola 20 − 3.33 =
        // 16.67, and the single line's 8 makes 58.
        DiscountResult result = DiscountCalculator.getInstance(1).calculate(products, null, false);
        List<GroupProduct> groups = SellingManager.buildGroupProducts(result, products);

        // two combos at 25 instead of 60: 10 off, shared 2:1 by the lines' money
        assertEquals(new BigDecimal("58.00"), result.getTotalAmountWithoutPassDiscount());
        assertEquals(new BigDecimal("33.33"), burger.getAmount());
        assertEquals(new BigDecimal("16.67"), cola.getAmount());
        assertEquals(new BigDecimal("8.00"), single.getAmount());
        assertEquals(Collections.singletonList(DiscountType.PROMOTION_COMBO), burger.getDiscountTypes());
        // The combo lines form the first group with subtotal 33.33 + 16.67 = 50, and the single
        // line heads its own group after it, although it sits between them in the input list.
        assertEquals(2, groups.size());
        assertEquals(Arrays.asList(burger, cola), groups.get(0).getGroupProducts());
        assertEquals("双人餐", groups.get(0).getGroupName());
        assertEquals(new BigDecimal("50.00"), groups.get(0).getGroupSubtotal());
        assertEquals(single, groups.get(1).getMainProduct());
        // The analysis reports a single activity under the rule's name, used twice, with the 10
        // taken off.
        List<DiscountAnalysis> analyses = new DiscountAnalysor(result.getDiscountContext(), result).analyze();
        assertEquals(1, analyses.size());
        assertEquals("双人套餐活动", analyses.get(0).getActivityName());
        assertEquals(2, analyses.get(0).getUsedTimes());
        assertEquals(new BigDecimal("10.00"), analyses.get(0).getDiscountAmount());
    }

    @Test
    public void unitsBeyondTheFullCombosKeepTheirPrice() {
        DbHelper.getDatabase().execSQL("INSERT OR REPLACE INTO promotionrule (uid, type, name) VALUES (?, ?, ?)", new Object[]{19, "combo", "双人套餐活动"});
        DbHelper.getDatabase().execSQL("INSERT OR REPLACE INTO promotioncombogroup (uid, promotionRuleUid, comboName, comboPrice) VALUES (?, ?, ?, ?)",
                new Object[]{17, 19, "双人餐", "25"});
        Product burger = line(1, "20", 3);
        Product cola = line(2, "10", 2);
        for (Product p : Arrays.asList(burger, cola)) {
            p.setGroupUid(17);
            p.setGroupBatchUId(70);
        }

        // Three burgers but only two colas: per the expected 70, two combos form for 2×25 = 50,
        // and the leftover burger adds its full 20.
        DiscountResult result = DiscountCalculator.getInstance(1).calculate(Arrays.asList(burger, cola), null, false);

        // two combos at 25 instead of 60, the third burger at its 20
        assertEquals(new BigDecimal("70.00"), result.getTotalAmountWithoutPassDiscount());
    }

    @Test
    public void memberPriceThenManualRateAndGiftsCostNothing() {
        SdkCustomer member = new SdkCustomer();
        member.setDiscount(new BigDecimal("90"));
        Product tea = line(1, "10", 3);
        // Only the tea is marked for member discount and for points.
        tea.getSdkProduct().setIsCustomerDiscount(1);
        tea.getSdkProduct().setIsPoint(1);
        tea.setManualDiscount(new BigDecimal("50"));
        Product gift = line(2, "6", 1);
        gift.setManualGift(Boolean.TRUE);
        Product plain = line(3, "4", 1);                      // takes no member discount, earns no points

        // Worked numbers: tea 3×10 = 30, member rate 90 gives 27, manual rate 50 gives 13.50; the
        // gift comes to 0.00 and the plain line adds 4, for 17.50 in all, and the 13 points equal
        // the tea's 13.50 with the fraction dropped.
        DiscountResult result = DiscountCalculator.getInstance(1).calculate(Arrays.asList(tea, gift, plain), member, false);
        SellingManager.buildGroupProducts(result, Arrays.asList(tea, gift, plain));

        assertEquals(new BigDecimal("13.50"), tea.getAmount());   // 30 -> 27 member price -> half of it
        assertEquals(Arrays.asList(DiscountType.CUSTOMER_DISCOUNT, DiscountType.ITEM_MANUAL_DISCOUNT), tea.getDiscountTypes());
        assertEquals(new BigDecimal("0.00"), gift.getAmount());
        assertEquals(new BigDecimal("17.50"), result.getTotalAmountWithoutPassDiscount());
        assertEquals(new BigDecimal("13"), result.getCustomerRewardPoint());
        // without a member the same lines earn nothing and pay the sell price
        assertEquals(BigDecimal.ZERO, DiscountCalculator.getInstance(1).calculate(Arrays.asList(line(1, "10", 3)), null, false).getCustomerRewardPoint());
    }
}

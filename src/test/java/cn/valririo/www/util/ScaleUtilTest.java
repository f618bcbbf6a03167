/*
 * Checks how ScaleUtil builds and reads scale barcodes. In the format strings, FFWWWWW holds the
 * 7-digit product code with FF overwritten by the configured prefix, NNNNN holds the quantity in
 * thousandths, EEEEE holds the amount in cents, and C is the check digit. The amount-only format
 * ends in an EAN-13 digit, and the quantity-and-amount format ends in the weighted one.
 * GlobalConfig.scaleBarcodePrefix is static and is set back to an empty string after use.
 */
package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.config.GlobalConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class ScaleUtilTest {

    private static SdkProduct product(String barcode, String price) {
        SdkProduct p = new SdkProduct();
        p.setBarcode(barcode);
        p.setSellPrice(new BigDecimal(price));
        return p;
    }

    private static ScaleBarcodeSearchResult scanned(String type, String amount, String qty) {
        ScaleBarcodeSearchResult r = new ScaleBarcodeSearchResult();
        r.setScaleBarcodeType(type);
        r.setScaleBarcodeAmount(amount == null ? null : new BigDecimal(amount));
        r.setScaleBarcodeQty(qty == null ? null : new BigDecimal(qty));
        r.setCode("2012345012341");
        return r;
    }

    @Test
    public void checkDigitsFollowEan13AndTheWeightedRule() {
        // This is standard EAN-13. Digits in odd positions weigh 1 and even ones weigh 3, here 20
        // + 3 × 23 = 89, and the check digit is (10 − 89 mod 10) mod 10 = 1. All zeros give 0, not
        // 10.
        assertEquals(1, ScaleUtil.ean13CheckDigit("400638133393"));
        assertEquals(0, ScaleUtil.ean13CheckDigit("000000000000"));
        assertEquals(5, ScaleUtil.weightedCheckDigit(new StringBuilder("12")));
        assertEquals(0, ScaleUtil.weightedCheckDigit(new StringBuilder("55")));
    }

    @Test
    public void amountBarcodeIsCodeAmountInCentsAndCheckDigit() {
        // The prefix is global; with it empty, the first two code digits stay as the product
        // barcode has them.
        GlobalConfig.scaleBarcodePrefix = "";
        Product item = new Product(product("2012345", "24.68"), new BigDecimal("0.5"));
        // 12.344 enters the EEEEE field as 1234 cents, padded to 01234.
        item.setOriginalAmount(new BigDecimal("12.344"));
        String body = "2012345" + "01234";
        assertEquals(body + ScaleUtil.ean13CheckDigit(body), ScaleUtil.buildScaleBarcode(item, "FFWWWWWEEEEEC"));

        // A short code is left-padded to 7, a long one keeps its last 7; the prefix overwrites FF.
        GlobalConfig.scaleBarcodePrefix = "28";
        Product shortCode = new Product(product("123", "1"), BigDecimal.ONE);
        shortCode.setOriginalAmount(new BigDecimal("0.5"));
        String built = ScaleUtil.buildScaleBarcode(shortCode, "FFWWWWWEEEEEC");
        assertEquals("2800123" + "00050", built.substring(0, 12));
        assertEquals(13, built.length());
        // Restored so that later tests build barcodes without a prefix.
        GlobalConfig.scaleBarcodePrefix = "";
        // No format gives the product barcode unchanged.
        assertEquals("2012345", ScaleUtil.buildScaleBarcode(item, null));
    }

    @Test
    public void quantityAndAmountBarcodeUsesTheWeightedCheckDigit() {
        // Quantity 1.5 fills NNNNN as 01500 and amount 15 fills EEEEE as 01500. The check digit is
        // the weighted one over all 17 body digits.
        Product item = new Product(product("2012345", "10"), new BigDecimal("1.5"));
        item.setOriginalAmount(new BigDecimal("15"));
        String body = "2012345" + "01500" + "01500";
        assertEquals(body + ScaleUtil.weightedCheckDigit(new StringBuilder(body)),
                ScaleUtil.buildScaleBarcode(item, "FFWWWWWNNNNNEEEEEC"));
    }

    @Test
    public void aNewWeightReplacesTheOneShown() {
        android.widget.TextView view = new android.widget.TextView(org.robolectric.RuntimeEnvironment.getApplication());
        // The second weight replaces the first rather than being appended, and it is shown with
        // three decimals.
        ScaleUtil.setWeightText(new BigDecimal("12.5"), view, 0xFF000000, 0xFF000000);
        ScaleUtil.setWeightText(new BigDecimal("13"), view, 0xFF000000, 0xFF000000);
        assertEquals("13.000", view.getText().toString());
    }

    @Test
    public void parsingAScannedBarcodeGivesTheWeighedLine() {
        // The amount 12.34 divided by the price 24.68 gives quantity 0.5. The line is marked as
        // weighed and has merging and splitting disabled.
        Product byAmount = ScaleUtil.productFromScaleBarcode(scanned("FFWWWWWEEEEEC", "12.34", null), product("2012345", "24.68"));
        assertEquals(0, new BigDecimal("0.5").compareTo(byAmount.getQty()));
        assertTrue(byAmount.isScaleWeighing());
        assertEquals(1, byAmount.getDisableMergeAndSplit());

        // An amount that is not a whole number of pieces is rejected for counted products.
        SdkProduct counted = product("2012345", "3");
        counted.setCounting(true);
        // 10 / 3 is not a whole number, so the counted product gives null.
        assertNull(ScaleUtil.productFromScaleBarcode(scanned("FFWWWWWEEEEEC", "10", null), counted));
        // A zero price cannot be divided into.
        assertNull(ScaleUtil.productFromScaleBarcode(scanned("FFWWWWWEEEEEC", "10", null), product("1", "0")));

        // Quantity and amount: a difference above 0.1 becomes a manual discount in percent.
        Product discounted = ScaleUtil.productFromScaleBarcode(scanned("FFWWWWWNNNNNEEEEEC", "18", "2"), product("2012345", "10"));
        // 2 × 10 = 20 is expected, and the amount 18 gives 18 / 20 = 90.
        assertEquals(0, new BigDecimal(90).compareTo(discounted.getManualDiscount()));
        // 19.95 is only 0.05 short of 20, which is within the 0.1 limit.
        Product rounded = ScaleUtil.productFromScaleBarcode(scanned("FFWWWWWNNNNNEEEEEC", "19.95", "2"), product("2012345", "10"));
        assertEquals(0, new BigDecimal(100).compareTo(rounded.getManualDiscount())); // 100: no manual discount
    }
}

/*
 * Checks how a line quantity is written with an optional auxiliary quantity and unit in brackets.
 * Trailing zeros are dropped, 0.334 shows as 0.33, and the true flag adds an x in front. A zero
 * auxiliary quantity gives nothing, and a null unit leaves just the number.
 */
package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class QuantityFormatUtilTest {

    @Test
    public void quantityWithAuxiliaryUnitReadsLikeTheReceipt() {
        assertEquals("x2(3box)", QuantityFormatUtil.formatQuantity(new BigDecimal("2.00"), new BigDecimal(3), "box", true));
        assertEquals("1.25", QuantityFormatUtil.formatQuantity(new BigDecimal("1.250"), null, "box", false));
        assertEquals("0.33(0.5kg)", QuantityFormatUtil.formatQuantity(new BigDecimal("0.334"), new BigDecimal("0.50"), "kg", false));
        assertEquals("", QuantityFormatUtil.formatAuxiliaryQuantity(BigDecimal.ZERO, "box"));
        assertEquals("(2)", QuantityFormatUtil.formatAuxiliaryQuantity(new BigDecimal(2), null));
    }
}

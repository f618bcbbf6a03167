/*
 * Checks DecimalUtil's text forms for money and quantities, its parsing, and its arithmetic
 * helpers. Money keeps two decimals, rounded half up, without grouping separators. Quantities drop
 * trailing zeros and keep at most three decimals. Parsing falls back to zero or to a given default
 * instead of throwing, and division by zero yields zero.
 */
package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class DecimalUtilTest {

    @Test
    public void moneyIsShownWithTwoDecimalsRoundedHalfUp() {
        assertEquals("12.50", DecimalUtil.format(new BigDecimal("12.5")));
        assertEquals("12.35", DecimalUtil.formatAmount(new BigDecimal("12.345")));
        // Half up rounds away from zero, so −0.005 becomes −0.01.
        assertEquals("-0.01", DecimalUtil.formatMoney(new BigDecimal("-0.005")));
        assertEquals("0.00", DecimalUtil.format((BigDecimal) null));
        assertEquals("1234567.89", DecimalUtil.formatPrice(new BigDecimal("1234567.891")));
    }

    @Test
    public void quantitiesDropTrailingZerosAndKeepAtMostThreeDecimals() {
        assertEquals("2", DecimalUtil.formatNumber(new BigDecimal("2.000")));
        assertEquals("2.5", DecimalUtil.formatQty(new BigDecimal("2.50")));
        assertEquals("1.235", DecimalUtil.formatDecimal(new BigDecimal("1.2345")));
        // 0.0001 rounds to zero at three decimals and shows as 0. 1E+2 is written out as 100, not
        // in exponent form.
        assertEquals("0", DecimalUtil.formatNumber(new BigDecimal("0.0001")));
        assertEquals("100", DecimalUtil.formatNumber(new BigDecimal("1E+2")));
    }

    @Test
    public void patternFormattingFixesOrTrimsDecimals() {
        assertEquals("1234", DecimalUtil.formatDecimal(new BigDecimal("1234.4"), "0", 0));
        assertEquals("1235", DecimalUtil.formatDecimal(new BigDecimal("1234.5"), "0", 0));
        // The last flag decides whether the three fixed decimals are trimmed: false gives 2.000
        // and true gives 2.
        assertEquals("2.000", DecimalUtil.formatQuantity(new BigDecimal("2"), "0", 3, false));
        assertEquals("2", DecimalUtil.formatQuantity(new BigDecimal("2"), "0", 3, true));
        // 0.1299 rounds to 0.130, and the trailing zero is kept.
        assertEquals("0.130", DecimalUtil.formatFixed(new BigDecimal("0.1299"), "0", 3));
    }

    @Test
    public void parsingNeverThrowsAndStoredTextRoundTrips() {
        assertEquals(0, DecimalUtil.parse("abc").signum());
        assertEquals(0, DecimalUtil.parse("  ").signum());
        // Grouping commas are accepted when parsing, so 1,234.5 reads as 1234.5.
        assertEquals(new BigDecimal("1234.5"), DecimalUtil.parse("1,234.5"));
        // Unparsable text returns the supplied default, here defaultDiscount, which equals
        // HUNDRED.
        assertEquals(DecimalUtil.HUNDRED, DecimalUtil.parseDecimal("x", DecimalUtil.defaultDiscount));
        BigDecimal stored = new BigDecimal("0.000001");
        // The stored text keeps all six decimals. assertEquals on a BigDecimal checks the scale,
        // so 0.000001 must come back exactly.
        assertEquals(stored, DecimalUtil.parse(DecimalUtil.toDbString(stored)));
        assertNull(DecimalUtil.toDbString(null));
        // Text with a trailing letter gives 0, not the leading 12.
        assertEquals(0, DecimalUtil.parseInt("12a"));
    }

    @Test
    public void divisionByZeroGivesZeroAndUidsIncrease() {
        // 10 / 3 gives 3.33 at scale 2.
        assertEquals(new BigDecimal("3.33"), DecimalUtil.calcUnitPrice(BigDecimal.TEN, new BigDecimal(3)));
        assertEquals(0, DecimalUtil.divide(BigDecimal.TEN, BigDecimal.ZERO).signum());
        long a = DecimalUtil.generateUid();
        long b = DecimalUtil.generateUid();
        assertTrue(b > a);
        // Commas go only into the integer part, and a short negative number stays unchanged.
        assertEquals("1,234,567.8", DecimalUtil.addGrouping("1234567.8"));
        assertEquals("-123", DecimalUtil.addGrouping("-123"));
    }
}

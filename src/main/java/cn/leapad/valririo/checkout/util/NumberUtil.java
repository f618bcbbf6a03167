package cn.leapad.valririo.checkout.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Money arithmetic of the checkout: amounts in cents. */
public class NumberUtil {

    public static final BigDecimal OneHundred = new BigDecimal(100);

    /** Digits kept in intermediate results. */
    public static final int DefaultDigit = 4;

    /** An amount rounded to the cent, half up. */
    public static BigDecimal getMoneyAfterRound(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP);
    }
}

package cn.valririo.www.util;

import java.math.BigDecimal;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;

/** The badges of a sale line: discounted, waiting for the kitchen's call, gift, take away. A combo row has one when a line of it has. */
public class ProductFlagUtil {

    /** A manual discount below 100 or a discount other than none / a promotion group's. */
    public static boolean isDiscount(Product product) {
        if (product.getManualDiscount() != null && product.getManualDiscount().compareTo(DecimalUtil.HUNDRED) < 0) {
            return true;
        }
        if (product.getDiscountTypes() == null) {
            return false;
        }
        for (DiscountType type : product.getDiscountTypes()) {
            if (type != DiscountType.NONE && type != DiscountType.PROMOTION_GROUP) {
                return true;
            }
        }
        return false;
    }

    /** A line held for the kitchen's call: flag 5 (waiting to be called), as a hung order's lines carry it. */
    public static boolean isWaitCall(Product product) {
        return Integer.valueOf(5).equals(product.getFlag());
    }

    public static boolean isGift(Product product) {
        return product.isManualGift();
    }

    /** Some of the line is taken away (packed). */
    public static boolean isTakePack(Product product) {
        return product.getTakeAwayNum() != null && product.getTakeAwayNum().compareTo(BigDecimal.ZERO) > 0;
    }

    public static boolean isDiscountGroup(GroupProduct group) {
        for (Product product : group.getGroupProducts()) {
            if (isDiscount(product)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWaitCallGroup(GroupProduct group) {
        for (Product product : group.getGroupProducts()) {
            if (isWaitCall(product)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGiftGroup(GroupProduct group) {
        for (Product product : group.getGroupProducts()) {
            if (isGift(product)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTakePackGroup(GroupProduct group) {
        for (Product product : group.getGroupProducts()) {
            if (isTakePack(product)) {
                return true;
            }
        }
        return false;
    }
}

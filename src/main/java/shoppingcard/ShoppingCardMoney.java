package shoppingcard;

import java.math.BigDecimal;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.ShoppingCardUseMoney;

/** The money the member's shopping cards stand for in a sale. */
public class ShoppingCardMoney {

    /** What the cards really pay in the discount result, added up; 0 without a result. */
    public static BigDecimal equivalentMoney(DiscountResult discountResult) {
        BigDecimal money = BigDecimal.ZERO;
        if (discountResult == null || discountResult.getShoppingCardUseMoney() == null) {
            return money;
        }
        for (ShoppingCardUseMoney card : discountResult.getShoppingCardUseMoney()) {
            if (card.getRealUseAmount() != null) {
                money = money.add(card.getRealUseAmount());
            }
        }
        return money;
    }
}

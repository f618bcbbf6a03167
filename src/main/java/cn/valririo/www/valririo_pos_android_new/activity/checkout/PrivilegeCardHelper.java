package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import java.util.List;

import app.config.AppState;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;

/** The bound customer's privilege cards as the sale uses them. */
public class PrivilegeCardHelper {

    /** A single card of the customer is used without asking when there is one. */
    public static boolean canAutoApply(CustomerPrivilegeCardDto card) {
        return card != null;
    }

    /** The sale uses these cards (the discount is recalculated by the caller). */
    public static void apply(List<CustomerPrivilegeCardDto> cards) {
        AppState.sellingManager.sellingData.privilegeCards = cards;
    }
}

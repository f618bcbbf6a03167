package app.coupon;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.CustomerPrivilegeCardDto;

/** The customer's promotion (privilege) cards picked for the sale being paid. */
public class SelectedPromotionCards {
    public static final List<CustomerPrivilegeCardDto> items = new ArrayList<>();
}

package app.checkout.surcharge;

import cn.leapad.valririo.checkout.vo.BasketItem;

import java.io.Serializable;
import java.util.List;

/**
 * A promotion a hung order expects to apply when it is taken up again: the promotion (of a combo
 * group) and the basket items it covers. Stored with the order as JSON.
 */
public class ExpectedPromotion implements Serializable {
    private static final long serialVersionUID = 1L;

    private long promotionUid;
    private List<BasketItem> items;

    public long getPromotionUid() {
        return promotionUid;
    }

    public List<BasketItem> getItems() {
        return items;
    }

    public void setPromotionUid(long promotionUid) {
        this.promotionUid = promotionUid;
    }

    public void setItems(List<BasketItem> items) {
        this.items = items;
    }
}

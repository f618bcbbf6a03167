package checkout;

import cn.valririo.www.vo.OrderStateResult;

/**
 * Whether the till may check a web order out after asking the server for its state: 0 when it may
 * (the server agreed, or the order is marked not yet settled here: isDirty 1), 1 when it was
 * checked out already.
 */
public class CheckoutResolver {

    public static int resolve(boolean success, OrderStateResult result) {
        return success || result.getIsDirty() == 1 ? 0 : 1;
    }
}

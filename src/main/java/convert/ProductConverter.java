package convert;

import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.mo.Product;

/** Turns an order's stored line into a sale line (Product) for printing. */
public interface ProductConverter {

    Product toProduct(PendingOrderRefundItem item);
}

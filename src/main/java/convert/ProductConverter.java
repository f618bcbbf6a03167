package convert;

import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.mo.Product;

/** Turns an order's stored line into a sale line (Product) for printing. */
public interface ProductConverter {

    Product toProduct(PendingOrderRefundItem item);

    /** A product as a line of one. */
    Product toProduct(cn.valririo.www.vo.SdkProduct sdkProduct);

    /** A pending order's line at its ordered quantity. */
    Product toProduct(cn.valririo.www.hostclient.objects.PendingOrderItem item);
}

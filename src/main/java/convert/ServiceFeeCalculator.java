package convert;

import java.math.BigDecimal;

import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/**
 * A pending order's refunded line as a sale line: the product (uid, name, barcode, sell price),
 * the refunded quantity, its amount (sell price x quantity), remark and attributes.
 */
public class ServiceFeeCalculator implements ProductConverter {

    @Override
    public Product toProduct(PendingOrderRefundItem item) {
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setUid(item.getProductUid());
        sdkProduct.setName(item.getProductName());
        sdkProduct.setBarcode(item.getBarcode());
        sdkProduct.setSellPrice(item.getSellPrice());
        BigDecimal qty = item.getRefundQuantity() == null ? BigDecimal.ZERO : item.getRefundQuantity();
        Product product = new Product(sdkProduct, qty);
        product.setAmount(item.getSellPrice() == null ? BigDecimal.ZERO : item.getSellPrice().multiply(qty));
        product.setRemarks(item.getRemark());
        product.setTags(item.getProductAttributes());
        return product;
    }
}

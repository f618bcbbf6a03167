package convert;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkGuider;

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

    @Override
    public Product toProduct(SdkProduct sdkProduct) {
        return new Product(sdkProduct, BigDecimal.ONE);
    }

    @Override
    public Product toProduct(PendingOrderItem item) {
        return buildProducts(java.util.Collections.singletonList(item)).get(0);
    }

    /** A pending order's lines as sale lines, built the same way as a refunded line (ordered quantity). */
    public List<Product> buildProducts(List<PendingOrderItem> items) {
        List<Product> products = new ArrayList<>();
        for (PendingOrderItem item : items) {
            SdkProduct sdkProduct = new SdkProduct();
            sdkProduct.setUid(item.getProductUid());
            sdkProduct.setName(item.getProductName());
            sdkProduct.setBarcode(item.getBarcode());
            sdkProduct.setSellPrice(item.getSellPrice());
            sdkProduct.setShelfLife(0);
            BigDecimal qty = item.getQuantity() == null ? BigDecimal.ZERO : item.getQuantity();
            Product product = new Product(sdkProduct, qty);
            BigDecimal amount = item.getSellPrice() == null ? BigDecimal.ZERO : item.getSellPrice().multiply(qty);
            product.setAmount(amount);
            product.setOriginalAmount(amount);
            product.setFlag(0);
            product.setRemarks(item.getRemark());
            product.setTags(item.getProductAttributes());
            products.add(product);
        }
        return products;
    }

    /** The first guider of a line's stored guiders (a JSON list), or null when there is none. */
    public SdkGuider pickGuider(String guiders) {
        if (guiders == null || guiders.isEmpty()) return null;
        try {
            SdkGuider[] list = JsonUtil.getGson().fromJson(guiders, SdkGuider[].class);
            return list == null || list.length == 0 ? null : list[0];
        } catch (Exception e) {
            return null;
        }
    }

    /** A queue order's service fee as one sale line (quantity 1 at the fee), like the seating-fee line. */
    public Product createServiceFeeProduct(BigDecimal serviceFee) {
        SdkProduct sdkProduct = new SdkProduct(SERVICE_FEE_PRODUCT_UID);
        sdkProduct.setName(cn.valririo.www.app.ManagerApp.getAppContext().getString(
                cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.service_amount));
        sdkProduct.setBarcode(String.valueOf(SERVICE_FEE_PRODUCT_UID));
        sdkProduct.setSellPrice(serviceFee);
        sdkProduct.setBuyPrice(serviceFee);
        sdkProduct.setCustomerPrice(serviceFee);
        sdkProduct.setEnable(1);
        sdkProduct.setShelfLife(0);
        Product product = new Product(sdkProduct, BigDecimal.ONE);
        product.setAmount(serviceFee);
        product.setOriginalAmount(serviceFee);
        product.setSubTotal(serviceFee);
        product.setDiscountedSellPrice(serviceFee);
        return product;
    }

    /** The product uid the service-fee line carries (the seating-fee line uses 999912388869479999). */
    public static final long SERVICE_FEE_PRODUCT_UID = 999912388869479998L;
}

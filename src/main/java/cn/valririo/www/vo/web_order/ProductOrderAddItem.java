package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

/** One goods line of a logistics order made from a web order (pos/v1/logisticsOrder/addByProductOrder). */
public class ProductOrderAddItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private String productName;
    private String productBarcode;
    private String unit;
    private BigDecimal productQuantity;
    private BigDecimal productSellPrice;
    private BigDecimal productTotalAmount;
    private int isNeedPackage;

    /** The order item's product, quantity and amounts, with the order's packaging flag. */
    public static ProductOrderAddItem fromProductOrderItem(Item item, int isNeedPackage) {
        ProductOrderAddItem addItem = new ProductOrderAddItem();
        addItem.productUid = item.getProductUid();
        addItem.productName = item.getProductName();
        addItem.productBarcode = item.getProductBarcode();
        addItem.unit = item.getUnit();
        addItem.productQuantity = item.getProductQuantity();
        addItem.productSellPrice = item.getProductSellPrice();
        addItem.productTotalAmount = item.getProductTotalAmount();
        addItem.isNeedPackage = isNeedPackage;
        return addItem;
    }
}

package app.hang;

import logger.AppLogger;

/**
 * Operation records (what was done to orders and payments, and what went wrong), written to the
 * app's log.
 */
public class PaymentRecordHelper {

    /** One record: its text, its operation code, the data it concerns (may be null) and a tag. */
    public static void record(String message, String code, Object data, String tag) {
        AppLogger.getInstance().info("record", code, message, data == null ? "" : String.valueOf(data), tag);
    }

    /** The record of an online payment cancelled at the gateway. */
    public static void onPaymentCancelled(String localOrderNo, Long paymentId) {
        record("取消支付", "payment-cancel", localOrderNo + "/" + paymentId, "");
    }

    /** A plain record line. */
    public static void log(String message) {
        AppLogger.getInstance().info("record", message);
    }

    /** The record of a hung order: its mark, uid, amount and item count. */
    public static void recordHang(cn.valririo.www.mo.HangReceipt hangReceipt) {
        record("挂单 " + hangReceipt.getMarkNO(), "hang", hangReceipt.getUid() + "/" + hangReceipt.getAmount()
                + "/" + (hangReceipt.getProducts() == null ? 0 : hangReceipt.getProducts().size()), "");
    }

    /** The record of a product added on the till: barcode, name, stock. */
    public static void recordNewProduct(String barcode, String name, String stock) {
        record("新增商品 " + name, "product-add", barcode + "/" + stock, "");
    }

    public static void recordSellPriceChange(String barcode, String oldPrice, String newPrice) {
        record("修改售价", "product-sell-price", barcode + ": " + oldPrice + " -> " + newPrice, "");
    }

    public static void recordBuyPriceChange(String barcode, String oldPrice, String newPrice) {
        record("修改进价", "product-buy-price", barcode + ": " + oldPrice + " -> " + newPrice, "");
    }

    public static void recordStockChange(String barcode, String oldStock, String newStock) {
        record("修改库存", "product-stock", barcode + ": " + oldStock + " -> " + newStock, "");
    }

    /** The record of a sale line taken off (qty of it; wholeLine: the whole line was deleted). */
    public static void recordRemoval(String productName, java.math.BigDecimal qty, boolean wholeLine, cn.valririo.www.mo.Product product) {
        record((wholeLine ? "删除商品 " : "减少商品 ") + productName + " x" + qty, "remove-item",
                product == null || product.getSdkProduct() == null ? null : product.getSdkProduct().getUid(), "");
    }
}

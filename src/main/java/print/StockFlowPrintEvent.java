/*
 * Carries a stock flow detail over the otto bus to the nested Printing subscriber, which turns it
 * into a stock-in slip job. Printing must be registered with register() before such events are
 * posted, or they reach no handler here. The handler builds one Product per flow item, takes the
 * store name from the signed-in user's company, and adds a StockFlowReceipt to the shared print
 * queue.
 */
package print;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import cn.valririo.www.otto.BusProvider;
import app.config.EventBusHolder;
import cn.valririo.www.hardware.printer.oject.StockFlowReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkStockFlowDetail;
import cn.valririo.www.vo.SdkStockFlowItemExtVariance;

/** Asks for a stock flow (from the flow-in history) to be printed as a stock-in slip. */
public class StockFlowPrintEvent {
    private final SdkStockFlowDetail detail;

    public StockFlowPrintEvent(SdkStockFlowDetail detail) {
        this.detail = detail;
    }

    public SdkStockFlowDetail getDetail() {
        return detail;
    }

    /** Prints the flow's lines as a stock-in slip on the receipt printer (registered on the bus with the print queue). */
    public static class Printing {
        /**
         * The one registered subscriber, kept so that later register() calls do nothing.
         */
        private static Printing registered;

        /** Puts the printing on the bus (once). */
        public static synchronized void register() {
            if (registered == null) {
                registered = new Printing();
                BusProvider.getInstance().register(registered);
            }
        }

        @Subscribe
        public void onStockFlowPrint(StockFlowPrintEvent event) {
            SdkStockFlowDetail detail = event.getDetail();
            List<Product> products = new ArrayList<>();
            if (detail.getItems() != null) {
                for (SdkStockFlowItemExtVariance item : detail.getItems()) {
                    SdkProduct sdkProduct = new SdkProduct();
                    sdkProduct.setName(item.getProductName());
                    sdkProduct.setBarcode(item.getBarcode());
                    sdkProduct.setBuyPrice(item.getBuyPrice());
                    // The quantity falls back from the unit quantity to the stock change, then to
                    // zero, so each product gets a non-null quantity.
                    BigDecimal qty = item.getUnitQuantity() != null ? item.getUnitQuantity() : item.getUpdateStock();
                    Product product = new Product(sdkProduct, qty == null ? BigDecimal.ZERO : qty);
                    product.setProductUnitName(item.getProductUnitName());
                    products.add(product);
                }
            }
            // With no signed-in user, the slip's store name is null.
            String store = AppState.sdkUser == null ? null : AppState.sdkUser.getCompany();
            EventBusHolder.printQueue.addJob(new StockFlowReceipt(store, products, detail.getRemarks(), 1));
        }
    }
}

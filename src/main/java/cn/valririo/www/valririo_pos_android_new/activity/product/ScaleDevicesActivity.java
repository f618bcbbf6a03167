/*
 * Lists the stored scales as ip:port rows, adds a scale typed into the search row, and pushes
 * every weighed product to each stored scale. Adding writes to ScaleDeviceDao and then reloads the
 * rows from it. Sending builds one product list on the calling thread, then starts a thread per
 * scale that connects through SocketScale and, once connected, sends products and hot keys from
 * that same list. Each result a driver reports goes to report, which shows it as a toast on the UI
 * thread.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import app.db.ProductDao;
import app.db.ScaleDeviceDao;
import cn.valririo.www.hardware.electronic_scale.SocketScale;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleDeviceSetting;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * Scale set-up: the store's barcode (label) scales, each added by its ip:port (table scaleDevice);
 * 传秤 sends each scale the weighed products (PLU: the barcode) and their hot keys (in list order)
 * through SocketScale and shows each scale's answer.
 */
public class ScaleDevicesActivity extends StockListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views come from StockListActivity.onCreate, so this must follow super.onCreate.
        titleTv.setText(R.string.stock_scale_title);
        showSearch(R.string.scale_add_hint);
        showAction(R.string.scale_send, v -> send());
        showScales();
    }

    private void showScales() {
        List<String> rows = new ArrayList<>();
        for (ScaleDeviceSetting scale : ScaleDeviceDao.getInstance().query(null, null)) {
            rows.add(scale.getIp() + ":" + scale.getPort());
        }
        showRows(rows);
    }

    /** The search row adds the scale typed as ip:port. */
    @Override
    protected void onSearch(String keyword) {
        // lastIndexOf splits at the last colon, so "abc:5002" gives ip "abc" and port 5002.
        // Without a colon it is -1, substring(0, -1) throws, and the catch shows the hint instead
        // of adding.
        int colon = keyword.lastIndexOf(':');
        try {
            ScaleDeviceDao.getInstance().insert(new ScaleDeviceSetting(keyword.substring(0, colon), Integer.parseInt(keyword.substring(colon + 1))));
        } catch (RuntimeException e) {
            showToast(R.string.scale_add_hint);
            return;
        }
        searchEt.setText("");
        showScales();
    }

    private void send() {
        List<Product> products = new ArrayList<>();
        for (SdkProduct sdkProduct : ProductDao.getInstance().query("weighting=1", null)) {
            Product product = new Product(sdkProduct, BigDecimal.ONE);
            product.setPluCode(sdkProduct.getBarcode());
            product.setIsCounting(0);
            // Hot keys are numbered 1, 2, 3 ... in query order, so the third weighed product gets
            // key 3.
            product.setHotKey(products.size() + 1);
            products.add(product);
        }
        for (ScaleDeviceSetting scale : ScaleDeviceDao.getInstance().query(null, null)) {
            new Thread(() -> {
                SocketScale driver = new SocketScale();
                driver.connect(scale, (code, msg) -> {
                    // Products and hot keys are sent only after a successful connect; any other
                    // code is reported with its message.
                    if (code == HttpURLConnection.HTTP_OK) {
                        driver.sendProducts(products, false, (c, m) -> report(scale, c, m));
                        driver.sendHotkeys(products, true, (c, m) -> report(scale, c, m));
                    } else {
                        report(scale, code, msg);
                    }
                });
            }, "scale-send").start();
        }
    }

    private void report(ScaleDeviceSetting scale, int code, String msg) {
        // A success code with no message shows the done text; otherwise the message is shown,
        // prefixed by the scale's ip:port.
        runOnUiThread(() -> showToast(scale.getIp() + ":" + scale.getPort() + " "
                + (code == HttpURLConnection.HTTP_OK && msg == null ? getString(R.string.stock_done) : msg)));
    }
}

package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.db.ProductDao;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;
import ui.product.ProductAdapter;

/**
 * Product search: products by name or barcode with price and stock. Started for a result (a
 * product pick, e.g. the AI screen's replace), it lists them with name and price and hands the one
 * tapped back as the extra "sdkproduct"; opened from the till's menu (25), a row tapped opens the
 * product's edit screen (ProductAddActivity, extra "edit_product").
 */
public class ProductSearchActivity extends StockListActivity {

    private final List<SdkProduct> found = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.stock_product_search_title);
        showSearch(R.string.stock_search_hint);
        if (getCallingActivity() != null) {
            listLv.setOnItemClickListener((parent, view, position, id) -> {
                setResult(RESULT_OK, new Intent().putExtra("sdkproduct", found.get(position)));
                finish();
            });
        } else {
            // a product tapped opens its edit screen
            listLv.setOnItemClickListener((parent, view, position, id) ->
                    startActivity(new Intent(this, ProductAddActivity.class).putExtra("edit_product", found.get(position))));
        }
    }

    @Override
    protected void onSearch(String keyword) {
        found.clear();
        found.addAll(ProductDao.getInstance().query("name LIKE ? OR barcode LIKE ?", new String[]{"%" + keyword + "%", "%" + keyword + "%"}));
        if (getCallingActivity() != null) {
            listLv.setAdapter(new ProductAdapter(this, found));
            emptyTv.setVisibility(found.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
            return;
        }
        List<String> rows = new ArrayList<>();
        for (SdkProduct p : found) {
            rows.add(getString(R.string.stock_product_row, p.getName(), p.getBarcode(), DecimalUtil.format(p.getSellPrice()),
                    DecimalUtil.format(p.getStock())));
        }
        showRows(rows);
    }
}

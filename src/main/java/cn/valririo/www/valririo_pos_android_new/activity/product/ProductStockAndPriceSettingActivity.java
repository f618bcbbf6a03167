/*
 * Edits the sell price and stock of each colour/size variant of one product, received in the
 * "colorSizeProduct" extra, then returns them. onCreate loads the list and shows one row per
 * variant. Text typed in the search box is parsed by onSearch and applied to the picked row, or to
 * all rows while picked is -1, and refresh then redraws. Confirm returns the edited list along
 * with the colorSelected and sizeSelected extras passed through unchanged.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.content.Intent;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.ColorSizeProduct;
import cn.valririo.www.vo.SdkProduct;

/**
 * Stock and price of each colour/size of a clothing product: "price,stock" typed above sets them
 * on the picked row (or every row when none is picked). OK hands the lists back.
 */
public class ProductStockAndPriceSettingActivity extends StockListActivity {

    private ArrayList<ColorSizeProduct> products;
    /**
     * Index into products of the last row tapped. It starts at -1, and while it stays there each
     * edit applies to every variant.
     */
    private int picked = -1;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.price_stock_setting);
        // With no extra the list is empty, so the screen shows no rows and confirm returns an
        // empty list.
        products = (ArrayList<ColorSizeProduct>) getIntent().getSerializableExtra("colorSizeProduct");
        if (products == null) {
            products = new ArrayList<>();
        }
        showSearch(R.string.price_stock_hint);
        listLv.setOnItemClickListener((parent, view, position, id) -> picked = position);
        refresh();
        showAction(R.string.confirm, v -> {
            Intent data = new Intent().putExtra("colorSelected", getIntent().getSerializableExtra("colorSelected"))
                    .putExtra("sizeSelected", getIntent().getSerializableExtra("sizeSelected"))
                    .putExtra("colorSizeProduct", products);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private void refresh() {
        List<String> rows = new ArrayList<>();
        for (ColorSizeProduct p : products) {
            SdkProduct s = p.getSdkProduct();
            rows.add(getString(R.string.stock_product_row, s.getAttribute1() + "/" + s.getAttribute2(), p.getDefaultBarcode(),
                    DecimalUtil.format(s.getSellPrice()), DecimalUtil.format(s.getStock())));
        }
        showRows(rows);
    }

    @Override
    protected void onSearch(String text) {
        // Splits on an ASCII or full-width comma. For example "12.5，3" sets price 12.5 and stock
        // 3, ",3" sets only stock, and "12.5," sets only price because split drops the trailing
        // empty part.
        String[] parts = text.split("[,，]");
        try {
            // Both values are parsed before the loop, so input such as "abc" throws before any
            // variant changes; nothing is half-applied.
            BigDecimal price = parts[0].trim().isEmpty() ? null : new BigDecimal(parts[0].trim());
            BigDecimal stock = parts.length > 1 && !parts[1].trim().isEmpty() ? new BigDecimal(parts[1].trim()) : null;
            for (int i = 0; i < products.size(); i++) {
                // picked matches the row index because refresh builds its rows in the same order
                // as products.
                if (picked < 0 || picked == i) {
                    if (price != null) {
                        products.get(i).getSdkProduct().setSellPrice(price);
                    }
                    if (stock != null) {
                        products.get(i).getSdkProduct().setStock(stock);
                    }
                }
            }
            refresh();
        } catch (NumberFormatException e) {
            showToast(R.string.qty_error);
        }
    }
}

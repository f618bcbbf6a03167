package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;

import java.util.ArrayList;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Scale set-up: the barcode scales of the store. */
public class ScaleDevicesActivity extends StockListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.stock_scale_title);
        showRows(new ArrayList<>());
    }
}

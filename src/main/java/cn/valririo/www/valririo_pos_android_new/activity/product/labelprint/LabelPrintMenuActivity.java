package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint;

import android.os.Bundle;

import java.util.ArrayList;

import cn.valririo.www.valririo_pos_android_new.activity.product.StockListActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Label print: product price labels and package labels. */
public class LabelPrintMenuActivity extends StockListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.stock_label_menu_title);
        showRows(new ArrayList<>());
    }
}

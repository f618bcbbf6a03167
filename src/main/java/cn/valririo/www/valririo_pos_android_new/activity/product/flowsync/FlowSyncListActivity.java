/*
 * Shows the flow sync screen with its title and an empty row list, which makes showRows display
 * the empty-state text.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.flowsync;

import android.os.Bundle;

import java.util.ArrayList;

import cn.valririo.www.valririo_pos_android_new.activity.product.StockListActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Stock flows other stores sent to this one (TYPE extra: 0 all). */
public class FlowSyncListActivity extends StockListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.stock_flow_sync_title);
        showRows(new ArrayList<>());
    }
}

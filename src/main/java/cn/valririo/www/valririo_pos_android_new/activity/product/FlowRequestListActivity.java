package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.db.SdkProductRequestDao;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProductRequest;

/**
 * Product requests to head office made on this till (newest first), sent or kept unsent. "New
 * request" goes back to the till (RESULT_OK), which then takes the request's products.
 */
public class FlowRequestListActivity extends StockListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.stock_request_list_title);
        showAction(R.string.stock_request_new, v -> {
            setResult(RESULT_OK);
            finish();
        });
        List<String> rows = new ArrayList<>();
        for (SdkProductRequest request : SdkProductRequestDao.getInstance().queryRequests(null, null)) {
            rows.add(getString(R.string.stock_request_row, request.getDatetime(), request.getSdkProductRequestItems().size(),
                    getString(request.getIsSent() == 1 ? R.string.stock_sent : R.string.stock_unsent)));
        }
        showRows(rows);
    }
}

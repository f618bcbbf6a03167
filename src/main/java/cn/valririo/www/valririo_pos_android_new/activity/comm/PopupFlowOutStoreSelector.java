/*
 * Lets the user pick the store the goods go to. bind hides the quantity field, shows a
 * single-choice list and requests the stores from the cloud, then fills the list with company
 * names when the reply arrives. The stores list and the rows share one order, so onConfirm maps
 * the checked row straight to its SyncUser. Confirming before the reply arrives finds nothing
 * checked and shows a toast.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.activity.product.StockInputPopup;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Flow-out: the store the goods go to, picked from the account's other stores (from the cloud). */
public class PopupFlowOutStoreSelector extends StockInputPopup {

    public interface StoreSelectCallback {
        void onStoreSelected(SyncUser selectedSyncUser);
    }

    private StoreSelectCallback callback;
    /**
     * Filled only from the server reply, in row order, so an index into it matches a listLv
     * position.
     */
    private final List<SyncUser> stores = new ArrayList<>();

    public static PopupFlowOutStoreSelector newInstance() {
        return new PopupFlowOutStoreSelector();
    }

    public void setStoreSelectCallback(StoreSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void bind() {
        titleTv.setText(R.string.stock_flow_out_store_title);
        qtyEt.setVisibility(View.GONE);
        listLv.setVisibility(View.VISIBLE);
        listLv.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
        // A copy of the shared common params, so adding to it leaves ApiConfig.commonParams as it
        // was.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        ApiClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryFlowOutStores"), getContext(), params,
                SyncUser[].class, null, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData apiRespondData) {
                        // Ignores the reply when the fragment is no longer attached, where
                        // requireContext would throw, or when the call failed. A failed call
                        // leaves the list empty.
                        if (!isAdded() || !apiRespondData.isSuccess()) {
                            return;
                        }
                        List<String> names = new ArrayList<>();
                        for (SyncUser user : (SyncUser[]) apiRespondData.getResult()) {
                            stores.add(user);
                            names.add(user.getCompany());
                        }
                        listLv.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
                    }
                });
    }

    @Override
    protected boolean onConfirm() {
        int checked = listLv.getCheckedItemPosition();
        // getCheckedItemPosition gives -1 when no row is checked, so that case and any row beyond
        // the stores are refused.
        if (checked < 0 || checked >= stores.size()) {
            showToast(R.string.stock_pick_one);
            return false;
        }
        // closed first: the till switches the screen under it to flow-out
        close();
        if (callback != null) {
            callback.onStoreSelected(stores.get(checked));
        }
        return false;
    }
}

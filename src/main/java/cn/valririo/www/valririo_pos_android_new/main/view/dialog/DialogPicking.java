/*
 * The rows are built once in onCreate from the items given to setData, so setData must come before
 * the dialog is first shown. Commit turns the request into JSON with Gson, adds the order type,
 * plan flag, workshop user and items, and posts it with a loading text. Success gives a null
 * result through setResultData and closes the dialog; failure keeps it open so commit can be
 * pressed again. Cancel calls notifyCancel and closes.
 */
package cn.valririo.www.valririo_pos_android_new.main.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.kds.common.BaseDialog;
import cn.valririo.www.mo.process.v1.ChainStoreStockFlowRequestExt;
import cn.valririo.www.mo.process.v1.ChainStoreStockFlowRequestItem;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpApi;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest;
import settings.AiSettings;

/**
 * Shows the materials of a picking (or return, AiSettings.pickingOrderType) request and, on confirm, saves the
 * request (chainStoreSupply/stockFlowRequest/save); the listener set with setPickingFinishedListener is told once
 * the cloud has saved it.
 */
public class DialogPicking extends BaseDialog {

    private boolean fromPlan;
    private ChainStoreStockFlowRequestExt request;
    /**
     * Starts empty, so a dialog shown without setData lists no rows.
     */
    private List<ChainStoreStockFlowRequestItem> items = new ArrayList<>();

    public DialogPicking(Context context) {
        super(context, R.style.customerDialog);
    }

    public static DialogPicking newInstance(Context context) {
        // Gives null for a null context, so callers must check the result before calling setData
        // or show.
        return context == null ? null : new DialogPicking(context);
    }

    /** The request and its lines; fromPlan tells the request is made from a production plan. */
    public void setData(boolean fromPlan, ChainStoreStockFlowRequestExt request, List<ChainStoreStockFlowRequestItem> items) {
        this.fromPlan = fromPlan;
        this.request = request;
        // The list is stored as given, not copied, so later changes to it by the caller reach both
        // the rows and submit.
        this.items = items;
    }

    public void setPickingFinishedListener(ActivityResultCallBack listener) {
        setResultCallBack(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picking);
        initWindow(this);
        LinearLayout itemsLl = findViewById(R.id.picking_item_ll);
        for (ChainStoreStockFlowRequestItem item : items) {
            // Each item gets one row showing its name and its formatted quantity, followed
            // directly by the unit name.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.adapter_store_order_product_v2, itemsLl, false);
            ((TextView) row.findViewById(R.id.name_tv)).setText(item.getProductName());
            ((TextView) row.findViewById(R.id.order_qty_tv)).setText(DecimalUtil.format(item.getQuantity()) + item.getProductUnitName());
            itemsLl.addView(row);
        }
        findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            // The listener is told of the cancel before the dialog closes.
            notifyCancel();
            dismiss();
        });
        findViewById(R.id.commit_btn).setOnClickListener(v -> submit());
    }

    private void submit() {
        JSONObject data;
        try {
            // The request's own fields come from Gson. type, fromPlan, userId and items are then
            // put over them, replacing any field with the same name.
            data = new JSONObject(JsonUtil.getGson().toJson(request));
            // The type is sent as text: pickingOrderType 2 is sent as "2".
            data.put("type", String.valueOf(AiSettings.pickingOrderType));
            data.put("fromPlan", fromPlan);
            data.put("userId", AiSettings.getWorkshopUserId());
            // The items are parsed into a JSONArray, so they nest as an array rather than as a
            // quoted string.
            data.put("items", new JSONArray(JsonUtil.getGson().toJson(items)));
        } catch (JSONException e) {
            // A build failure shows its message and sends nothing.
            showToast(e.getMessage());
            return;
        }
        // The reply is read as String, so any data counts as success; only a code other than 200,
        // or no reply, goes to onFail.
        HttpRequest.getInstance().requestJSONObject(this, HttpApi.ADD_REQUEST_OUT_ORDER, data, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The listener gets a null result, so it learns that the save succeeded but
                // receives no data back.
                setResultData(null);
                dismiss();
            }

            @Override
            public void onFail(String msg) {
                // The dialog stays open after a failure, so commit can be pressed again.
                showToast(msg);
            }
        }, "提交中...");
    }
}

/*
 * Lists stock flow requests fetched for the workshop user and for the request type held in
 * AiSettings, and lets each one be audited, rationed or cancelled. One list backs the adapter, so
 * load() refills it in place and notifies the adapter instead of swapping lists. Each row's
 * buttons call act() with that request and the action's path. act() then calls load() again on
 * success and on failure, so the rows show the server's state after every action.
 */
package cn.valririo.www.valririo_pos_android_new.main.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.mo.process.v1.ChainStoreStockFlowRequestExt;
import cn.valririo.www.mo.process.v1.ChainStoreStockFlowRequestItem;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpApi;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest;
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;
import settings.AiSettings;

/**
 * The picking / return request page of the production functions screen (MainProcessActivity shows it for menu
 * types 2 and 3; which one is AiSettings.pickingOrderType, set before it is attached): the workshop's requests of
 * that type (those made from a plan among them), each with its materials and the actions on it: audit, ration
 * (the materials issued) and cancel. After an action the list is loaded again.
 */
public class FunPickingFragment extends BaseFragment {

    /**
     * The adapter reads this same instance, so it must only be cleared and refilled, never
     * replaced.
     */
    private final List<ChainStoreStockFlowRequestExt> requests = new ArrayList<>();
    private CommonRecyclerViewAdapter<ChainStoreStockFlowRequestExt> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fun_picking, container, false);
        adapter = new CommonRecyclerViewAdapter<ChainStoreStockFlowRequestExt>(getContext(), requests, R.layout.adapter_fun_picking) {
            @Override
            protected void convert(ViewHolder holder, ChainStoreStockFlowRequestExt request, int position) {
                // Builds one line of materials: each item's name, formatted quantity and unit run
                // together with no spaces, and items are separated by a full-width comma "，".
                StringBuilder items = new StringBuilder();
                if (request.getItems() != null) {
                    for (ChainStoreStockFlowRequestItem item : request.getItems()) {
                        items.append(items.length() == 0 ? "" : "，").append(item.getProductName())
                                .append(DecimalUtil.format(item.getQuantity())).append(item.getProductUnitName());
                    }
                }
                holder.setText(R.id.order_no_tv, request.getOrderNumber());
                holder.setText(R.id.status_tv, request.getStatusName());
                // A request with no plan number shows an empty field instead of the labelled one.
                holder.setText(R.id.plan_no_tv, request.getErpProductionPlanNumber() == null ? ""
                        : getString(R.string.picking_plan_number, request.getErpProductionPlanNumber()));
                holder.setText(R.id.items_tv, items);
                // Listeners are set on every bind, so a recycled row acts on the request it now
                // shows.
                holder.setOnClickListener(R.id.audit_tv, v -> act(HttpApi.AUDIT_FLOW_REQUEST, request));
                holder.setOnClickListener(R.id.ration_tv, v -> act(HttpApi.RATION_STOCK_FLOW_REQUEST, request));
                holder.setOnClickListener(R.id.cancel_tv, v -> act(HttpApi.CANCEL_STOCK_FLOW_REQUEST, request));
            }
        };
        RecyclerView list = view.findViewById(R.id.picking_rv);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        load();
        return view;
    }

    private void load() {
        Map<String, Object> params = new HashMap<>();
        // The type is sent as text and read each time a load starts, so a changed type takes
        // effect on the next load.
        params.put("type", String.valueOf(AiSettings.pickingOrderType));
        params.put("userId", AiSettings.getWorkshopUserId());
        HttpRequest.getInstance().requestJSONObject(getActivity(), HttpApi.GET_REQUEST_OUT_LIST, new JSONObject(params),
                new HttpCallBack<List<ChainStoreStockFlowRequestExt>>() {
                    @Override
                    public void onSuccess(List<ChainStoreStockFlowRequestExt> list) {
                        // The reply is applied only while isActive() holds; otherwise it is
                        // dropped.
                        if (isActive()) {
                            requests.clear();
                            // A null list clears the rows.
                            if (list != null) {
                                requests.addAll(list);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // On failure the rows already shown stay on screen.
                    @Override
                    public void onFail(String msg) {
                    }
                });
    }

    private void act(String path, ChainStoreStockFlowRequestExt request) {
        // The order number is the only field sent; the path alone decides which action runs.
        JSONObject params = new JSONObject(Collections.singletonMap("orderNumber", request.getOrderNumber()));
        HttpRequest.getInstance().requestJSONObject(getActivity(), path, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (isActive()) {
                    load();
                }
            }

            @Override
            public void onFail(String msg) {
                // HttpRequest has shown the message already.
                if (isActive()) {
                    // Reloading after a failure as well brings the rows back in line with whatever
                    // the server now holds.
                    load();
                }
            }
        });
    }
}

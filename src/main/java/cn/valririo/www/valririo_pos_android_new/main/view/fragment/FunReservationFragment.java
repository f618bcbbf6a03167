/*
 * Fetches the cake appointments for this device's KDS number and today's pickup date, and shows
 * each one's print content as a row. load() refills the list backing the adapter in place. It runs
 * when the view is created, and again whenever an OrderBundle of type 6665 arrives through the
 * Otto bus while the fragment is active. Otto delivers that event only to an object registered
 * with the bus.
 */
package cn.valririo.www.valririo_pos_android_new.main.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.hang.DeviceSettings;
import app.kds.common.OrderBundle;
import cn.valririo.www.mo.kds.CrossStorePrintInfo;
import cn.valririo.www.mo.kdsV2Valririo.DateUtils;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpApi;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest;
import cn.valririo.www.valririo_pos_android_new.main.v2.DialogManualPullCakeAppointments;
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;

/**
 * The cake reservation page of the production functions screen (MainProcessActivity, menu type 4, which hides its
 * top bar for it): the day's cake appointments of this device's client (KDS) number, as the cloud prints them. Its
 * pull key opens the manual pull dialog (DialogManualPullCakeAppointments), whose OrderBundle 6665 loads the list
 * again.
 */
public class FunReservationFragment extends BaseFragment {

    /**
     * The adapter reads this same instance; it is cleared and refilled, never replaced.
     */
    private final List<CrossStorePrintInfo> reservations = new ArrayList<>();
    private CommonRecyclerViewAdapter<CrossStorePrintInfo> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fun_reservation, container, false);
        // Back is handed to the activity's own back handling.
        view.findViewById(R.id.back_tv).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.pull_tv).setOnClickListener(v -> DialogManualPullCakeAppointments.Companion.newInstance(getActivity()).show());
        adapter = new CommonRecyclerViewAdapter<CrossStorePrintInfo>(getContext(), reservations, R.layout.adapter_fun_reservation) {
            @Override
            protected void convert(ViewHolder holder, CrossStorePrintInfo reservation, int position) {
                // Only the print content of each appointment is shown.
                holder.setText(R.id.content_tv, reservation.getPrintContent());
            }
        };
        RecyclerView list = view.findViewById(R.id.reservation_rv);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        load();
        return view;
    }

    @Subscribe
    public void onProcessEvent(OrderBundle event) {
        // Every other bundle type is ignored, and so is 6665 while the fragment is not active.
        if (event.getType() == 6665 && isActive()) {
            load();
        }
    }

    private void load() {
        Map<String, Object> params = new HashMap<>();
        params.put("kdsNo", DeviceSettings.getKdsNo());
        // The date is read at each load, so a load after midnight asks for the new day.
        params.put("pickupDate", DateUtils.getCurrentDate());
        HttpRequest.getInstance().requestJSONObject(getActivity(), HttpApi.GET_APPOINTMENT_STATUS, new JSONObject(params),
                new HttpCallBack<List<CrossStorePrintInfo>>() {
                    @Override
                    public void onSuccess(List<CrossStorePrintInfo> list) {
                        // A reply that arrives while the fragment is not active is dropped.
                        if (isActive()) {
                            reservations.clear();
                            if (list != null) {
                                reservations.addAll(list);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // A failed load leaves the earlier rows on screen.
                    @Override
                    public void onFail(String msg) {
                    }
                });
    }
}

/*
 * Reads all appointments from AppointmentDao once, when the view is created. Each one is shown as
 * a single text row joining number, begin time, customer name and phone with two spaces. Nothing
 * reloads the list while the view exists; only a newly created view queries again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.db.AppointmentDao;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/**
 * The store's (table) appointments the till holds: number, time, customer and phone of each, as the
 * till's appointment menu opens it.
 */
public class AppointmentFragment extends BaseFragment {

    public static AppointmentFragment newInstance() {
        return new AppointmentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        listView.setBackgroundColor(0xFFFFFFFF);
        ArrayList<String> rows = new ArrayList<>();
        // Rows keep whatever order the DAO returns them in; nothing sorts here.
        for (Appointment appointment : AppointmentDao.getInstance().query(null, null)) {
            rows.add(appointment.getAppointmentNo() + "  " + appointment.getBeginDateTime() + "  "
                    + appointment.getCustomerName() + "  " + appointment.getCustomerTel());
        }
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        rootView = listView;
        return rootView;
    }
}

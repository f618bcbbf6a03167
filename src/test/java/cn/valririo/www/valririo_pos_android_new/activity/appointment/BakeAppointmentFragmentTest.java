/*
 * Checks the bake appointment list screen against a local cloud server loaded from a seed file.
 * One stored appointment is listed as a formatted row, AppointmentUploader posts a second, prepaid
 * appointment tied to a ticket, and a refresh then lists both. The fragment is hosted in
 * MessageCenterActivity and reports back through a result listener, which the test reads after
 * pressing the new-appointment control.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import static cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;

import api.ApiCallback;
import api.ApiConfig;
import booking.AppointmentUploader;
import cloud.CloudServer;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageCenterActivity;

/** The till's cake appointments: listed from the cloud, a prepaid one uploaded against its ticket, a new one started. */
@RunWith(RobolectricTestRunner.class)
public class BakeAppointmentFragmentTest {
    /**
     * Started inside the test rather than in setup, and stopped after it.
     */
    private CloudServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void appointmentsAreListedAPrepaidOneIsUploadedAndNewStartsTheAppointmentSale() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        // Points the app's API calls at the local server.
        ApiConfig.setServer(server.getUrl());
        server.table("appointments").add(JsonUtil.getGson().fromJson("{\"uid\":1,\"appointmentNo\":\"A1\",\"beginDateTime\":"
                + "\"2026-01-02 10:00\",\"customerName\":\"王五\",\"customerTel\":\"139\",\"status\":0}", JsonObject.class));
        MessageCenterActivity activity = Robolectric.setupActivity(MessageCenterActivity.class);
        BakeAppointmentFragment fragment = BakeAppointmentFragment.Companion.newInstance();
        // An array holder lets the listener lambda record the result code.
        int[] result = {0};
        fragment.setResultListener((resultCode, data) -> result[0] = resultCode);
        activity.showFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ((LinearLayout) fragment.getView()).getChildAt(1);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // A row joins number, pickup time, name and phone with two spaces each, then a status
        // label; status 0 shows as 待取货.
        assertEquals("A1  2026-01-02 10:00  王五  139  待取货", list.getAdapter().getItem(0));

        // a cake appointment sold with a prepay of 30 (of 100) is sent against the paid ticket 88
        boolean[] uploaded = {false};
        // Uploads A2 against ticket 88 with 30 prepaid and an empty extra list; the callback flags
        // whether the reply reports success.
        AppointmentUploader.uploadAppointmentInfo(activity, "{\"appointmentNo\":\"A2\",\"appointAmount\":100,\"customerName\":\"赵六\","
                + "\"customerTel\":\"137\",\"beginDateTime\":\"2026-01-03 09:00\"}", 88L, new ApiCallback() {
            @Override
            public void success(ApiRespondData respond) {
                uploaded[0] = respond.isSuccess();
            }
        }, new BigDecimal("30"), new ArrayList<>());
        await(() -> uploaded[0]);
        JsonObject stored = server.table("appointments").get(1).getAsJsonObject();
        // The rest is the appointed 100 less the 30 prepaid: 70.
        assertEquals(70, stored.get("restAmount").getAsInt());
        // The ticket uid is stored as the text "88".
        assertEquals("88", stored.get("ticketUid").getAsString());

        // needRefresh is set before onResume is called by hand, so the list reloads and shows both
        // rows.
        BakeAppointmentFragment.Companion.setNeedRefresh(true);
        fragment.onResume();
        await(() -> list.getAdapter().getCount() == 2);

        ((LinearLayout) fragment.getView()).getChildAt(0).performClick();
        // Pressing child 0, the new-appointment control, reports RESULT_OK to the listener.
        assertEquals(Activity.RESULT_OK, result[0]);
    }
}

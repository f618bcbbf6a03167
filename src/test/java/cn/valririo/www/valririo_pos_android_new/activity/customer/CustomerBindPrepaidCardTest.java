/*
 * Runs the member page's card binding against a seeded server and a simulated card reader. A USB
 * reader is registered with Robolectric's UsbManager shadow so the page can find one. A typed
 * number the server cannot find is refused with a toast. A card presented through MT3NativeFunc
 * then fills in the card number, a password is typed and the bind is sent. The server's
 * prepaidCards table must then carry the member's uid, and the finally block stops the server even
 * when a step fails.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.EditText;

import com.example.mtreader.MT3NativeFunc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import api.ApiConfig;
import cloud.CloudServer;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.HexUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomer;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

/** Binding a shopping card to a member from the member's page: an unknown typed number refused, the card on the reader bound. */
@RunWith(RobolectricTestRunner.class)
public class CustomerBindPrepaidCardTest {

    @Test
    public void unknownTypedCardRefusedCardOnReaderBound() throws Exception {
        CloudServer server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        try {
            ApiConfig.setServer(server.getUrl());
            // UsbDevice has no public constructor, so it is built through its hidden one by
            // reflection, with a proxy serial reader that returns null for every call.
            UsbDevice mt3 = ReflectionHelpers.callConstructor(UsbDevice.class, from(String.class, "/dev/bus/usb/001/002"),
                    from(int.class, 0x23A4), from(int.class, 0x20c), from(int.class, 0), from(int.class, 0),
                    from(int.class, 0), from(String.class, "MT"), from(String.class, "MT3"), from(String.class, "1.0"),
                    from(UsbConfiguration[].class, new UsbConfiguration[0]), from(IUsbSerialReader.class, (IUsbSerialReader) java.lang.reflect.Proxy.newProxyInstance(
                            getClass().getClassLoader(), new Class<?>[]{IUsbSerialReader.class}, (proxy, method, args) -> null)),
                    from(boolean.class, false), from(boolean.class, false), from(boolean.class, false),
                    from(boolean.class, false), from(boolean.class, false));
            // The true flag registers the device with permission already granted, so no permission
            // prompt is involved.
            shadowOf((UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(mt3, true);
            // Uid 1 is the value the bind must record on the card row.
            SdkCustomer customer = new SdkCustomer(1L);
            customer.setName("张三");
            CustomerDetailActivity page = Robolectric.buildActivity(CustomerDetailActivity.class,
                    new Intent().putExtra("customer", customer)).setup().get();
            // The bind form appears after the click; await polls until its number field exists.
            page.findViewById(R.id.bind_card_btn).performClick();
            await(() -> page.findViewById(R.id.card_number_et) != null);
            EditText numberEt = page.findViewById(R.id.card_number_et);

            // A number the server has no card for gives the not-found toast.
            numberEt.setText("99999999");
            page.findViewById(R.id.query_btn).performClick();
            await(() -> "没有找到该购物卡".equals(ShadowToast.getTextOfLatestToast()));

            // A card is placed on the simulated reader, and the page must show its number in
            // card_number_tv.
            MT3NativeFunc.presentCard(new byte[]{1, 2, 3, 4}, "FFFFFFFFFFFF", HexUtil.hexToBytes("12345678FFFFFFFFFFFFFFFFFFFFFFFF"));
            await(() -> ((android.widget.TextView) page.findViewById(R.id.card_number_tv)).getText().toString().equals("12345678"));
            // The card is taken off once its number is on screen.
            MT3NativeFunc.removeCard();
            ((EditText) page.findViewById(R.id.password_et)).setText("123456");
            Thread.sleep(600);
            page.findViewById(R.id.bind_btn).performClick();
            await(() -> "购物卡绑定成功".equals(ShadowToast.getTextOfLatestToast()));
            // The first row of prepaidCards must now hold customer uid 1, read as text.
            assertEquals("1", CloudServer.text(server.table("prepaidCards").get(0).getAsJsonObject(), "customerUid"));
        } finally {
            server.stop();
        }
    }
}

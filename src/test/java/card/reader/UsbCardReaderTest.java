/*
 * Registers a USB device with Robolectric's UsbManager shadow and loads MT3NativeFunc with a card
 * made of a four-byte id, a key string and a 16-byte block. It then starts UsbCardReader and
 * listens on the Otto bus for the InputEvent the reader posts. The subscriber removes the card on
 * its first event and records the event's type and data. The test polls until a reading exists,
 * then stops the reader and unregisters the subscriber before checking the first entry.
 */
package card.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.HexUtil;

import com.example.mtreader.MT3NativeFunc;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An M1 card laid on the MT3 USB reader: its block is read with the default key and the number goes out on the bus. */
@RunWith(RobolectricTestRunner.class)
public class UsbCardReaderTest {

    @Test
    public void cardOnTheReaderGoesOutAsTheNumberInItsBlock() throws Exception {
        // UsbDevice's hidden constructor is called through reflection. Its serial-number reader is
        // a proxy that returns null for every call, which is enough for the constructor.
        UsbDevice mt3 = ReflectionHelpers.callConstructor(UsbDevice.class, from(String.class, "/dev/bus/usb/001/002"),
                from(int.class, 0x23A4), from(int.class, 0x20c), from(int.class, 0), from(int.class, 0),
                from(int.class, 0), from(String.class, "MT"), from(String.class, "MT3"), from(String.class, "1.0"),
                from(UsbConfiguration[].class, new UsbConfiguration[0]), from(IUsbSerialReader.class, (IUsbSerialReader) java.lang.reflect.Proxy.newProxyInstance(
                        getClass().getClassLoader(), new Class<?>[]{IUsbSerialReader.class}, (proxy, method, args) -> null)),
                from(boolean.class, false), from(boolean.class, false), from(boolean.class, false),
                from(boolean.class, false), from(boolean.class, false));
        // The true flag grants permission for the device, so the reader can open it without a
        // permission request.
        shadowOf((UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(mt3, true);
        // The block is given as hex and expands to 16 bytes; the assertion expects its first four
        // bytes, 12345678, to come back as the card number.
        MT3NativeFunc.presentCard(new byte[]{1, 2, 3, 4}, "FFFFFFFFFFFF", HexUtil.hexToBytes("12345678FFFFFFFFFFFFFFFFFFFFFFFF"));
        // Synchronized because the subscriber may run on the reader's thread while the test thread
        // reads the list.
        List<String> read = Collections.synchronizedList(new ArrayList<>());
        Object till = new Object() {
            @Subscribe
            public void onInput(InputEvent event) {
                // The card is removed before the reading is recorded, so by the time the poll loop
                // sees an entry the card is already gone.
                MT3NativeFunc.removeCard();
                read.add(event.getType() + ":" + event.getData());
            }
        };
        BusProvider.getInstance().register(till);

        UsbCardReader reader = new UsbCardReader();
        reader.startRead2();
        // Up to 1000 passes of 10 ms each; every pass sleeps first so the reader's thread gets
        // time to post, then idles the main looper.
        for (int i = 0; i < 1000 && read.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stopping the reader and unregistering the subscriber keep either from reaching later
        // tests.
        reader.stopRead();
        BusProvider.getInstance().unregister(till);

        // the reader reports the card again on each pass until it is taken away (Robolectric's sleeps do not wait)
        assertEquals("1:12345678", read.get(0));
    }
}

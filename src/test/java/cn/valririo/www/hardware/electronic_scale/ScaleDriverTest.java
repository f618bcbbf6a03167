/*
 * Each test opens a ServerSocket on a free loopback port with a backlog of 1. A daemon thread
 * accepts one connection, records every line it receives and answers each line with OK. setting()
 * points the drivers at that port. The tests build products with apple, connect a SocketScale or
 * PluScale, send products or hot keys, and compare the callback results and the recorded lines.
 * The server is closed after each test, which ends an accept that is still waiting.
 */
package cn.valririo.www.hardware.electronic_scale;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleDeviceSetting;
import cn.valririo.www.vo.SdkProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Products sent to a barcode scale (传秤) over TCP, a local server standing in for the scale. */
@RunWith(RobolectricTestRunner.class)
public class ScaleDriverTest {
    private ServerSocket server;
    /**
     * Synchronized because the scale thread adds lines while the test thread reads them.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final List<String> results = new ArrayList<>();

    @Before
    public void startScale() throws Exception {
        // Port 0 picks any free port; setting() reads it back through getLocalPort.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread scale = new Thread(() -> {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                OutputStream out = s.getOutputStream();
                // Reads until the driver closes the connection. Any error, including a socket
                // closed at teardown, is swallowed so the thread ends quietly.
                for (String line; (line = in.readLine()) != null; ) {
                    received.add(line);
                    out.write("OK\n".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (Exception ignored) {
            }
        });
        scale.setDaemon(true);
        scale.start();
    }

    @After
    public void stopScale() throws Exception {
        server.close();
    }

    private ScaleDeviceSetting setting() {
        // Only ip and port are set; every other field keeps Gson's defaults.
        return new Gson().fromJson("{\"ip\":\"127.0.0.1\",\"port\":" + server.getLocalPort() + "}", ScaleDeviceSetting.class);
    }

    private Product apple(String plu, String unit) {
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setName("苹果");
        sdkProduct.setBarcode("12345");
        sdkProduct.setSellPrice(new BigDecimal("12.50"));
        sdkProduct.setShelfLife(3);
        sdkProduct.setBaseUnitName(unit);
        Product product = new Product(sdkProduct, BigDecimal.ONE);
        product.setPluCode(plu);
        product.setIsCounting(0);
        return product;
    }

    @Test
    public void socketScaleSendsOneRecordLinePerProductWithFourDigitPlu() throws Exception {
        SocketScale scale = new SocketScale();
        // connect reports its own code first, so results.get(0) is the connect result and
        // results.get(1) the send result.
        scale.connect(setting(), (code, msg) -> results.add(code + ""));
        // The PLU "100012" has six digits; SocketScale keeps the last four, 0012, and names the
        // cut in its message. The record line is compared whole.
        scale.sendProducts(Collections.singletonList(apple("100012", "kg")), true, (code, msg) -> results.add(code + ":" + msg));

        assertEquals("200", results.get(0));
        assertEquals("200:PLU超出称要求长度(4位)已自动截断\n\t商品: 苹果  PLU: 0012\n", results.get(1));
        assertEquals("!0V0012A0012345001250000000000300000000000000000000000000000000000000000000000000"
                + "B38272591C00D00E", received.get(0));
    }

    @Test
    public void pluScaleSendsSixDigitPluPricedInCentsByTheProductUnit() throws Exception {
        PluScale scale = new PluScale();
        scale.connect(setting(), (code, msg) -> results.add(code + ""));
        // The PLU "1234567" has seven digits and is cut to the last six, 234567. Per the expected
        // line, unit 斤 maps to UNIT_500G and the price 12.50 is sent as 1250.
        scale.sendProducts(Collections.singletonList(apple("1234567", "斤")), true, (code, msg) -> results.add(code + ":" + msg));

        assertEquals("[200, 200:PLU超出称要求长度(6位)已自动截断\n\t商品: 苹果  PLU: 234567\n]", results.toString());
        assertEquals("PLU 234567 name=苹果 barcodeType=99 item=0012345 dept=00 price=1250 shelfDays=3 unit=UNIT_500G",
                received.get(0));
    }

    @Test
    public void pluScalePutsEachPluOnItsOwnHotKey() throws Exception {
        Product apple = apple("1", "kg");
        // Apple goes on key 3 and pear on key 1. Each PLU is padded to six digits (for example, 2
        // becomes 000002) and the PLUs are listed by key number, with an empty field for a key
        // that has no product.
        apple.setHotKey(3);
        Product pear = apple("2", "kg");
        pear.setHotKey(1);
        PluScale scale = new PluScale();
        scale.connect(setting(), (code, msg) -> results.add(code + ""));
        scale.sendHotkeys(Arrays.asList(apple, pear), true, (code, msg) -> results.add(code + ":" + msg));

        // key 1 takes the second product, key 2 stays empty
        assertEquals("[200, 200:null]", results.toString());
        assertEquals("HOTKEYS 000002,,000001", received.get(0));
    }
}

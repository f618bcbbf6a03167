/*
 * Runs a local HTTP server as the printer cloud and points the cloud.printer.url system property
 * at it. It then queues a three-line text job for an XmlReceiptPrinter built from a device serial
 * and key. The server decodes the posted form, so the test can compare it with the expected sn,
 * key and content fields, where each non-blank line becomes a TEXT tag. The job's status is polled
 * until it reaches 3.
 */
package app.print.productsale;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import com.sun.net.httpserver.HttpServer;

import app.config.AppState;
import app.config.EventBusHolder;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TextPrintJob;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.SdkUser;

@RunWith(RobolectricTestRunner.class)
public class XmlReceiptPrinterTest {

    @Test
    public void jobLinesReachThePrinterCloudAsTextTagsInMillimetres() throws Exception {
        SdkUser user = new SdkUser();
        user.setAccount("demo");
        user.setUserId(1L);
        AppState.sdkUser = user;
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        // A one-element array lets the handler lambda hand the decoded form back to the test
        // thread.
        String[] form = {null};
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cloud.createContext("/print", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                for (int b; (b = in.read()) != -1; ) body.write(b);
            }
            // The body is URL-decoded, so the assertion compares plain tags instead of
            // percent-escapes.
            form[0] = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
            // A length of -1 sends status 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        cloud.start();
        System.setProperty("cloud.printer.url", "http://127.0.0.1:" + cloud.getAddress().getPort() + "/print");
        SdkCloudPrinter device = new SdkCloudPrinter();
        device.setSn("XP01");
        device.setKey("k1");
        // Rows sit at 0, 24 and 48 dots; the blank middle row prints nothing, and 汤 at 48 dots
        // becomes y=6 mm (48 / 8).
        TextPrintJob job = new TextPrintJob("米饭 <大>\n\n汤\n");
        try {
            EventBusHolder.printQueue.addJob(job, new XmlReceiptPrinter(device));
            // Waits up to 400 × 25 ms = 10 s for the status to reach 3.
            for (int i = 0; i < 400 && job.getStatus() < 3; i++) Thread.sleep(25);
        } finally {
            // Runs even when queuing or waiting throws, so the property and the server do not
            // outlive this test.
            System.clearProperty("cloud.printer.url");
            cloud.stop(0);
        }

        // rows 24 dots apart, written in mm (dots / 8); the blank row draws nothing; markup escaped
        assertEquals("sn=XP01&key=k1&content=<TEXT x=\"0\" y=\"0\" xw=\"1\" yh=\"1\" f=\"7\" r=\"0\">米饭 &lt;大&gt;</TEXT>"
                + "<TEXT x=\"0\" y=\"6\" xw=\"1\" yh=\"1\" f=\"7\" r=\"0\">汤</TEXT>", form[0]);
        assertEquals(3, job.getStatus());
    }
}

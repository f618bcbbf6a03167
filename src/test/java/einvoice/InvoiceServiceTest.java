package einvoice;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import api.ApiConfig;
import cloud.CloudServer;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.MiRleInvoiceNumberResult;

/** An invoice-number request goes as XML to the e-invoice platform (cloud stand-in) and its XML answer is read. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceServiceTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and getUrl reports the chosen one.
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void invoiceNumberRequestReachesPlatform() {
        ManagerApp.getInstance().getSharedPreferences(InvoiceConfig.PREFS, Context.MODE_PRIVATE).edit()
                .putString("sellerId", "12345678").putString("posNo", "P01").putString("posSn", "SN9").apply();
        // The reference holds whichever callback ran: an Exception on failure or the parsed result
        // on success.
        AtomicReference<Object> answer = new AtomicReference<>();
        InvoiceService.requestInvoiceNumber(new InvoiceHttpClient.Callback() {
            @Override
            public void failed(Exception e) {
                answer.set(e);
            }

            @Override
            public void success(Object result) {
                answer.set(result);
            }
        });
        // The answer is read as soon as the call returns, so the callback must already have run. A
        // failure leaves an Exception there and the cast throws.
        assertEquals("1", ((MiRleInvoiceNumberResult) answer.get()).REPLY);
        JsonObject request = server.table("einvoiceRequests").get(0).getAsJsonObject();
        // The four recorded fields are joined with spaces: the function code, then sellerId, posNo
        // and posSn from the preferences written above.
        assertEquals("A01 12345678 P01 SN9", CloudServer.text(request, "FUNCTIONCODE") + " " + CloudServer.text(request, "SELLERID")
                + " " + CloudServer.text(request, "POSID") + " " + CloudServer.text(request, "POSSN"));
    }
}

package app.cardreader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import terminal.CampusCardTerminal;

/** A card payment on the serial card terminal (新开普 frames) at the till's port, /dev/COM1. */
@RunWith(RobolectricTestRunner.class)
public class SerialCardReaderTest {
    @Test
    public void payingSendsTheAmountFrameAndAnswersTheCardTheTerminalReports() throws Exception {
        CampusCardTerminal terminal = CampusCardTerminal.attach("COM1");
        SerialCardReader reader = new SerialCardReader();
        PaymentRequest2 request = new PaymentRequest2();
        request.label = new BigDecimal("12.34");
        List<String> results = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        reader.pay(null, new PaymentArgs(), 1234, request, new PaymentListener() {
            @Override
            public void onSuccess(PaymentResult result) {
                results.add(result.getCardNo() + "/" + result.getOrderNo());
                done.countDown();
            }

            @Override
            public void onFailure(String message) {
                results.add(message);
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        terminal.detach();

        assertEquals("[12345/]", results.toString());
        assertEquals(10000 - 1234, terminal.balanceCents);
    }
}

/*
 * Tests SerialCardReader against a card terminal on the port COM1. The first test uses an attached
 * terminal object that answers payment frames and keeps a balance. The second serves the port
 * itself as a Unix socket and sends its reply in two writes. In both tests pay is given 1234
 * alongside a request amount of 12.34, and a latch releases the test once either listener callback
 * has recorded a result.
 */
package app.cardreader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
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
        CardPaymentRequest request = new CardPaymentRequest();
        request.amount = new BigDecimal("12.34");
        List<String> results = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        reader.pay(null, new PaymentArgs(), 1234, request, new PaymentListener() {
            @Override
            public void onSuccess(PaymentResult result) {
                // The card number and order number are joined with "/", so "[12345/]" means card
                // 12345 and an empty order number.
                results.add(result.getCardNo() + "/" + result.getOrderNo());
                done.countDown();
            }

            @Override
            public void onFailure(String message) {
                results.add(message);
                done.countDown();
            }
        });
        // The await result is not checked. On a timeout results stays empty, and the assertion
        // below fails instead.
        done.await(10, TimeUnit.SECONDS);
        terminal.detach();

        assertEquals("[12345/]", results.toString());
        // The payment must take exactly 1234 cents off the terminal's balance.
        assertEquals(10000 - 1234, terminal.balanceCents);
    }

    @Test
    public void aReplyArrivingInTwoPiecesIsStillThePayment() throws Exception {
        // The port node lives in the directory named by serial.dev, by default target/serial-dev.
        // Any old node is deleted first because binding a Unix socket fails when its path already
        // exists.
        File node = new File(System.getProperty("serial.dev", "target/serial-dev"), "COM1");
        node.getParentFile().mkdirs();
        Files.deleteIfExists(node.toPath());
        ServerSocketChannel port = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        port.bind(UnixDomainSocketAddress.of(node.toPath()));
        new Thread(() -> {
            try (SocketChannel line = port.accept()) {
                // Reading the request first keeps the reply from going out before the reader has
                // written its payment frame.
                line.read(ByteBuffer.allocate(12));
                // The value 12345 formatted into the reply is the card number that the assertion
                // expects.
                byte[] reply = new BigInteger("5A00010152001200" + String.format("%020X%08X%08X", 12345, 1234, 8766) + "00", 16).toByteArray();
                // The reply is split after 10 bytes with a 300 ms pause, so the reader has to join
                // the two reads into one frame.
                line.write(ByteBuffer.wrap(reply, 0, 10));
                Thread.sleep(300);
                line.write(ByteBuffer.wrap(reply, 10, reply.length - 10));
                // The connection is held open for a second so the reader is not cut off before it
                // has processed the reply.
                Thread.sleep(1000);
            } catch (Exception ignored) {
            }
        }).start();
        SerialCardReader reader = new SerialCardReader();
        CardPaymentRequest request = new CardPaymentRequest();
        request.amount = new BigDecimal("12.34");
        List<String> results = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        reader.pay(null, new PaymentArgs(), 1234, request, new PaymentListener() {
            @Override
            public void onSuccess(PaymentResult result) {
                results.add(result.getCardNo());
                done.countDown();
            }

            @Override
            public void onFailure(String message) {
                results.add(message);
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        port.close();
        Files.deleteIfExists(node.toPath());

        // The split reply must still yield card 12345 through onSuccess.
        assertEquals("[12345]", results.toString());
    }
}

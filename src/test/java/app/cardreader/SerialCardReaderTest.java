package app.cardreader;

import static org.junit.Assert.assertEquals;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.HexUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A card payment on the serial card terminal (新开普 frames), a local socket node standing in for the terminal. */
@RunWith(RobolectricTestRunner.class)
public class SerialCardReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void payingSendsTheAmountFrameAndAnswersTheCardTheTerminalReports() throws Exception {
        Path node = folder.getRoot().toPath().resolve("ttyCard");
        ServerSocketChannel terminal = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        terminal.bind(UnixDomainSocketAddress.of(node));
        List<String> frames = new ArrayList<>();
        Thread answer = new Thread(() -> {
            try (SocketChannel port = terminal.accept()) {
                ByteBuffer buf = ByteBuffer.allocate(64);
                port.read(buf);
                frames.add(HexUtil.bytesToHex(java.util.Arrays.copyOf(buf.array(), buf.position())));
                // success: card 12345, amount 1234 cents, balance 100.00
                port.write(ByteBuffer.wrap(HexUtil.hexToBytes("5A000101520012" + "00"
                        + "00000000000000003039" + "000004D2" + "00002710" + "00")));
            } catch (Exception ignored) {
            }
        });
        answer.start();
        ManagerApp.getInstance().getSharedPreferences("device_settings", 0).edit()
                .putString("serialPortPath", node.toString()).commit();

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
        answer.join(1000);
        terminal.close();

        assertEquals("[5A000101A20004000004D270]", frames.toString());
        assertEquals("[12345/]", results.toString());
    }
}

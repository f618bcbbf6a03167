// Stand-in for the serial campus-card (一卡通) payment terminal that app.cardreader.SerialCardReader drives (frames
// 5A, 2-byte sequence, 01, command, then for a pay the 2-byte length and the amount in cents, and an XOR checksum).
// attach(name) connects it to the serial port /dev/<name> of this machine: a Unix-domain socket node of that name in
// the stand-in devices' folder (system property serial.dev, default target/serial-dev), where the serial-port
// stand-in looks for /dev nodes the host lacks. A pay (A2) is paid from the card laid on it (cardNumber,
// balanceCents): it answers 52 with result 00, the card number, the amount and the balance left, or 33 (余额不足)
// when the balance is short. A cancel (A4) answers 54.
package terminal;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;

public class CampusCardTerminal {
    public long cardNumber = 12345;
    public long balanceCents = 10000;
    private final File node;
    private final ServerSocketChannel port;

    private CampusCardTerminal(File node) throws IOException {
        this.node = node;
        node.getParentFile().mkdirs();
        Files.deleteIfExists(node.toPath());
        port = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        port.bind(UnixDomainSocketAddress.of(node.toPath()));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    SocketChannel line = port.accept();
                    Thread serve = new Thread(() -> serve(line), "card-terminal");
                    serve.setDaemon(true);
                    serve.start();
                }
            } catch (IOException closed) {
            }
        }, "card-terminal-port");
        accept.setDaemon(true);
        accept.start();
    }

    public static CampusCardTerminal attach(String name) throws IOException {
        return new CampusCardTerminal(new File(System.getProperty("serial.dev", "target/serial-dev"), name));
    }

    public void detach() throws IOException {
        port.close();
        Files.deleteIfExists(node.toPath());
    }

    private void serve(SocketChannel line) {
        ByteBuffer in = ByteBuffer.allocate(256);
        try (line) {
            while (line.read(in) > 0) {
                in.flip();
                while (in.remaining() >= 6 && in.get(in.position()) == 0x5A) {
                    int command = in.get(in.position() + 4) & 0xFF;
                    int size = command == 0xA2 ? 12 : 6;
                    if (in.remaining() < size) {
                        break;
                    }
                    byte[] frame = new byte[size];
                    in.get(frame);
                    line.write(ByteBuffer.wrap(answer(frame, command)));
                }
                in.compact();
            }
        } catch (IOException ignored) {
        }
    }

    private synchronized byte[] answer(byte[] frame, int command) {
        String sequence = String.format("%02X%02X", frame[1], frame[2]);
        String reply;
        if (command == 0xA2) {
            long amount = new BigInteger(1, new byte[]{frame[7], frame[8], frame[9], frame[10]}).longValue();
            boolean paid = amount <= balanceCents;
            if (paid) {
                balanceCents -= amount;
            }
            reply = sequence + "0152" + "0012" + (paid ? "00" : "33")
                    + String.format("%020X%08X%08X", cardNumber, amount, balanceCents);
        } else {
            reply = sequence + "0154" + "000100";
        }
        byte[] body = new BigInteger("01" + reply, 16).toByteArray();
        byte[] out = new byte[body.length + 1];
        out[0] = 0x5A;
        byte check = 0;
        for (int i = 1; i < body.length; i++) {
            out[i] = body[i];
            check ^= body[i];
        }
        out[body.length] = check;
        return out;
    }
}

// Stand-in for the serial port of the serial-port library (android_serialport_api; no registry serves it, and its
// native part opens and configures a tty). It opens the device node it is given for reading and writing: a tty as
// file streams (the baud rate and flags are the tty's own settings here), a Unix-domain socket node (such as a
// terminal emulator or a test listens on) as a socket connection. A /dev node this machine lacks is looked for in
// the folder of the devices' stand-ins (system property serial.dev, default target/serial-dev; e.g.
// terminal.CampusCardTerminal). An absent node fails with an IOException.
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;

public class SerialPortInterface {
    private final InputStream inputStream;
    private final OutputStream outputStream;

    public SerialPortInterface(File device, int baudrate, int flags) throws IOException {
        File attached = new File(System.getProperty("serial.dev", "target/serial-dev"), device.getName());
        if (!device.exists() && device.getPath().startsWith("/dev/") && attached.exists()) {
            device = attached;
        }
        if (!device.exists()) {
            throw new IOException("no serial device " + device);
        }
        if (((Integer) Files.getAttribute(device.toPath(), "unix:mode") & 0170000) == 0140000) {
            SocketChannel channel = SocketChannel.open(StandardProtocolFamily.UNIX);
            channel.connect(UnixDomainSocketAddress.of(device.toPath()));
            inputStream = new Received(channel);
            outputStream = new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
                    while (buffer.hasRemaining()) {
                        channel.write(buffer);
                    }
                }

                @Override
                public void close() throws IOException {
                    channel.close();
                }
            };
        } else {
            inputStream = new FileInputStream(device);
            outputStream = new FileOutputStream(device);
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    /** The bytes read from a socket so far, with available() counting them as a tty's does. */
    private static class Received extends InputStream {
        private final LinkedBlockingQueue<Integer> bytes = new LinkedBlockingQueue<>();

        Received(SocketChannel source) {
            Thread pump = new Thread(() -> {
                ByteBuffer buf = ByteBuffer.allocate(1024);
                try {
                    while (source.read(buf) > 0) {
                        buf.flip();
                        while (buf.hasRemaining()) {
                            bytes.add(buf.get() & 0xFF);
                        }
                        buf.clear();
                    }
                } catch (IOException ignored) {
                }
                bytes.add(-1);
            }, "serial-port-read");
            pump.setDaemon(true);
            pump.start();
        }

        @Override
        public int available() {
            Integer head = bytes.peek();
            return head == null || head < 0 ? 0 : bytes.size();
        }

        @Override
        public int read() throws IOException {
            try {
                int b = bytes.take();
                if (b < 0) {
                    bytes.add(-1);
                }
                return b;
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            int first = read();
            if (first < 0) {
                return -1;
            }
            b[off] = (byte) first;
            int n = 1;
            while (n < len && available() > 0) {
                b[off + n++] = (byte) (int) bytes.poll();
            }
            return n;
        }
    }
}

package scale.standin;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a networked barcode label scale (the TCP scale SocketScale sends products and hot
 * keys to): listens on 127.0.0.1 at a port of its own, answers each command line it gets ("!0V..."
 * a PLU record, "!0L..." a hot key page) with "0" and keeps the lines, which lines() reports.
 */
public class LabelScaleStandIn implements Closeable {

    private final ServerSocket server;
    private final List<String> lines = new CopyOnWriteArrayList<>();

    public LabelScaleStandIn() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(this::serve, "label-scale");
        serving.setDaemon(true);
        serving.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The command lines received, in order. */
    public List<String> lines() {
        return lines;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                InputStream in = client.getInputStream();
                OutputStream out = client.getOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    for (String line : new String(buffer, 0, n, StandardCharsets.UTF_8).split("\r?\n")) {
                        if (!line.isEmpty()) {
                            lines.add(line);
                        }
                    }
                    out.write("0\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
            } catch (IOException closed) {
                // the scale was switched off (close) or the till hung up
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}

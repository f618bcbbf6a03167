/*
 * Opens one TCP socket per receipt. print() connects, then lets TicketPrinter write the GBK lines,
 * drawer kick and cut through getOutputStream() and flush them. It closes the socket even when
 * writing fails.
 */
package print;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * A receipt printer on the network: ESC/POS over a TCP connection to ip:port (9100), opened for
 * each job.
 */
public class NetTicketPrinter extends TicketPrinter {

    private final String ip;
    private final int port;
    private Socket socket;

    public NetTicketPrinter(String ip, int port, int index, int lineWidth) {
        this.ip = ip;
        this.port = port;
        this.index = index;
        this.lineWidth = lineWidth;
        this.name = ip;
        this.showName = ip;
    }

    @Override
    protected OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public synchronized void print(List<String> lines, boolean openDrawer, boolean cut) throws IOException {
        // A new socket is needed each time because a closed one cannot reconnect. The lock keeps a
        // second job from swapping it out mid-print.
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), 5000);
            super.print(lines, openDrawer, cut);
        } finally {
            socket.close();
        }
    }
}

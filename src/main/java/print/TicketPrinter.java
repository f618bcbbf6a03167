package print;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

import app.print.productsale.Printer;

/**
 * A receipt printer speaking ESC/POS over an output stream (USB, serial, network): the lines are
 * written as GBK text, the drawer kick is ESC p, the cut GS V.
 */
public abstract class TicketPrinter extends Printer {

    private static final Charset GBK = Charset.forName("GBK");

    /** A scale's built-in receipt printer (item names are filled in place, not padded). */
    protected boolean scaleWeight;

    protected abstract OutputStream getOutputStream() throws IOException;

    public boolean isScaleWeight() {
        return scaleWeight;
    }

    @Override
    public void print(List<String> lines, boolean openDrawer, boolean cut) throws IOException {
        for (String line : lines) {
            write(line);
        }
        if (openDrawer) {
            kickDrawer();
        }
        if (cut) {
            cutPaper();
        }
        getOutputStream().flush();
    }

    protected void write(String text) throws IOException {
        getOutputStream().write(text.getBytes(GBK));
    }

    protected void kickDrawer() throws IOException {
        getOutputStream().write(new byte[]{0x1b, 'p', 0, 25, (byte) 250});
    }

    protected void cutPaper() throws IOException {
        write(lineFeed + lineFeed + lineFeed);
        write(cutLine);
    }
}

package print.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import print.TicketPrinter;

/**
 * Stand-in for a receipt printer (ESC/POS device): writes the lines it gets as readable text, the
 * drawer kick as "[DRAWER]" and the cut as "[CUT]" (see PrintOut for where). Told to fail
 * ({@link #setOffline}), it throws as an unplugged printer does.
 */
public class ReceiptPrinterStandIn extends TicketPrinter {

    private final PrintOut out;
    private volatile boolean offline;

    public ReceiptPrinterStandIn(String name, int index, int device, int lineWidth) {
        this.name = name;
        this.showName = name;
        this.index = index;
        this.device = device;
        this.lineWidth = lineWidth;
        this.out = new PrintOut(name);
        DH_STR = DHDW_STR = CLR_H_STR = CLR_HW_STR = "";
        largeStart = largeEnd = bigBoldOn = bigBoldOff = "";
        blockStyleOn = blockStyleOff = inlineStyleOn = inlineStyleOff = tagStart = tagEnd = "";
        boldStart = boldEnd = emphasisStart = emphasisEnd = emphasisOn = emphasisOff = "";
        highlightOn = highlightOff = styleStart = styleEnd = "";
        reverseStart = rtlCommand = startCommand = "";
        cutLine = "[CUT]\n";
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** All text printed so far. */
    public String getText() {
        return out.text();
    }

    public void clear() {
        out.clear();
    }

    @Override
    public void print(List<String> lines, boolean openDrawer, boolean cut) throws IOException {
        if (offline) {
            throw new IOException(name + " offline");
        }
        super.print(lines, openDrawer, cut);
    }

    @Override
    protected OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                // text goes through write(String)
            }
        };
    }

    @Override
    protected void write(String text) throws IOException {
        out.write(text);
    }

    @Override
    protected void kickDrawer() throws IOException {
        out.write("[DRAWER]\n");
    }

    @Override
    protected void cutPaper() throws IOException {
        out.write(cutLine);
    }
}

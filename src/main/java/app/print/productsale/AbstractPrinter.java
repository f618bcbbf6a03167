package app.print.productsale;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * A label printer speaking TSPL over an output stream. A label job's lines are the text of its
 * labels, each label ending with a "finish" line: every label becomes one SIZE/CLS ... PRINT page,
 * one text row per line.
 */
public abstract class AbstractPrinter extends Printer {

    private static final Charset GBK = Charset.forName("GBK");
    /** Label size in mm. */
    protected int labelWidth = 40;
    protected int labelHeight = 30;
    private int row;

    public AbstractPrinter() {
        // label text has no ESC/POS commands
        DH_STR = DHDW_STR = CLR_H_STR = CLR_HW_STR = "";
        largeStart = largeEnd = bigBoldOn = bigBoldOff = "";
        blockStyleOn = blockStyleOff = inlineStyleOn = inlineStyleOff = tagStart = tagEnd = "";
        boldStart = boldEnd = emphasisStart = emphasisEnd = emphasisOn = emphasisOff = "";
        highlightOn = highlightOff = styleStart = styleEnd = "";
        reverseStart = rtlCommand = startCommand = cutLine = "";
    }

    protected abstract OutputStream getOutputStream() throws IOException;

    @Override
    public void print(List<String> lines, boolean openDrawer, boolean cut) throws IOException {
        boolean open = false;
        for (String line : lines) {
            if ("finish".equals(line.trim())) {
                if (open) {
                    endLabel();
                }
                open = false;
                continue;
            }
            if (!open) {
                beginLabel();
                open = true;
            }
            for (String row : line.replace("\r", "").split("\n")) {
                if (!row.isEmpty()) {
                    printText(row);
                }
            }
        }
        if (open) {
            endLabel();
        }
        getOutputStream().flush();
        endJob();
        if (!completePrint()) {
            throw new IOException(getName() + " did not print the job");
        }
    }

    /** Opens the device (one that connects first, e.g. over Bluetooth); the queue calls it on registering. */
    public boolean initPrinter() {
        return true;
    }

    /** A job's bytes are all written. */
    public void endJob() {
    }

    /** Sends the ended jobs' bytes; false when the device did not print them. */
    public boolean completePrint() {
        return true;
    }

    /** Closes the device's connection; the queue calls it when it drops the printer. */
    public void shutdown() {
    }

    protected void beginLabel() throws IOException {
        row = 0;
        write("SIZE " + labelWidth + " mm," + labelHeight + " mm\r\nGAP 2 mm,0 mm\r\nCLS\r\n");
    }

    protected void printText(String text) throws IOException {
        write("TEXT 8," + (8 + 28 * row++) + ",\"TSS24.BF2\",0,1,1,\"" + text.replace("\"", "\\[\"]") + "\"\r\n");
    }

    protected void endLabel() throws IOException {
        write("PRINT 1\r\n");
    }

    private void write(String s) throws IOException {
        getOutputStream().write(s.getBytes(GBK));
    }
}

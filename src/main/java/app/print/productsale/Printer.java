package app.print.productsale;

import java.io.IOException;
import java.util.List;

/**
 * A printer device as the print jobs see it: the format strings a job puts into its lines (line
 * ends, bold, double size ...), the paper geometry (characters per line) and the device's identity.
 * The print queue hands each accepted job's lines to {@link #print}; a device writes them out and
 * kicks the drawer / cuts when asked.
 * <p>
 * Format strings default to ESC/POS commands; a device with another command language sets its own.
 */
public abstract class Printer {

    private static final String ESC = "\u001b";
    private static final String GS = "\u001d";

    // line ends
    public String lineEnd = "\n";
    public String newLine = "\n";
    public String lineBreak = "\n";
    public String lineFeed = "\n";
    public String blankLine = "\n";
    public String lineSeparator = "\n";
    public String LF = "\n";
    public String rowEnd = "\n";
    public String sectionEnd = "\n";
    public String cutLine = GS + "V" + (char) 66 + (char) 3;

    // character size: double height / double height and width, and back to normal
    public String DH_STR = GS + "!" + (char) 0x01;
    public String DHDW_STR = GS + "!" + (char) 0x11;
    public String CLR_H_STR = GS + "!" + (char) 0x00;
    public String CLR_HW_STR = GS + "!" + (char) 0x00;
    public String largeStart = DHDW_STR;
    public String largeEnd = CLR_HW_STR;
    public String bigBoldOn = ESC + "E" + (char) 1 + DHDW_STR;
    public String bigBoldOff = CLR_HW_STR + ESC + "E" + (char) 0;
    public String blockStyleOn = DH_STR;
    public String blockStyleOff = CLR_H_STR;
    public String inlineStyleOn = DHDW_STR;
    public String inlineStyleOff = CLR_HW_STR;
    public String tagStart = DHDW_STR;
    public String tagEnd = CLR_HW_STR;

    // emphasis (bold)
    public String boldStart = ESC + "E" + (char) 1;
    public String boldEnd = ESC + "E" + (char) 0;
    public String emphasisStart = boldStart;
    public String emphasisEnd = boldEnd;
    public String emphasisOn = boldStart;
    public String emphasisOff = boldEnd;
    public String highlightOn = boldStart;
    public String highlightOff = boldEnd;
    public String styleStart = boldStart;
    public String styleEnd = boldEnd;

    // other commands
    public String reverseStart = GS + "B" + (char) 1;
    public String rtlCommand = ESC + "a" + (char) 2;
    public String startCommand = ESC + "@";
    public String sectionLine = "";
    public String divider = "-";
    public String header = "";
    public String contentFormat = "%s";
    public String amountSuffix = "";

    /** Characters per line: 32 (58 mm), 48 (80 mm) or 64. */
    protected int lineWidth = 32;
    /** The registered printer's uid (receipt 1, kitchen 2.., label 3, price label 4 ...). */
    protected int index;
    /** Device kind the job routing asks about (0 receipt, 1 kitchen, 2 web order, 3 table/kitchen, 4 price label, 5 one copy). */
    protected int device;
    /** The target (user printer) uid jobs are sent to. */
    protected long targetUid;
    protected String name = "";
    protected String showName = "";

    public int getLineWidth() {
        return lineWidth;
    }

    public int charsPerLine() {
        return lineWidth;
    }

    public int lineLength() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** An ESC/POS device prints a line as sent, so the jobs wrap long text themselves; a device that wraps overrides it. */
    public boolean supportsAutoWrap() {
        return false;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public String getShowName() {
        return showName;
    }

    public int getDevice() {
        return device;
    }

    public long getTargetUid() {
        return targetUid;
    }

    /**
     * Sends one job's lines to the device: the lines as given (each carries its own line end),
     * then the drawer kick when asked, then the cut when asked.
     */
    public abstract void print(List<String> lines, boolean openDrawer, boolean cut) throws IOException;
}

package print.standin;

import java.io.IOException;
import java.io.OutputStream;

import app.print.productsale.AbstractPrinter;

/**
 * Stand-in for a label printer (TSPL device): writes each label it gets as readable text, each
 * label under a "--- label ---" line (see PrintOut for where).
 */
public class LabelPrinterStandIn extends AbstractPrinter {

    private final PrintOut out;

    public LabelPrinterStandIn(String name, int index, int lineWidth) {
        this.name = name;
        this.showName = name;
        this.index = index;
        this.lineWidth = lineWidth;
        this.out = new PrintOut(name);
    }

    /** All labels printed so far. */
    public String getText() {
        return out.text();
    }

    public void clear() {
        out.clear();
    }

    @Override
    protected OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                // text goes through the label calls
            }
        };
    }

    @Override
    protected void beginLabel() throws IOException {
        out.write("--- label ---\n");
    }

    @Override
    protected void printText(String text) throws IOException {
        out.write(text + "\n");
    }

    @Override
    protected void endLabel() {
    }
}

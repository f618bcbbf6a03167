package print;

import app.print.productsale.AbstractPrinter;

/**
 * A label printer that prints only product labels (LabelPrinter jobs).
 */
public abstract class LabelDevice extends AbstractPrinter {
}

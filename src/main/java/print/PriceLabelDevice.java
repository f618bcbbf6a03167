package print;

/**
 * A label printer that prints only price labels (PriceLabelPrinter jobs).
 */
public abstract class PriceLabelDevice extends LabelDevice {
}

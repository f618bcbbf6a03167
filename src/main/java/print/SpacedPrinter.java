package print;

/** A printer that feeds configured blank lines before a receipt's dividers. */
public interface SpacedPrinter {

    int getBlankLineCount();
}

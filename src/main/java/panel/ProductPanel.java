package panel;

/** The product side of the sell screen (MainActivity.productPanel; nothing reads it yet). */
public class ProductPanel {
}

package panel;

/** The cart side of the sell screen (MainActivity.cartPanel; nothing reads it yet). */
public class CartPanel {
}

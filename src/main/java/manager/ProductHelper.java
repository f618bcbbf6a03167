package manager;

/** The till's product helper (MainActivity.productHelper; nothing reads it yet). */
public class ProductHelper {
}

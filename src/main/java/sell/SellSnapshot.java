package sell;

/** A copy of the sale the till keeps (MainActivity.sellSnapshot; nothing reads it yet). */
public class SellSnapshot {
}

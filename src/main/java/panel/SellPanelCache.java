package panel;

/** The sell panel the till keeps between its sell screens (MainActivity.sellPanelCache; nothing reads it yet). */
public class SellPanelCache {
}

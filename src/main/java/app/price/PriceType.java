package app.price;

/** Which of a product's prices a list shows or a flow uses (passed on as the ordinal). */
public enum PriceType {
    SELL_PRICE,
    PURCHASE_PRICE,
    WHOLESALE_PRICE,
    LAST_BUY_PRICE
}

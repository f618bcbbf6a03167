package app.checkout.surcharge;

/** The data of the sale in progress (cart, customer, discounts), held by SellingManager.sellingData. */
public class SellingData {
}

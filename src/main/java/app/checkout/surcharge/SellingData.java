package app.checkout.surcharge;

/** The data of the sale in progress (cart, customer, discounts), held by SellingManager.sellingData. */
public class SellingData {

    /** The member of the sale, null when none. */
    public cn.valririo.www.vo.SdkCustomer customer;
    /** The product lines of the sale. */
    public java.util.List<cn.valririo.www.mo.Product> products = new java.util.ArrayList<>();

    /** The member the sale is put on credit (debt) for. */
    public cn.valririo.www.vo.SdkCustomer debtSubject;
}

/*
 * Bundles the data returned for one web order into a single serializable holder: the order record,
 * its packages, items, pay records, a weight refund request with per-item lines, and refund
 * requests and logs. Every field is read through a getter only. The class declares no setters and
 * no constructor taking values, so nothing in it assigns the fields, and any field left unfilled
 * reads null. Each list getter returns the stored list itself, so a caller's changes to it show in
 * this object.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SdkProductOrderPackage;
import java.io.Serializable;
import java.util.List;

public class ProductOrderInfo implements Serializable {
    /**
     * Fixed at 1, so Java serialization accepts streams written under this value; changing it
     * makes previously serialized instances fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Productorder productOrder;
    private List<SdkProductOrderPackage> productOrderPackageList;
    private WeightRefundRequest weightRefundRequest;
    private List<ProductOrderWeightRefundRequestItemList> productOrderWeightRefundRequestItemList;
    private List<Item> productOrderItemList;
    private List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList;
    private List<ProductOrderPayInfoWeightRefundLogList> productOrderPayInfoWeightRefundLogList;
    private List<OrderPayInfo> productOrderPayInfoList;
    /**
     * Written fully qualified because SyncProductOrderRefundRequest is not imported above.
     */
    private java.util.List<cn.valririo.www.vo.SyncProductOrderRefundRequest> productOrderRefundRequestList;

    public Productorder getProductOrder() {
        return productOrder;
    }

    public List<SdkProductOrderPackage> getProductOrderPackageList() {
        return productOrderPackageList;
    }

    public WeightRefundRequest getWeightRefundRequest() {
        return weightRefundRequest;
    }

    public List<ProductOrderWeightRefundRequestItemList> getProductOrderWeightRefundRequestItemList() {
        return productOrderWeightRefundRequestItemList;
    }

    public List<Item> getProductOrderItemList() {
        return productOrderItemList;
    }

    public List<ProductOrderPayInfoRefundLog> getProductOrderPayInfoRefundLogList() {
        return productOrderPayInfoRefundLogList;
    }

    public List<ProductOrderPayInfoWeightRefundLogList> getProductOrderPayInfoWeightRefundLogList() {
        return productOrderPayInfoWeightRefundLogList;
    }

    public List<OrderPayInfo> getProductOrderPayInfoList() {
        return productOrderPayInfoList;
    }

    public java.util.List<cn.valririo.www.vo.SyncProductOrderRefundRequest> getProductOrderRefundRequestList() {
        return productOrderRefundRequestList;
    }
}

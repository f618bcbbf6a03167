package points;

import cn.valririo.www.mo.thirdParty.point.CustomerPoint;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import ident.IdUtil;

/** The points record of the customer a point payment is being made for, and that payment's order number; null when none is prepared. */
public class CustomerPointHelper {

    private static CustomerPoint customerPoint;
    private static String orderNo;

    public static CustomerPoint getCustomerPoint() {
        return customerPoint;
    }

    public static String getOrderNo() {
        return orderNo;
    }

    /** A point payment by this pay method for the customer (none with a null customer or method). */
    public static void prepare(SdkCustomer customer, SdkCustomerPayMethod payMethod) {
        if (customer == null || payMethod == null) {
            customerPoint = null;
            orderNo = null;
            return;
        }
        CustomerPoint point = new CustomerPoint();
        point.setCustomerUid(customer.getUid());
        point.setPoint(customer.getPoint());
        customerPoint = point;
        orderNo = IdUtil.createId();
    }
}

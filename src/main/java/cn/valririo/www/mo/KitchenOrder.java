/*
 * Builds a kitchen order as a printer job. Callers fill it through setters or
 * setToBakeKdsPropertyByAppointment, then toPrintStrings turns it into one JSON line. The JSON
 * carries this class's own fields plus the uid inherited from BasePrinter; the other BasePrinter
 * fields are left out. getIsDineByTicketDeliveryType is a static helper that maps a ticket
 * delivery type to the 0 or 1 kept in isDine.
 */
package cn.valririo.www.mo;

import app.print.productsale.Printer;
import cn.valririo.www.hardware.printer.oject.BasePrinter;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An order sent to the kitchen: a print job for kitchen display devices (device 3, print kind 1),
 * which take the order as JSON.
 */
public class KitchenOrder extends BasePrinter implements Serializable {
    /**
     * Gson skips static fields, so this constant never appears in the JSON.
     */
    private static final long serialVersionUID = 1L;

    private String appointmentOrderNO;
    private String webOrderNo;
    private String sysAppointmentNo;
    private long appointmentUid;
    /**
     * Boxed, so it stays null until setOrderId runs. While null it is left out of the JSON, since
     * Gson omits null fields by default.
     */
    private Long orderId;
    private int orderState;
    private String datetime;
    private String reservationTime;
    private List<SdkKitchenProductItem> productItems;
    private int mealnotice;
    private String orderType;
    private String numberName;
    private String CID;
    private String edition;
    private String cashierName;
    private List<SdkTicketPayment> payMethods;
    private long markNo;
    private int isDine;
    /**
     * setToBakeKdsPropertyByAppointment builds this from the appointment's non-empty name, phone
     * and address, joined by single spaces.
     */
    private String customerInfo;
    private String remarks;
    private String orderSn;
    private long originalHangOrderUid;
    private String orderSource;
    private int deliveryType;
    private String account;

    public String getAppointmentOrderNO() {
        return appointmentOrderNO;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public String getSysAppointmentNo() {
        return sysAppointmentNo;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public Long getOrderId() {
        return orderId;
    }

    public int getOrderState() {
        return orderState;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setProductItems(List<SdkKitchenProductItem> productItems) {
        this.productItems = productItems;
    }

    /**
     * Writes the uid field inherited from BasePrinter. It is the only field of that class that
     * toPrintStrings keeps in the JSON.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setMealnotice(int mealnotice) {
        this.mealnotice = mealnotice;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public void setPayMethods(List<SdkTicketPayment> payMethods) {
        this.payMethods = payMethods;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setMarkNo(long markNo) {
        this.markNo = markNo;
    }

    public void setIsDine(int isDine) {
        this.isDine = isDine;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setOriginalHangOrderUid(long originalHangOrderUid) {
        this.originalHangOrderUid = originalHangOrderUid;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    /**
     * Takes what a bake KDS shows of an appointment: its uid and numbers, pickup time and type,
     * customer (name, phone, address) and remarks; the order's time is now. A null appointment
     * leaves the order as it is.
     */
    public void setToBakeKdsPropertyByAppointment(Appointment appointment) {
        if (appointment == null) {
            return;
        }
        // Only the appointment fields, customerInfo, remarks and datetime change here. Product
        // items, order id, state and the rest keep what earlier setters stored, and any earlier
        // datetime is overwritten.
        appointmentUid = appointment.getUid();
        appointmentOrderNO = appointment.getAppointmentNo();
        sysAppointmentNo = appointment.getSysAppointmentNo();
        reservationTime = appointment.getBeginDateTime();
        deliveryType = appointment.getPickupType();
        StringBuilder customer = new StringBuilder();
        // A part is added only when it is neither null nor empty, with one space between kept
        // parts. For example, name "A", no phone and address "B" give "A B". When all three are
        // missing, customerInfo becomes the empty string, not null.
        for (String part : new String[]{appointment.getCustomerName(), appointment.getCustomerTel(), appointment.getCustomerAddress()}) {
            if (part != null && !part.isEmpty()) {
                customer.append(customer.length() > 0 ? " " : "").append(part);
            }
        }
        customerInfo = customer.toString();
        // Copied as is, so a null remark on the appointment replaces any remarks set earlier.
        remarks = appointment.getRemarks();
        datetime = cn.valririo.www.util.DateUtil.getDateTimeStr();
    }

    public KitchenOrder() {
    }

    public List<SdkKitchenProductItem> getProductItems() {
        return productItems;
    }

    /** An order in the given state (0 new, 1 changed, -1 cancelled, as the bake KDS reads it). */
    public KitchenOrder(int orderState) {
        this.orderState = orderState;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /** 1 (dine in) for a ticket eaten in the store (the current-sale delivery type), else 0. */
    public static int getIsDineByTicketDeliveryType(SdkTicketDeliveryType type) {
        // Calling equals on dineIn means an id that comes back null just compares unequal and
        // gives 0. A null type is caught before getId is called.
        Integer dineIn = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType().getId();
        return type != null && dineIn.equals(type.getId()) ? 1 : 0;
    }

    /** One line: the order as JSON (its uid is the job's uid; the rest of the job's state is left out). */
    @Override
    public List<String> toPrintStrings(Printer printer) {
        // A new Gson is built on each call. The strategy compares against BasePrinter.class
        // exactly, so only fields declared in BasePrinter itself are dropped; fields of any
        // superclass of BasePrinter would still be written.
        Gson gson = new GsonBuilder().setExclusionStrategies(new com.google.gson.ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getDeclaringClass() == BasePrinter.class && !"uid".equals(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // No class is skipped, so nested lists such as productItems and payMethods are
                // written in full.
                return false;
            }
        }).create();
        List<String> lines = new ArrayList<>();
        // By Gson's defaults, unset strings, lists and orderId are left out of the JSON, while
        // unset ints and longs appear as 0.
        lines.add(gson.toJson(this));
        return lines;
    }
}

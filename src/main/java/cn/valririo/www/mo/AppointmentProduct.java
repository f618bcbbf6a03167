/*
 * Builds an appointment line from a sale's Product and then exposes it mostly for reading. The
 * constructor copies ids, quantity, price, discount data, greetings, remarks, images, paid amount,
 * tags and the bake KDS from the Product. Along the way it serializes the discount details to JSON
 * and converts each tag into a nested Attribute. After construction only greetings, images and the
 * two cross-store KDS ids can be changed through setters.
 */
package cn.valririo.www.mo;

import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.AppointmentProductImage;
import cn.valririo.www.vo.SdkProductAttribute;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A product line of an appointment (Appointment.products): the product, its quantity and booked
 * price, discount, greetings, remarks, photos, tags and the bake KDS it is made on.
 */
public class AppointmentProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The line uid is kept from the Product when that uid is non-zero; otherwise the constructor
     * generates a new one.
     */
    private long uid;
    private long productUid;
    private BigDecimal quantity;
    private BigDecimal sellPrice;
    private BigDecimal appointAmount;
    private BigDecimal appointDiscount;
    private int discountType;
    private String discountDetails;
    private String remarks;
    private String greetings;
    private long groupBatchUId;
    /**
     * The image list is taken straight from Product.getImages in the constructor; no copy is made
     * here.
     */
    private ArrayList<AppointmentProductImage> images;
    private List<Attribute> attributes;
    private Long crossStoreKdsSettingUid;
    private Integer crossStoreKdsSettingUserId;
    /**
     * The paid amount is copied from the Product and has no getter or setter in this class.
     */
    private BigDecimal paidAmount;

    public AppointmentProduct() {
    }

    /** The line of a sale's product as an appointment sends it: unit price = the line's amount / qty. */
    public AppointmentProduct(Product product) {
        // A Product uid of 0 is treated as unset, so a new uid is generated. Any other value is
        // kept, so the line carries the sale item's uid.
        uid = product.getUid() != 0 ? product.getUid() : cn.valririo.www.util.DecimalUtil.generateUid();
        // productUid and sellPrice are read from the Product's SdkProduct, which must therefore be
        // non-null.
        productUid = product.getSdkProduct().getUid();
        quantity = product.getQty();
        sellPrice = product.getSdkProduct().getSellPrice();
        // The unit price is the line's amount divided by its quantity, rounded half up to 5
        // decimal places; amount 10 with qty 3 gives 3.33333. If the amount or quantity is null or
        // the quantity is zero, the SdkProduct sell price is used instead, which also avoids
        // dividing by zero.
        appointAmount = product.getAmount() == null || product.getQty() == null || product.getQty().signum() == 0
                ? sellPrice : product.getAmount().divide(product.getQty(), 5, java.math.RoundingMode.HALF_UP);
        // The manual discount and its type are copied unchanged and are not reflected in
        // appointAmount.
        appointDiscount = product.getManualDiscount();
        discountType = product.getManualDiacountType();
        // Discount details are stored as a JSON string through the shared Gson. A null list stays
        // null rather than becoming the text "null".
        discountDetails = product.getDiscountDetails() == null ? null : JsonUtil.getGson().toJson(product.getDiscountDetails());
        remarks = product.getRemarks();
        greetings = product.getGreetings();
        groupBatchUId = product.getGroupBatchUId();
        images = product.getImages();
        paidAmount = product.getPaidAmount();
        // attributes stays null when the Product has no tags, but becomes an empty list when the
        // tag list is empty.
        if (product.getTags() != null) {
            attributes = new ArrayList<>();
            for (SdkProductAttribute tag : product.getTags()) {
                Attribute attribute = new Attribute();
                attribute.attributeGroup = tag.getAttributeGroup();
                attribute.attributeName = tag.getAttributeName();
                attribute.attributeValue = tag.getAttributeValue();
                attribute.packageUid = tag.getPackageUid();
                // The tag's own uid becomes productAttributeUid, while packageUid is copied as a
                // separate field.
                attribute.productAttributeUid = tag.getUid();
                attribute.attributeQuantity = tag.getQuantity();
                attributes.add(attribute);
            }
        }
        // Without a bake KDS, both cross-store KDS fields stay null.
        if (product.getBakeKds() != null) {
            crossStoreKdsSettingUid = product.getBakeKds().getUid();
            crossStoreKdsSettingUserId = product.getBakeKds().getUserId();
        }
    }

    /** A tag (product attribute) of the line. */
    public static class Attribute implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Only the enclosing class's constructor sets these fields; the nested class itself
         * exposes getters only.
         */
        private String attributeGroup;
        private String attributeName;
        private String attributeValue;
        private long packageUid;
        private long productAttributeUid;
        private BigDecimal attributeQuantity;

        public String getAttributeGroup() {
            return attributeGroup;
        }

        public String getAttributeName() {
            return attributeName;
        }

        public String getAttributeValue() {
            return attributeValue;
        }

        public long getPackageUid() {
            return packageUid;
        }

        public long getProductAttributeUid() {
            return productAttributeUid;
        }

        public BigDecimal getAttributeQuantity() {
            return attributeQuantity;
        }
    }

    public long getUid() {
        return uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public BigDecimal getAppointAmount() {
        return appointAmount;
    }

    public BigDecimal getAppointDiscount() {
        return appointDiscount;
    }

    public int getDiscountType() {
        return discountType;
    }

    public String getDiscountDetails() {
        return discountDetails;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getGreetings() {
        return greetings;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public ArrayList<AppointmentProductImage> getImages() {
        return images;
    }

    public void setImages(ArrayList<AppointmentProductImage> images) {
        this.images = images;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public Long getCrossStoreKdsSettingUid() {
        return crossStoreKdsSettingUid;
    }

    /**
     * Setting this overrides the KDS uid copied from the Product's bake KDS.
     */
    public void setCrossStoreKdsSettingUid(Long crossStoreKdsSettingUid) {
        this.crossStoreKdsSettingUid = crossStoreKdsSettingUid;
    }

    public Integer getCrossStoreKdsSettingUserId() {
        return crossStoreKdsSettingUserId;
    }

    public void setCrossStoreKdsSettingUserId(Integer crossStoreKdsSettingUserId) {
        this.crossStoreKdsSettingUserId = crossStoreKdsSettingUserId;
    }
}

/*
 * One entry of a gift package: giftPackageUid names the package, and giftType, giftUserId and
 * giftUid name the gift, with a quantity and name; every field is set through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkGiftPackageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int userId;
    private long giftPackageUid;
    /**
     * giftType is an int code with no checks here; this class does not define which values are
     * valid.
     */
    private int giftType;
    private int giftUserId;
    private long giftUid;
    /**
     * BigDecimal quantity, null until set.
     */
    private BigDecimal quantity;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setGiftPackageUid(long giftPackageUid) {
        this.giftPackageUid = giftPackageUid;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setGiftUserId(int giftUserId) {
        this.giftUserId = giftUserId;
    }

    public void setGiftUid(long giftUid) {
        this.giftUid = giftUid;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setName(String name) {
        this.name = name;
    }
}

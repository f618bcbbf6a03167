/*
 * Holds one product entry of a promotion combo: the product, its quantity, the owning combo group
 * and rule, an option package, a sort value, option and quantity limits and an added price. Every
 * field has a setter. Getters exist only for the product, uid, quantity and combo group.
 */
package cn.valririo.www.vo;

import cn.leapad.valririo.sync.entity.SyncPromotionOptionPackage;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPromotionCombo implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkProduct sdkProduct;
    private long uid;
    private SdkPromotionRule sdkPromotionRule;
    /**
     * A BigDecimal quantity that stays null until set, so code multiplying it out must check for
     * null first.
     */
    private BigDecimal productQuantity;
    private SdkPromotionComboGroup sdkPromotionComboGroup;
    private SyncPromotionOptionPackage syncPromotionOptionPackage;
    private int sortValue;
    /**
     * maxOptionQuantity and isCanModifyQuantity are boxed Integers, so null is possible and
     * differs from 0. Unbox them only after a null check.
     */
    private Integer maxOptionQuantity;
    private Integer isCanModifyQuantity;
    /**
     * The added money is a BigDecimal that stays null until set. Nothing here adds it to any combo
     * or product price.
     */
    private BigDecimal additionMoney;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public void setSdkPromotionComboGroup(SdkPromotionComboGroup sdkPromotionComboGroup) {
        this.sdkPromotionComboGroup = sdkPromotionComboGroup;
    }

    public void setSyncPromotionOptionPackage(SyncPromotionOptionPackage syncPromotionOptionPackage) {
        this.syncPromotionOptionPackage = syncPromotionOptionPackage;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    public void setMaxOptionQuantity(Integer maxOptionQuantity) {
        this.maxOptionQuantity = maxOptionQuantity;
    }

    public void setIsCanModifyQuantity(Integer isCanModifyQuantity) {
        this.isCanModifyQuantity = isCanModifyQuantity;
    }

    public void setAdditionMoney(BigDecimal additionMoney) {
        this.additionMoney = additionMoney;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public SdkPromotionComboGroup getSdkPromotionComboGroup() {
        return sdkPromotionComboGroup;
    }
}

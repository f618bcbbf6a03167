/*
 * Holds one product package, with its uid, name, type, quantities, subtotal, original price,
 * selection flag and list position, and converts it into a CDGroupProduct. The conversion uses
 * only the main product when one is set. Otherwise it converts every member product in order and
 * copies the group fields. For PROMOTION_COMBO packages with a non-zero uid, it also searches the
 * shared AppState.promotionComboGroups list for the matching rule and attaches that group's image
 * path, prefixed with the API base URL.
 */
package cn.valririo.www.mo;

import cn.valririo.www.otto.data.CDGroupProduct;
import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import api.ApiConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.AppState;

/**
 * 商品的组合包
 */
public class GroupProduct {

    public final static String DISCOUNT_TYPE_PROMOTION_COMBO = "PROMOTION_COMBO";
    public final static String DISCOUNT_TYPE_PROMOTION_GROUP = "PROMOTION_GROUP";
    public final static String DISCOUNT_TYPE_PROMOTION_CASH_BACK = "PromotionCashBack";
    /**
     * A shared static mutable list; after class initialization it contains only PROMOTION_COMBO,
     * not the group or cash-back types.
     */
    public static final List<String> supportDiscountTypes = new ArrayList<>();

    static {
        supportDiscountTypes.add(DISCOUNT_TYPE_PROMOTION_COMBO);
    }

    /**
     * 组合包UID
     */
    private Long groupUid;
    /**
     * 组合包名称
     */
    private String groupName;
    /**
     * 合并后的小计
     */
    private BigDecimal groupSubtotal;
    /**
     * 整个组合包内的所有产品总数量
     */
    private BigDecimal groupQty;
    private BigDecimal selectedQty;
    /**
     * 是否选择了组合
     */
    private boolean isSelected = false;
    /**
     * 在list中的index
     */
    private int index;

    /**
     * PROMOTION_COMBO 组合包
     * PromotionCashBack 打折组合
     */
    private String groupType;

    private boolean comboGroupOptional = false;

    /**
     * Starts as an empty list so that conversion without a main product works before any setter
     * call. Any list passed to setGroupProducts must be non-null whenever mainProduct is null,
     * because the conversion iterates over it.
     */
    private List<Product> groupProducts = new ArrayList<>();

    /**
     * When this is non-null, convert2CDGroupProduct converts only this product and copies none of
     * the other group fields.
     */
    private Product mainProduct;

    private BigDecimal groupOriginalPrice;

    //组合关联备注
    private String remarks;

    //用于关联组级信息
    private SdkPromotionComboGroup promotionComboGroup;

    public GroupProduct() {
    }

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }

    public BigDecimal getGroupSubtotal() {
        return groupSubtotal;
    }

    public void setGroupSubtotal(BigDecimal groupSubtotal) {
        this.groupSubtotal = groupSubtotal;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Product> getGroupProducts() {
        return groupProducts;
    }

    public void setGroupProducts(List<Product> groupProducts) {
        this.groupProducts = groupProducts;
    }

    public BigDecimal getGroupQty() {
        return groupQty;
    }

    public void setGroupQty(BigDecimal groupQty) {
        this.groupQty = groupQty;
    }

    public BigDecimal getSelectedQty() {
        return selectedQty;
    }

    public void setSelectedQty(BigDecimal selectedQty) {
        this.selectedQty = selectedQty;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Product getMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(Product mainProduct) {
        this.mainProduct = mainProduct;
    }

    public BigDecimal getGroupOriginalPrice() {
        return groupOriginalPrice;
    }

    public void setGroupOriginalPrice(BigDecimal groupOriginalPrice) {
        this.groupOriginalPrice = groupOriginalPrice;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public boolean isComboGroupOptional() {
        return comboGroupOptional;
    }

    public void setComboGroupOptional(boolean comboGroupOptional) {
        this.comboGroupOptional = comboGroupOptional;
    }

    /**
     * Builds a new CDGroupProduct on each call and leaves this object unchanged.
     */
    public CDGroupProduct convert2CDGroupProduct() {
        CDGroupProduct cdGroupProduct = new CDGroupProduct();
        if (this.mainProduct != null) {
            cdGroupProduct.setMainCDProduct(this.mainProduct.convert2CDProduct());
        } else {
            cdGroupProduct.setMainCDProduct(null);
            // The list is presized to the member count, and members keep their order.
            List<CDProduct> cdProducts = new ArrayList<>(this.groupProducts.size());
            for (Product p : this.groupProducts) {
                cdProducts.add(p.convert2CDProduct());
            }
            cdGroupProduct.setCdProducts(cdProducts);
            cdGroupProduct.setGroupUid(this.groupUid);
            cdGroupProduct.setGroupName(this.groupName);
            cdGroupProduct.setGroupType(this.groupType);
            cdGroupProduct.setGroupQty(this.groupQty);
            cdGroupProduct.setGroupSubtotal(this.groupSubtotal);
            cdGroupProduct.setIndex(this.index);
            cdGroupProduct.setGroupOriginalPrice(this.groupOriginalPrice);
            // The image lookup runs only for a non-null, non-zero groupUid whose type, read back
            // from the copy, is PROMOTION_COMBO.
            if (this.groupUid != null && this.groupUid != 0L && cdGroupProduct.getGroupType().equals(DISCOUNT_TYPE_PROMOTION_COMBO)) {
                if (ListUtil.isNotEmpty(AppState.promotionComboGroups)) {
                    // The first group whose rule uid matches wins because of the break, and if
                    // none matches the image path stays unset. The lookup reads the global list,
                    // not this instance's promotionComboGroup field.
                    for (SdkPromotionComboGroup promotionComboGroup : AppState.promotionComboGroups) {
                        if (promotionComboGroup.getSdkPromotionRule().getUid() == this.groupUid) {
                            // The base URL is placed in front of the group's stored image path to
                            // form the full address.
                            cdGroupProduct.setDefaultImagePath(ApiConfig.getBaseUrl() + promotionComboGroup.getDefaultImagePath());
                            break;
                        }
                    }
                }
            }
        }
        return cdGroupProduct;
    }

    public SdkPromotionComboGroup getPromotionComboGroup() {
        return promotionComboGroup;
    }

    public void setPromotionComboGroup(SdkPromotionComboGroup promotionComboGroup) {
        this.promotionComboGroup = promotionComboGroup;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}

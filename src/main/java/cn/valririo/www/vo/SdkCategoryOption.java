/*
 * Carries display options for one category: the wrapped SdkCategory, its uid, whether it is hidden
 * from clients, and an online-shop display name.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCategoryOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkCategory sdkCategory;
    private boolean hideFromClient;
    /**
     * Set on its own; nothing in this class keeps it equal to the uid of sdkCategory.
     */
    private long categoryUid;
    /** Name of the category in the online shop (empty: the category's own name is shown). */
    private String eShopDisplayName;

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public boolean getHideFromClient() {
        return hideFromClient;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void seteShopDisplayName(String eShopDisplayName) {
        this.eShopDisplayName = eShopDisplayName;
    }

    public String geteShopDisplayName() {
        return eShopDisplayName;
    }
}

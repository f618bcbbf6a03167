package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCategoryOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkCategory sdkCategory;
    private boolean hideFromClient;
    private long categoryUid;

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

    public int geteShopDisplayName() { // TODO behaviour
        return 0;
    }
}

/*
 * A single app id field with a getter and a setter, null until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** The WanYou coupon service config. */
public class WanYouConfig implements Serializable {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

}

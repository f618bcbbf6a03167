/*
 * Carries face-payment start-up data: a config for the JD channel, a config for WeChat, and a
 * zimInitClientData string. The outer class and both nested classes have getters only and no
 * setters. Every value inside the two configs is a String.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class FaceInit implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Nothing in this class fills either config, so a caller must allow for either one being null.
     */
    private FaceInit.JdConfig jdConfig;
    private FaceInit.WxConfig wxConfig;
    private String zimInitClientData;

    public FaceInit.JdConfig getJdConfig() {
        return jdConfig;
    }

    public FaceInit.WxConfig getWxConfig() {
        return wxConfig;
    }

    public String getZimInitClientData() {
        return zimInitClientData;
    }

    /**
     * Besides its own merchant and app ids, the JD config carries WeChat ids (wxAppId, wxMchId)
     * and sub-account ids. It also holds a shop id and three baitiao values, all as strings. It
     * declares no serialVersionUID, so Java computes a default one.
     */
    public static class JdConfig implements Serializable {
        private String merchantNo;
        private String authInfo;
        private String jdAppId;
        private String wxAppId;
        private String wxMchId;
        private String subAppId;
        private String subMchId;
        private String outShopId;
        private String baitiaoPay;
        private String baitiaoSupportScan;
        private String baitiaoMarketingInfo;

        public String getMerchantNo() {
            return merchantNo;
        }

        public String getAuthInfo() {
            return authInfo;
        }

        public String getJdAppId() {
            return jdAppId;
        }

        public String getWxAppId() {
            return wxAppId;
        }

        public String getWxMchId() {
            return wxMchId;
        }

        public String getSubAppId() {
            return subAppId;
        }

        public String getSubMchId() {
            return subMchId;
        }

        public String getOutShopId() {
            return outShopId;
        }

        public String getBaitiaoPay() {
            return baitiaoPay;
        }

        public String getBaitiaoSupportScan() {
            return baitiaoSupportScan;
        }

        public String getBaitiaoMarketingInfo() {
            return baitiaoMarketingInfo;
        }
    }

    /**
     * WeChat ids for face payment: app and merchant ids, their sub-account forms, and a store id.
     * Like JdConfig, it declares no serialVersionUID.
     */
    public static class WxConfig implements Serializable {
        private String appId;
        private String subAppId;
        private String mchId;
        private String subMchId;
        private String storeId;

        public String getAppId() {
            return appId;
        }

        public String getSubAppId() {
            return subAppId;
        }

        public String getMchId() {
            return mchId;
        }

        public String getSubMchId() {
            return subMchId;
        }

        public String getStoreId() {
            return storeId;
        }
    }
}

package cn.valririo.www.mo;

import java.io.Serializable;

public class FaceInit implements Serializable {
    private static final long serialVersionUID = 1L;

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

    public static class JdConfig implements Serializable {
    }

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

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
    }
}

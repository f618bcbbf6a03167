package cn.valririo.www.mo;

import java.io.Serializable;

public class ScaleDeviceSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}

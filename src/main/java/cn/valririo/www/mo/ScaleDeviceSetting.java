/*
 * Stores a scale's IP and port, set once by the constructor and then only read. There are no
 * setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class ScaleDeviceSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ip;
    private int port;

    /**
     * Neither value is checked, so a null ip or a port outside 0–65535 is stored as given.
     */
    public ScaleDeviceSetting(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}

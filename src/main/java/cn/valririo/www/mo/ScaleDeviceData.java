package cn.valririo.www.mo;

import cn.valririo.www.hardware.electronic_scale.ScaleDeviceType;

import java.io.Serializable;

/** A scale model of ScaleDeviceCatalog: brand, model name, type and default TCP port (0: none). */
public class ScaleDeviceData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String brandName;
    private String modelName;
    private ScaleDeviceType deviceType;
    private int defaultPort;

    public ScaleDeviceData(String brandName, String modelName, ScaleDeviceType deviceType, int defaultPort) {
        this.brandName = brandName;
        this.modelName = modelName;
        this.deviceType = deviceType;
        this.defaultPort = defaultPort;
    }
}

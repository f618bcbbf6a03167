/*
 * Stores barcode-scale settings through JsonRowDao, with each scale keyed by its ip and port.
 */
package app.db;

import cn.valririo.www.mo.ScaleDeviceSetting;

/** The store's barcode (label) scales, by ip and port (ScaleDevicesActivity). */
public class ScaleDeviceDao extends JsonRowDao<ScaleDeviceSetting> {

    private static ScaleDeviceDao instance;

    private ScaleDeviceDao() {
        super("scaleDevice", ScaleDeviceSetting.class, "ip", "port");
    }

    public static synchronized ScaleDeviceDao getInstance() {
        if (instance == null) {
            instance = new ScaleDeviceDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(ScaleDeviceSetting scale) {
        // Two scales on the same ip with different ports give different keys.
        return new Object[]{scale.getIp(), scale.getPort()};
    }
}

package cn.valririo.www.hardware.electronic_scale;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleDeviceSetting;

import java.util.List;

/**
 * A barcode (label) scale the products and hot keys are sent to (传秤): SocketScale, PluScale.
 */
public interface ScaleDriver {

    void connect(ScaleDeviceSetting setting, ScaleResultCallback cb);

    void sendProducts(List<Product> products, boolean disconnect, ScaleResultCallback cb);

    void sendHotkeys(List<Product> products, boolean disconnect, ScaleResultCallback cb);
}

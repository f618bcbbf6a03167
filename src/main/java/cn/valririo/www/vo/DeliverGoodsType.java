package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/** The cargo types a delivery platform offers. */
public class DeliverGoodsType implements Serializable {
    private List<CargoTypesBean> cargoTypes;

    public List<CargoTypesBean> getCargoTypes() {
        return cargoTypes;
    }

    public void setCargoTypes(List<CargoTypesBean> cargoTypes) {
        this.cargoTypes = cargoTypes;
    }

    public static class CargoTypesBean implements Serializable {
    }

    private int typeId;

    public int getTypeId() {
        return typeId;
    }
}

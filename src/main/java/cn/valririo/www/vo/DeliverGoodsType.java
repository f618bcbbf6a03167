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

    /** One cargo type of the platform: its type number and name. */
    public static class CargoTypesBean implements Serializable {
        private int type;
        private String name;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }
}

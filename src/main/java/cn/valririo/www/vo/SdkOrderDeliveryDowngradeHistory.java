package cn.valririo.www.vo;

import java.io.Serializable;

/** A delivery-downgrade record of a web order (the platform's courier replaced by own delivery). */
public class SdkOrderDeliveryDowngradeHistory implements Serializable {

    /** Status of a downgrade record. */
    public enum DowngradeStatusEnum {
        STATUS_DOWNGRADE(0), STATUS_DOWNGRADE_FINISH(1), STATUS_ERROR(2);

        private final int status;

        DowngradeStatusEnum(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    private Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}

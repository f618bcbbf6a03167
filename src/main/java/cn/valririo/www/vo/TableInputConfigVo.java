/*
 * Holds the settings for opening a table order: people count, seat fee, print and self-order
 * flags, a remark, a name and a guider. The outer class has no setters, so values are written only
 * through the nested Builder, which sets the private fields directly. Callers chain the Builder's
 * methods, each of which writes one field and returns the same Builder, and then call build to get
 * the result.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TableInputConfigVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int peopleCnt;
    private boolean selfOrder;
    private BigDecimal seatFee;
    private boolean wait;
    private boolean print;
    private String remark;
    private String name;
    private SdkGuider sdkGuider;

    public int getPeopleCnt() {
        return peopleCnt;
    }

    public boolean isSelfOrder() {
        return selfOrder;
    }

    public BigDecimal getSeatFee() {
        return seatFee;
    }

    public boolean isWait() {
        return wait;
    }

    public boolean isPrint() {
        return print;
    }

    public String getRemark() {
        return remark;
    }

    public String getName() {
        return name;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    /** Builds the hang settings of a table order step by step (people count, seat fee, print, self order). */
    public static class Builder implements Serializable {
        /**
         * Each Builder owns exactly one config and build hands out this same instance, so a setter
         * called after build changes the object already returned, and calling build twice returns
         * the same object.
         */
        private final TableInputConfigVo config = new TableInputConfigVo();

        public Builder peopleCnt(int peopleCnt) {
            config.peopleCnt = peopleCnt;
            return this;
        }

        /**
         * Stored as given; the builder does not check for null or for a negative fee.
         */
        public Builder seatFee(BigDecimal seatFee) {
            config.seatFee = seatFee;
            return this;
        }

        public Builder print(boolean print) {
            config.print = print;
            return this;
        }

        public Builder selfOrder(boolean selfOrder) {
            config.selfOrder = selfOrder;
            return this;
        }

        public Builder remark(String remark) {
            config.remark = remark;
            return this;
        }

        public Builder name(String name) {
            config.name = name;
            return this;
        }

        public Builder sdkGuider(SdkGuider sdkGuider) {
            config.sdkGuider = sdkGuider;
            return this;
        }

        public TableInputConfigVo build() {
            return config;
        }
    }
}

package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

public class DiscountAnalysis implements Serializable {
    private static final long serialVersionUID = 1L;
}

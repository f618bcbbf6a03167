package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;

public class PromotionRule implements Serializable {
    private static final long serialVersionUID = 1L;
}

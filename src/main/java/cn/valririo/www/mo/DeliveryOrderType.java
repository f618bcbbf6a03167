package cn.valririo.www.mo;

import java.io.Serializable;

public class DeliveryOrderType implements Serializable {
    public static final int DOUYIN = 1;
    public static final int DOUYIN_HOUR = 2;
    public static final int ELE = 3;
    public static final int JD_MS = 4;
    public static final int MEITUAN = 5;
    public static final int ZIYING = 6;
    public static final int ZIYING_OPEN = 7;

    private static final long serialVersionUID = 1L;
}

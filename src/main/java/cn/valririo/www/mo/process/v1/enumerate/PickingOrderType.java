package cn.valririo.www.mo.process.v1.enumerate;

import java.io.Serializable;

public class PickingOrderType implements Serializable {
    private static final long serialVersionUID = 1L;

    public static String Picking;
    public static String Return;
}

package cn.valririo.www.mo.process.v1.enumerate;

import java.io.Serializable;

public class FunType implements Serializable {
    private static final long serialVersionUID = 1L;

    public static FunType Plan;
    public static FunType Picking;
    public static FunType Return;
    public static FunType Reservation;
    public static FunType WorkSheet;
    public static FunType Check;
    public static FunType Menu;
}

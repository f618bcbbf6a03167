package cn.valririo.www.mo.process.v1.enumerate;

/** The functions of the production home screen. */
public enum FunType {
    Plan, Picking, Return, Reservation, WorkSheet, Check, Menu
}

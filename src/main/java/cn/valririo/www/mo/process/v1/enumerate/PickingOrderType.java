package cn.valririo.www.mo.process.v1.enumerate;

/** Whether a plan order is picked (materials out) or returned. */
public enum PickingOrderType {
    Picking, Return
}

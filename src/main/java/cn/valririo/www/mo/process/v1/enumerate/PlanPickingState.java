package cn.valririo.www.mo.process.v1.enumerate;

/** Picking state of a plan order's stock-flow request. */
public enum PlanPickingState {
    WaitSubmit, Submitted
}

package cn.valririo.www.mo.process.v1.enumerate;

/** Picking state of a plan order's stock-flow request; code is the state number the server sends. */
public enum PlanPickingState {
    WaitSubmit(0), Submitted(1);

    private final int code;

    PlanPickingState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

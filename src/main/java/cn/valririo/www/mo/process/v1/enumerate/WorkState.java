package cn.valririo.www.mo.process.v1.enumerate;

/** State of a production work sheet; code is the state number the production server uses. */
public enum WorkState {
    All(-1), WaitWork(0), ProcessingWork(1), FinishWork(2), RefuseProcessingWork(3), CancelProcessingWork(4);

    private final int code;

    WorkState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

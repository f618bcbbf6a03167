package cn.valririo.www.otto;

/**
 * Talks to the LoadingDialog whose tag it carries. Sent to the dialog: status 1 success (closes after
 * delayTime ms), 2 failure, 3 notice (both wait for OK), 5 new progress text. Sent back by the dialog when
 * it closes: callBackCode = the status it closed on; actionCode 1 when its cancel button was pressed.
 */
public class LoadingEvent {
    private String tag;
    private int status;
    private String msg;
    private int delayTime;
    private int callBackCode;
    private int actionCode;
    private int type;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getCallBackCode() {
        return callBackCode;
    }

    public void setCallBackCode(int callBackCode) {
        this.callBackCode = callBackCode;
    }

    public int getActionCode() {
        return actionCode;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "LoadingEvent{tag=" + tag + ", status=" + status + ", msg=" + msg + ", callBackCode=" + callBackCode
                + ", actionCode=" + actionCode + "}";
    }
}

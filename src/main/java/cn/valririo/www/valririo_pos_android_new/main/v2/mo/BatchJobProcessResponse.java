/*
 * A serializable holder for a message text, an integer progress value and a result text; each
 * method only stores or returns its field, with no checks or derived values.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo;

import java.io.Serializable;

public class BatchJobProcessResponse implements Serializable {

    private String msg;
    private int progress;
    private String result;

    public String getMsg() {
        return msg;
    }

    public int getProgress() {
        return progress;
    }

    public String getResult() {
        return result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

/*
 * Carries a single int progress value; setProgress stores it with no range check, so any int,
 * negatives included, passes through.
 */
package cn.valririo.www.otto;

import java.io.Serializable;

public class ProgressEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}

/*
 * Base for hung-order jobs. It defines int codes for the hang action (combine, single, split) and
 * for the version type, and holds a splitAction flag.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class HangJob implements Serializable {
    /**
     * Action codes run from 1 to 3 and version-type codes from 4 to 5, so no value belongs to both
     * groups.
     */
    public static final int HANGACTION_COMBINE = 1;
    public static final int HANGACTION_SINGLE = 2;
    public static final int HANGACTION_SPLIT = 3;
    public static final int VERSIONTYPE_PAIHAO = 4;
    public static final int VERSIONTYPE_TABLE = 5;

    private static final long serialVersionUID = 1L;

    private boolean splitAction;

    public void setSplitAction(boolean splitAction) {
        this.splitAction = splitAction;
    }
}

/*
 * Names only the target table by uid, which defaults to 0 if absent.
 */
package cn.valririo.www.hostclient.objects.request;

import java.io.Serializable;

public class HuanTaiRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private long tableUid;

    public long getTableUid() {
        return tableUid;
    }
}

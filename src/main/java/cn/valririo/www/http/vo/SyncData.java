/*
 * Holds the per-definition item results of one cloud sync reply. The list has a getter but no
 * setter, so callers can only read it, and it may be null.
 */
package cn.valririo.www.http.vo;

import java.io.Serializable;
import java.util.List;

import cn.leapad.valririo.sync.SyncDefinitionItemExecuteResult;

/** A cloud sync answer: the rows returned per entity. */
public class SyncData implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SyncDefinitionItemExecuteResult> syncDefinitionItemExecuteResults;

    public List<SyncDefinitionItemExecuteResult> getSyncDefinitionItemExecuteResults() {
        return syncDefinitionItemExecuteResults;
    }
}

package cn.leapad.valririo.sync;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** One entity's part of a cloud sync answer: its name (e.g. "SyncProduct") and the rows it returned. */
public class SyncDefinitionItemExecuteResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String entityName;
    private Result result;

    public String getEntityName() {
        return entityName;
    }

    public Result getResult() {
        return result;
    }

    /** The returned rows, each as its fields by name. */
    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<Map<String, Object>> rowResults;

        public List<Map<String, Object>> getRowResults() {
            return rowResults;
        }
    }
}

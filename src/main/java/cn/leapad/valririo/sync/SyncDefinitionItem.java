package cn.leapad.valririo.sync;

import cn.leapad.valririo.sync.query.Condition;
import cn.leapad.valririo.sync.query.Expression;
import java.io.Serializable;
import java.util.List;

/** One item of a sync definition: the values it assigns and the condition of the rows it applies to. */
public class SyncDefinitionItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Expression> assignExpressions;
    private Condition condition;

    public List<Expression> getAssignExpressions() {
        return assignExpressions;
    }

    public Condition getCondition() {
        return condition;
    }
}

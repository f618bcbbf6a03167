package cn.leapad.valririo.sync.query;

import java.io.Serializable;
import java.util.List;

/** The condition of a sync definition item: its expressions. */
public class Condition implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ConditionExpression> conditionExpressions;

    public List<ConditionExpression> getConditionExpressions() {
        return conditionExpressions;
    }
}

package cn.leapad.valririo.sync.query;

/** An expression of a sync definition item's condition (the rows it applies to). */
public class ConditionExpression extends Expression {
    private static final long serialVersionUID = 1L;
}

package cn.leapad.valririo.sync.query;

import java.io.Serializable;

/**
 * One expression of a sync definition item: a field and its parameter, as sent (parameter), as bound
 * (finalParameter) and in serialized form.
 */
public class Expression implements Serializable {
    private static final long serialVersionUID = 1L;

    private Field field;
    private Object parameter;
    private Object finalParameter;
    private String serializedParameter;

    public Field getField() {
        return field;
    }

    public Object getParameter() {
        return parameter;
    }

    public Object getFinalParameter() {
        return finalParameter;
    }

    public String getSerializedParameter() {
        return serializedParameter;
    }

    /** The entity field an expression is about. */
    public static class Field implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;

        public String getName() {
            return name;
        }
    }
}

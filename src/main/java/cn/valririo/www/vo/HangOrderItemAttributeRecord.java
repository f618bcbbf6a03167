/*
 * A Serializable type with no fields or methods beyond its version id.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class HangOrderItemAttributeRecord implements Serializable {
    private static final long serialVersionUID = 1L;
}

/*
 * Serializable type with no fields. Its serialVersionUID fixes its serialized version.
 */
package cn.valririo.www.vo.weebo;

import java.io.Serializable;

public class SaleResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}

package cn.valririo.www.otto;

import java.io.Serializable;

/**
 * Defines an event that has no fields, so a receiver can tell it apart only by its class.
 */
public class TakeOutPayEvent implements Serializable {
    private static final long serialVersionUID = 1L;
}

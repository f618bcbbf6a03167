package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncSelfServiceOrderItemAttribute implements Serializable {
    private static final long serialVersionUID = 1L;
}

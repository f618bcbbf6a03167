package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductProduceCipherGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cipher;

    public String getCipher() {
        return cipher;
    }
}

package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductProduceCipher implements Serializable {
    private static final long serialVersionUID = 1L;

    private long cipherGroupUid;

    public long getCipherGroupUid() {
        return cipherGroupUid;
    }
}

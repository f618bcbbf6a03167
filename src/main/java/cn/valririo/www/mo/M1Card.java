package cn.valririo.www.mo;

import java.io.Serializable;

public class M1Card implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private byte keyType;
    private char address;

    public M1Card() {
    }

    public M1Card(int arg0, int arg1, String key, int arg3, int arg4, int arg5, int arg6, String arg7, String arg8) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public byte getKeyType() {
        return keyType;
    }

    public char getAddress() {
        return address;
    }
}

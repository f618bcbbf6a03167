package cn.valririo.www.mo;

import java.io.Serializable;

public class SalesModelHeader implements Serializable {
    private static final long serialVersionUID = 1L;


    public SalesModelHeader() {
    }

    public SalesModelHeader(int arg0, boolean arg1) {
    }
}

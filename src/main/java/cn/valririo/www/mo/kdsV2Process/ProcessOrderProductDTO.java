package cn.valririo.www.mo.kdsV2Process;

import java.io.Serializable;

public class ProcessOrderProductDTO implements Serializable {
    private static final long serialVersionUID = 1L;
}

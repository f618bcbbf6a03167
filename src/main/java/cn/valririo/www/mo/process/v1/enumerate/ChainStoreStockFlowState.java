package cn.valririo.www.mo.process.v1.enumerate;

import java.io.Serializable;

public class ChainStoreStockFlowState implements Serializable {
    private static final long serialVersionUID = 1L;
}

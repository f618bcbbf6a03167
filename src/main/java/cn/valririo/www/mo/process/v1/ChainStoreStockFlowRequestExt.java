package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

public class ChainStoreStockFlowRequestExt implements Serializable {
    private static final long serialVersionUID = 1L;

    public void buildByPlanOrder(Object a0) { // TODO behaviour
    }
}

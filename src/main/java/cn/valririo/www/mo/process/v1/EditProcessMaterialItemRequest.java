package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

public class EditProcessMaterialItemRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private long orderItemUid;
    private long erpProductionProcessOrderUid;
    private long processUid;

    public long getOrderItemUid() {
        return orderItemUid;
    }

    public long getErpProductionProcessOrderUid() {
        return erpProductionProcessOrderUid;
    }

    public long getProcessUid() {
        return processUid;
    }
}

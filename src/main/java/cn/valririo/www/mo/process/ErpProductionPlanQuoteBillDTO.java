package cn.valririo.www.mo.process;

import java.io.Serializable;

public class ErpProductionPlanQuoteBillDTO implements Serializable {
    private static final long serialVersionUID = 1L;
}

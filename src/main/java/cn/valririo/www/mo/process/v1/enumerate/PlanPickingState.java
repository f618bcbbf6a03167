package cn.valririo.www.mo.process.v1.enumerate;

import java.io.Serializable;

public class PlanPickingState implements Serializable {
    private static final long serialVersionUID = 1L;
}

package cn.valririo.www.mo.process.v1.enumerate;

import java.io.Serializable;

public class WorkState implements Serializable {
    private static final long serialVersionUID = 1L;

    public static WorkState WaitWork;
    public static WorkState ProcessingWork;
    public static WorkState FinishWork;
}

package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiRegister implements Serializable {
    private static final long serialVersionUID = 1L;
}

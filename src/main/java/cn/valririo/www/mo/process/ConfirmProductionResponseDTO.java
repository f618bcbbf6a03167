package cn.valririo.www.mo.process;

import java.io.Serializable;

public class ConfirmProductionResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;
}

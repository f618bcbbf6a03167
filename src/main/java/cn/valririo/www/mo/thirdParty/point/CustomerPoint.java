package cn.valririo.www.mo.thirdParty.point;

import java.io.Serializable;

public class CustomerPoint implements Serializable {
    private static final long serialVersionUID = 1L;

}

package cn.valririo.www.mo.kds;

import java.io.Serializable;

public class CommonCallback implements Serializable {
    private static final long serialVersionUID = 1L;


    public void onNext() { // TODO behaviour
    }
}

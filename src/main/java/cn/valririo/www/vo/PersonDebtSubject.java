package cn.valririo.www.vo;

import java.io.Serializable;

public class PersonDebtSubject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String psw;

    public String getPsw() {
        return psw;
    }

    public PersonDebtSubject deepCopy() {
        return cn.valririo.www.mo.Product.deepCopy(this);
    }
}

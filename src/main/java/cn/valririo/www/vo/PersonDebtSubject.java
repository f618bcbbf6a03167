package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PersonDebtSubject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String psw;
    /** The debtor (person) this debt is put on. */
    private Long personUid;
    /** What the debtor may still owe (credit left). */
    private BigDecimal accountBalance;

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public Long getPersonUid() {
        return personUid;
    }

    public void setPersonUid(Long personUid) {
        this.personUid = personUid;
    }

    public BigDecimal getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(BigDecimal accountBalance) {
        this.accountBalance = accountBalance;
    }

    public PersonDebtSubject deepCopy() {
        return cn.valririo.www.mo.Product.deepCopy(this);
    }

    /** The debtor's name and what the debtor owes now (the credit receipt prints them). */
    private String name;
    private BigDecimal amountInArrear;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getAmountInArrear() {
        return amountInArrear;
    }

    public void setAmountInArrear(BigDecimal amountInArrear) {
        this.amountInArrear = amountInArrear;
    }
}

/*
 * One row under a daily-summary group: a name, a count, an amount, a type code and a flag marking
 * whether the row is a sum row.
 */
package cn.valririo.www.vo.daily_summary;

import java.io.Serializable;
import java.math.BigDecimal;

public class SubTypeStaticsData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private Integer numbers;
    private BigDecimal amount;
    private int type;
    /**
     * Defaults to false, so a row is an ordinary line unless setSumRow(true) is called; numbers
     * and amount stay null until set.
     */
    private boolean sumRow;

    public String getName() {
        return name;
    }

    public Integer getNumbers() {
        return numbers;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getType() {
        return type;
    }

    public boolean isSumRow() {
        return sumRow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumbers(Integer numbers) {
        this.numbers = numbers;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setSumRow(boolean sumRow) {
        this.sumRow = sumRow;
    }
}

package cn.valririo.www.vo.daily_summary;

import java.io.Serializable;
import java.math.BigDecimal;

public class SubTypeStaticsData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int numbers;
    private BigDecimal amount;
    private int type;
    private boolean sumRow;

    public String getName() {
        return name;
    }

    public int getNumbers() {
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

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setSumRow(boolean sumRow) {
        this.sumRow = sumRow;
    }
}

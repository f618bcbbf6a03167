/*
 * Describes one cashier's daily summary: a period given by start and end date strings, a number,
 * the time the summary was made, the cashier's name and number, and a list of StaticsData groups,
 * each with its own totals and sub-type rows.
 */
package cn.valririo.www.vo.daily_summary;

import java.io.Serializable;
import java.util.List;

public class SdkDailySummary implements Serializable {
    private static final long serialVersionUID = 1L;

    private String startDate;
    private String endDate;
    private String number;
    private String dailySummaryTime;
    private String cashierName;
    private String cashierNo;
    /**
     * Read only through getStaticsData, which returns this same list rather than a copy, so
     * changes made by the caller show in the summary; it is null until assigned.
     */
    private List<StaticsData> staticsData;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getNumber() {
        return number;
    }

    public String getDailySummaryTime() {
        return dailySummaryTime;
    }

    public String getCashierName() {
        return cashierName;
    }

    public String getCashierNo() {
        return cashierNo;
    }

    public List<StaticsData> getStaticsData() {
        return staticsData;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDailySummaryTime(String dailySummaryTime) {
        this.dailySummaryTime = dailySummaryTime;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public void setCashierNo(String cashierNo) {
        this.cashierNo = cashierNo;
    }
}

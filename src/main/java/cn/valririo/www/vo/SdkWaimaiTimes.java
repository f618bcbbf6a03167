/*
 * Holds two preparation time values as strings, read only through getters. The strings are not
 * parsed here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkWaimaiTimes implements Serializable {
    private static final long serialVersionUID = 1L;

    private String preparationDate;
    private String selfTakeAvgPrepareDate;

    public String getPreparationDate() {
        return preparationDate;
    }

    public String getSelfTakeAvgPrepareDate() {
        return selfTakeAvgPrepareDate;
    }
}

/*
 * Holds one page of hung order templates returned by a query. The list has a getter only.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.SelfHangOrderTemp;
import java.io.Serializable;
import java.util.List;

public class QueryHangOrderTempFullInfoPageResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SelfHangOrderTemp> result;

    public List<SelfHangOrderTemp> getResult() {
        return result;
    }
}

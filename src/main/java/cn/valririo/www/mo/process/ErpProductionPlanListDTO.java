/*
 * Describes one production plan entry: its number, times, remark, creator, state, the stock flow
 * requests linked to it and a pick store. Only pickStore can be set here; the other fields have
 * getters alone.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.util.List;

import cn.valririo.www.mo.process.v1.ChainStoreStockFlowRequestExt;

public class ErpProductionPlanListDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so it reads 0 when never set, while the request state below is an Integer
     * and can be null.
     */
    private int state;

    private Integer chainStoreStockFlowRequestState;

    private String number;

    private String billTime;

    private String expectTime;

    private String remark;

    private String createTime;

    private String createUserName;

    /**
     * Returned as the same list object, so changes made through the getter show up in this plan.
     */
    private List<ChainStoreStockFlowRequestExt> chainStoreStockFlowRequestList;

    private Integer id;

    private StoreUser pickStore;

    public int getState() {
        return state;
    }

    public Integer getChainStoreStockFlowRequestState() {
        return chainStoreStockFlowRequestState;
    }

    public String getNumber() {
        return number;
    }

    public String getBillTime() {
        return billTime;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public List<ChainStoreStockFlowRequestExt> getChainStoreStockFlowRequestList() {
        return chainStoreStockFlowRequestList;
    }

    public Integer getId() {
        return id;
    }

    public StoreUser getPickStore() {
        return pickStore;
    }

    public void setPickStore(StoreUser pickStore) {
        this.pickStore = pickStore;
    }
}

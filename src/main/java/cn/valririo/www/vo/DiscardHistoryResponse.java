package cn.valririo.www.vo;

import java.io.Serializable;

public class DiscardHistoryResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int totalSize;
    private int currPage;
    private String pageSize;
    private String result;

    public int getTotalSize() {
        return totalSize;
    }

    public int getCurrPage() {
        return currPage;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getResult() {
        return result;
    }
}

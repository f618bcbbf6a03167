/*
 * One page of AiImageCloud rows with its page number and the total page count; rows is null if
 * never supplied, and there are no setters.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;
import java.util.List;

public class AiImageResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AiImageCloud> rows;
    private int pageNumber;
    private int totalPages;

    public List<AiImageCloud> getRows() {
        return rows;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPages() {
        return totalPages;
    }
}

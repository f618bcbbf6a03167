package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.util.List;

public class ProcessHandoverVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Object> processOrderProductDTOList;
    private List<Object> processOrderHandoverDetailResponseDTOList;

    public List<Object> getProcessOrderProductDTOList() {
        return processOrderProductDTOList;
    }

    public List<Object> getProcessOrderHandoverDetailResponseDTOList() {
        return processOrderHandoverDetailResponseDTOList;
    }
}

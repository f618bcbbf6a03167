/*
 * Groups two read-only lists for a process handover: the order products and the handover detail
 * lines.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.util.List;

public class ProcessHandoverVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The product type comes from the kdsV2Process package and is named in full, while the detail
     * type is in this package.
     */
    private List<cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO> processOrderProductDTOList;
    private List<ProcessOrderHandoverDetailResponseDTO> processOrderHandoverDetailResponseDTOList;

    public List<cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO> getProcessOrderProductDTOList() {
        return processOrderProductDTOList;
    }

    public List<ProcessOrderHandoverDetailResponseDTO> getProcessOrderHandoverDetailResponseDTOList() {
        return processOrderHandoverDetailResponseDTOList;
    }
}

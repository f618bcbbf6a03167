/*
 * Wraps a list of ProcessAPPConfigResponseDTO entries; Lombok generates getList and setList at
 * compile time.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ProcessAPPConfigResponseDTOResult implements Serializable {
    private List<ProcessAPPConfigResponseDTO> list;
}

/*
 * Serializable type with no fields, offering a no-argument constructor and one taking two strings,
 * a list of AiPictureDetail and an SdkProduct.
 */
package cn.valririo.www.vo.ai;

import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.util.List;

public class AiPictures implements Serializable {
    private static final long serialVersionUID = 1L;


    public AiPictures() {
    }

    public AiPictures(String arg0, List<AiPictureDetail> arg1, SdkProduct arg2, String arg3) {
    }
}

package cn.valririo.www.vo.ai;

import android.graphics.Bitmap;
import com.pospalai.bean.AiFreshTwoResult;
import java.io.Serializable;

public class AiFreshStudy implements Serializable {
    private static final long serialVersionUID = 1L;

    private AiFreshTwoResult aiFreshTwoResult;

    public AiFreshStudy() {
    }

    public AiFreshStudy(AiFreshTwoResult aiFreshTwoResult, Bitmap arg1) {
        this.aiFreshTwoResult = aiFreshTwoResult;
    }

    public AiFreshTwoResult getAiFreshTwoResult() {
        return aiFreshTwoResult;
    }
}

/*
 * Pairs an AiFreshTwoResult with an Android Bitmap. The bitmap field is transient, so Java
 * serialization keeps only the result, and a deserialized copy has a null bitmap. Neither field
 * has a setter, so values come only from the constructor.
 */
package cn.valririo.www.vo.ai;

import android.graphics.Bitmap;
import com.pospalai.bean.AiFreshTwoResult;
import java.io.Serializable;

public class AiFreshStudy implements Serializable {
    private static final long serialVersionUID = 1L;

    private AiFreshTwoResult aiFreshTwoResult;
    /** The photo the item was recognised in. */
    private transient Bitmap bitmap;

    public AiFreshStudy() {
    }

    public AiFreshStudy(AiFreshTwoResult aiFreshTwoResult, Bitmap bitmap) {
        this.aiFreshTwoResult = aiFreshTwoResult;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public AiFreshTwoResult getAiFreshTwoResult() {
        return aiFreshTwoResult;
    }
}

package picture;

import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Shows what a sale's combo row held once it is taken off the sale. */
public class PictureUtil {

    public static void showDetail(BaseActivity activity, GroupProduct groupProduct) {
        String name = groupProduct.getGroupName() == null ? "" : groupProduct.getGroupName();
        activity.showToast(activity.getString(R.string.sell_group_deleted, name));
    }
}

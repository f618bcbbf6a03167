/*
 * Callbacks for selecting, removing, changing the quantity of, or replacing promotion combo
 * groups, keyed by purchase group uid.
 */
package app.dialog;

import cn.valririo.www.vo.SdkPromotionComboGroup;

public interface PromotionComboListener {

    void onComboGroupSelected(long purchaseGroupUid);

    void onComboGroupRemoved(long purchaseGroupUid);

    void onComboGroupQtyChanged(long purchaseGroupUid, int newQty);

    void onComboGroupChanged(SdkPromotionComboGroup group, int consumeGroupUid);
}

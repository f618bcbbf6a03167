package app.dialog;

import java.util.List;

import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.SdkGuider;

/** Shows the pickers a screen opens over itself. */
public class DialogShower {

    private final BaseActivity activity;

    public DialogShower(BaseActivity activity) {
        this.activity = activity;
    }

    /** The guider (sales assistant) picker, starting from the ones already chosen. */
    public void selectGuiders(List<SdkGuider> selected, PopupGuiderSelector.OnGuiderSelectListener listener, boolean single) {
        PopupGuiderSelector selector = PopupGuiderSelector.newInstance(selected, single);
        selector.setOnSelectListener(listener);
        activity.showFragment(selector);
    }

    /** The technician picker (the line's guiders of type 1), starting from the ones already chosen. */
    public void showTechnicianSelector(List<SdkGuider> selected, PopupGuiderSelector.OnGuiderSelectListener listener, boolean single, boolean showSecondStep) {
        PopupGuiderSelector selector = PopupGuiderSelector.newInstance(selected, single);
        selector.setOnSelectListener(listener);
        selector.setShowSecondStep(showSecondStep);
        activity.showFragment(selector);
    }

    /** The remark pop-up, starting from the given remark; inputType says what the remark is for. */
    public void showRemarkPopup(String remark, PopupRemark.OnRemarkListener listener, int inputType) {
        PopupRemark popup = PopupRemark.newInstance(remark);
        popup.setInputType(inputType);
        popup.setOnRemarkListener(listener);
        activity.showFragment(popup);
    }
}

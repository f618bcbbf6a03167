package app.dialog;

import java.util.List;

import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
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
}

package cn.valririo.www.valririo_pos_android_new.main.view.fragment;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/**
 * The picking / return request page of the production functions screen (MainProcessActivity shows it for menu
 * types 2 and 3; which one is AiSettings.pickingOrderType, set before it is attached).
 */
public class FunPickingFragment extends BaseFragment {
}

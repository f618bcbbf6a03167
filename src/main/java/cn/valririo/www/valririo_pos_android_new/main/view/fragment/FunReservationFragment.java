package cn.valririo.www.valririo_pos_android_new.main.view.fragment;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/** The cake reservation page of the production functions screen (MainProcessActivity, menu type 4). */
public class FunReservationFragment extends BaseFragment {
}

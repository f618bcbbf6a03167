package cn.valririo.www.valririo_pos_android_new.activity.product;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/** The stock of the other stores (the till only checks whether it is the screen shown; nothing opens it). */
public class SearchStoreStockFragment extends BaseFragment {
}

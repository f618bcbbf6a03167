package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/**
 * The sell screen's search by a scanned QR code; a selected product is added to the sale like on the
 * sell and search screens (MainActivity checks for it). Nothing in this build opens it.
 */
public class SearchQrCodeFragment extends BaseFragment {
}

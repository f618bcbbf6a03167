/*
 * The cargo types travel in the arguments as a Serializable ArrayList. onCreateDialog reads them
 * back and builds a list dialog of their names, with a "default" checkbox as its custom view.
 * Tapping a row confirms at once with that row's type and the checkbox's state.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.DeliverGoodsType;

/**
 * Picks the cargo type of a courier delivery; confirms with "type_id" and "checkDefault" (use it from now
 * on for that platform).
 */
public class DeliverGoodsTypeFragment extends BaseDialogFragment {

    public static DeliverGoodsTypeFragment newInstance(ArrayList<DeliverGoodsType.CargoTypesBean> cargoTypes) {
        DeliverGoodsTypeFragment fragment = new DeliverGoodsTypeFragment();
        Bundle args = new Bundle();
        // The parameter is already an ArrayList, which is Serializable, so it goes into the Bundle
        // as it is.
        args.putSerializable("cargoTypes", cargoTypes);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ArrayList<DeliverGoodsType.CargoTypesBean> types =
                (ArrayList<DeliverGoodsType.CargoTypesBean>) requireArguments().getSerializable("cargoTypes");
        // Names are taken in list order, so the index a tap reports is also the index into types.
        String[] names = new String[types.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = types.get(i).getName();
        }
        CheckBox defaultBox = new CheckBox(requireContext());
        defaultBox.setText(R.string.deliver_goods_type_default);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.deliver_goods_type_title)
                .setView(defaultBox)
                .setItems(names, (dialog, which) -> confirm(new Intent()
                        .putExtra("type_id", types.get(which).getType())
                        .putExtra("checkDefault", defaultBox.isChecked())))
                .create();
    }
}

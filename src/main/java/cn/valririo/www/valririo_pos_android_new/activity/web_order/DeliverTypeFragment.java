/*
 * Stores the delivery types as a Serializable copy in the arguments and builds a plain list dialog
 * from them. A tap confirms at once with the tapped type's id.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.StringResourceUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.DeliverBean;

/** Picks how a web order is delivered, from the store's delivery types; confirms with "type_id". */
public class DeliverTypeFragment extends BaseDialogFragment {

    public static DeliverTypeFragment newInstance(List<DeliverBean> deliverTypes) {
        DeliverTypeFragment fragment = new DeliverTypeFragment();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because the parameter may be any List, while
        // putSerializable needs a Serializable one.
        args.putSerializable("deliverTypes", new ArrayList<>(deliverTypes));
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        List<DeliverBean> types = (List<DeliverBean>) requireArguments().getSerializable("deliverTypes");
        String[] names = new String[types.size()];
        for (int i = 0; i < names.length; i++) {
            String name = StringResourceUtil.getPlatformName(types.get(i).getTypeId());
            // A type id with no platform name is shown as the bare id; for example, an unknown id
            // 7 appears as "7".
            names[i] = name != null ? name : String.valueOf(types.get(i).getTypeId());
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.deliver_type_title)
                .setItems(names, (dialog, which) -> confirm(new Intent().putExtra("type_id", types.get(which).getTypeId())))
                .create();
    }
}

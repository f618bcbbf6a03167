/*
 * Binds pop_evvovel_same_time_slot_selector: two buttons, a RecyclerView, a TextView and a close
 * layout. bind finds the children in field order. The close layout is looked up as a plain View
 * and wrapped in its own PopCloseLayoutBinding, which becomes the closeLayout field. A missing id
 * throws, naming the first one not found.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public final class PopEvvovelSameTimeSlotSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button clearBtn;

  /**
   * A nested binding, not a view. Its getRoot() gives the FrameLayout found under close_layout.
   */
  @NonNull
  public final PopCloseLayoutBinding closeLayout;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tableNameTv;

  private PopEvvovelSameTimeSlotSelectorBinding(@NonNull LinearLayout rootView, @NonNull Button clearBtn, @NonNull PopCloseLayoutBinding closeLayout, @NonNull Button confirmBtn, @NonNull RecyclerView recyclerView, @NonNull TextView tableNameTv) {
    this.rootView = rootView;
    this.clearBtn = clearBtn;
    this.closeLayout = closeLayout;
    this.confirmBtn = confirmBtn;
    this.recyclerView = recyclerView;
    this.tableNameTv = tableNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopEvvovelSameTimeSlotSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes give no LayoutParams until a container
    // supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopEvvovelSameTimeSlotSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_evvovel_same_time_slot_selector, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopEvvovelSameTimeSlotSelectorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clear_btn;
      Button clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.close_layout;
      // Looked up as a plain View because the nested bind does its own cast.
      View closeLayout = ViewBindings.findChildViewById(rootView, id);
      if (closeLayout == null) {
        break missingId;
      }
      // This runs before confirm_btn is checked. A close_layout view of the wrong class therefore
      // throws ClassCastException from the nested bind, even if later ids are also missing.
      PopCloseLayoutBinding binding_closeLayout = PopCloseLayoutBinding.bind(closeLayout);

      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.table_name_tv;
      TextView tableNameTv = ViewBindings.findChildViewById(rootView, id);
      if (tableNameTv == null) {
        break missingId;
      }

      // Reached only after all five lookups succeeded; the root must be a LinearLayout.
      return new PopEvvovelSameTimeSlotSelectorBinding((LinearLayout) rootView, clearBtn, binding_closeLayout, confirmBtn, recyclerView, tableNameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

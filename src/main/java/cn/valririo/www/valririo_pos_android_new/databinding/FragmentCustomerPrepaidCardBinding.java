/*
 * Binds fragment_customer_prepaid_card: a ValririoTitleBar, three tab TextViews (all, expired,
 * used up), a RecyclerView, emptyTv and a TextView named viewList, under a LinearLayout root.
 * inflate creates the tree and calls bind. bind resolves the seven ids in the order listed there
 * and throws a NullPointerException naming the first one it cannot find; otherwise it builds the
 * binding through the private constructor.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public final class FragmentCustomerPrepaidCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allTab;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final TextView expiredTab;

  /**
   * Found by id list_rv; the view must be an androidx RecyclerView or a subclass, or the
   * assignment in bind fails.
   */
  @NonNull
  public final RecyclerView listRv;

  @NonNull
  public final ValririoTitleBar titleBar;

  @NonNull
  public final TextView usedUpTab;

  @NonNull
  public final TextView viewList;

  private FragmentCustomerPrepaidCardBinding(@NonNull LinearLayout rootView, @NonNull TextView allTab, @NonNull TextView emptyTv, @NonNull TextView expiredTab, @NonNull RecyclerView listRv, @NonNull ValririoTitleBar titleBar, @NonNull TextView usedUpTab, @NonNull TextView viewList) {
    this.rootView = rootView;
    this.allTab = allTab;
    this.emptyTv = emptyTv;
    this.expiredTab = expiredTab;
    this.listRv = listRv;
    this.titleBar = titleBar;
    this.usedUpTab = usedUpTab;
    this.viewList = viewList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static FragmentCustomerPrepaidCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null; adding after an unattached inflate keeps
   * root as the fragment layout's top view rather than parent.
   */
  @NonNull
  public static FragmentCustomerPrepaidCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_customer_prepaid_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerPrepaidCardBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run all_tab, empty_tv, expired_tab, list_rv, title_bar, used_up_tab, view_list, and
    // the first that returns null ends the block with id set to it.
    missingId: {
      id = R.id.all_tab;
      TextView allTab = ViewBindings.findChildViewById(rootView, id);
      if (allTab == null) {
        break missingId;
      }

      id = R.id.empty_tv;
      TextView emptyTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyTv == null) {
        break missingId;
      }

      id = R.id.expired_tab;
      TextView expiredTab = ViewBindings.findChildViewById(rootView, id);
      if (expiredTab == null) {
        break missingId;
      }

      id = R.id.list_rv;
      RecyclerView listRv = ViewBindings.findChildViewById(rootView, id);
      if (listRv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.used_up_tab;
      TextView usedUpTab = ViewBindings.findChildViewById(rootView, id);
      if (usedUpTab == null) {
        break missingId;
      }

      id = R.id.view_list;
      TextView viewList = ViewBindings.findChildViewById(rootView, id);
      if (viewList == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root must be a LinearLayout for the
      // cast.
      return new FragmentCustomerPrepaidCardBinding((LinearLayout) rootView, allTab, emptyTv, expiredTab, listRv, titleBar, usedUpTab, viewList);
    }
    // For example, if title_bar is missing, the four lookups before it pass and the message names
    // title_bar, whatever the later two would have found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

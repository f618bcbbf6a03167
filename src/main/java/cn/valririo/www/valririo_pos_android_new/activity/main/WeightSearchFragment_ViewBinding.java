/*
 * Binds each view of the weighing search layout to its field on the target fragment. Every
 * clickable key goes through a DebouncingOnClickListener to the fragment's one onViewClicked
 * handler, which has to tell the keys apart by the view it receives. The constructor looks up
 * every id in the source view. unbind undoes this: it nulls the fragment's fields, removes every
 * click listener and drops this binding's own view references. unbind may run only once per
 * binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;

/**
 * Wires the weighing search layout into WeightSearchFragment's fields and sends the search keys, the on-screen
 * keyboard, the camera, the AI badge and the study entry to onViewClicked. Any missing view id fails here, at bind time.
 */
public class WeightSearchFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; finding it null is how a second unbind call is detected.
   */
  private WeightSearchFragment target;
  /**
   * Each view that gets a click listener is also kept here. This lets unbind remove the listener
   * even from keys that have no field on the fragment, such as the digit and letter keys.
   */
  private View viewCameraIb;
  private View viewNum1;
  private View viewNum2;
  private View viewNum3;
  private View viewNum4;
  private View viewNum5;
  private View viewNum6;
  private View viewNum7;
  private View viewNum8;
  private View viewNum9;
  private View viewNum0;
  /**
   * The number pad's OK key; it goes to onViewClicked just as the digits do.
   */
  private View viewNumOk;
  private View viewKeyA;
  private View viewKeyB;
  private View viewKeyC;
  private View viewKeyD;
  private View viewKeyE;
  private View viewKeyF;
  private View viewKeyG;
  private View viewKeyH;
  private View viewKeyI;
  private View viewKeyJ;
  private View viewKeyK;
  private View viewKeyL;
  private View viewKeyM;
  private View viewKeyN;
  private View viewKeyO;
  private View viewKeyP;
  private View viewKeyQ;
  private View viewKeyR;
  private View viewKeyU;
  private View viewKeyS;
  private View viewKeyT;
  private View viewKeyV;
  private View viewKeyW;
  private View viewKeyX;
  private View viewKeyY;
  private View viewKeyZ;
  /**
   * The delete key is kept here and is also bound to the fragment's keyDel field.
   */
  private View viewKeyDel;
  private View viewClearIv;
  private View viewCloseIb;
  private View viewKeyboardIb;
  private View viewAiModeTv;
  private View viewStudyTv;

  /**
   * Runs on the main thread, because each call here reads or changes views.
   */
  @UiThread
  public WeightSearchFragment_ViewBinding(final WeightSearchFragment target, View source) {
    this.target = target;

    // Reused for each lookup. Each clickable view is saved into its own field before view is
    // assigned again, since unbind needs every one of them.
    View view;
    // findRequiredView throws if the id is not in source. The description string names the field
    // and the method in that error, so a layout change shows which binding broke.
    view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onViewClicked'");
    // castView checks that the found view really is an ImageView and fails with a named error if
    // the layout uses another type.
    target.closeIb = Utils.castView(view, R.id.close_ib, "field 'closeIb'", ImageView.class);
    viewCloseIb = view;
    // ButterKnife's debouncing listener drops a click that follows the previous one before the
    // main thread has moved on, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, so onViewClicked can branch on its id.
        target.onViewClicked(p0);
      }
    });
    // Field-only bindings with no listener. findRequiredViewAsType looks the view up and casts it
    // in one step. keywordEt must be a DispatchKeyEventEditText and weightProductCb a
    // ValririoCircleCheckBox, or binding fails here.
    target.keywordEt = Utils.findRequiredViewAsType(source, R.id.keyword_et, "field 'keywordEt'", DispatchKeyEventEditText.class);
    target.searchTypeRl = Utils.findRequiredViewAsType(source, R.id.search_type_rl, "field 'searchTypeRl'", RelativeLayout.class);
    target.weightProductCb = Utils.findRequiredViewAsType(source, R.id.weight_product_cb, "field 'weightProductCb'", ValririoCircleCheckBox.class);
    // The clear button is bound both to a field and to the shared handler, like the close button.
    view = Utils.findRequiredView(source, R.id.clear_iv, "field 'clear_iv' and method 'onViewClicked'");
    target.clear_iv = Utils.castView(view, R.id.clear_iv, "field 'clear_iv'", ImageView.class);
    viewClearIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The delete key is the one keyboard key that also gets a field on the fragment.
    view = Utils.findRequiredView(source, R.id.key_del, "field 'keyDel' and method 'onViewClicked'");
    target.keyDel = Utils.castView(view, R.id.key_del, "field 'keyDel'", ImageView.class);
    viewKeyDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The keyboard toggle goes to the same shared handler.
    view = Utils.findRequiredView(source, R.id.keyboard_ib, "field 'keyboard_ib' and method 'onViewClicked'");
    target.keyboard_ib = Utils.castView(view, R.id.keyboard_ib, "field 'keyboard_ib'", ImageView.class);
    viewKeyboardIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // close_dv is taken as a plain View with no type check, as nothing more specific is asked for.
    target.close_dv = Utils.findRequiredView(source, R.id.close_dv, "field 'close_dv'");
    // productRv has to be a RecyclerView, or binding fails.
    target.productRv = Utils.findRequiredViewAsType(source, R.id.product_rv, "field 'productRv'", RecyclerView.class);
    // The camera button: it gets a field and a click listener.
    view = Utils.findRequiredView(source, R.id.camera_ib, "field 'cameraIb' and method 'onViewClicked'");
    target.cameraIb = Utils.castView(view, R.id.camera_ib, "field 'cameraIb'", ImageView.class);
    viewCameraIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // cameraDv, like close_dv, stays an unchecked View.
    target.cameraDv = Utils.findRequiredView(source, R.id.camera_dv, "field 'cameraDv'");
    // The container of the quick-search keys, a LinearLayout. Its keys are bound below by id only.
    target.quick_search_keyboard_ll = Utils.findRequiredViewAsType(source, R.id.quick_search_keyboard_ll, "field 'quick_search_keyboard_ll'", LinearLayout.class);
    // The AI mode badge is a TextView, but it is still clickable and sent to onViewClicked.
    view = Utils.findRequiredView(source, R.id.ai_mode_tv, "field 'aiModeTv' and method 'onViewClicked'");
    target.aiModeTv = Utils.castView(view, R.id.ai_mode_tv, "field 'aiModeTv'", TextView.class);
    viewAiModeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // detectLl and camera_show_cb are bound as fields only. Checking camera_show_cb sends nothing
    // to onViewClicked, so its changes have to be handled on the fragment.
    target.detectLl = Utils.findRequiredViewAsType(source, R.id.detect_ll, "field 'detectLl'", LinearLayout.class);
    target.camera_show_cb = Utils.findRequiredViewAsType(source, R.id.camera_show_cb, "field 'camera_show_cb'", CheckBox.class);
    // The study entry, another clickable TextView that goes to the shared handler.
    view = Utils.findRequiredView(source, R.id.study_tv, "field 'study_tv' and method 'onViewClicked'");
    target.study_tv = Utils.castView(view, R.id.study_tv, "field 'study_tv'", TextView.class);
    viewStudyTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on the keys have no field on the fragment. Each key is found, kept in this binding
    // for unbind, and sent to onViewClicked, which tells them apart only by the view passed in.
    view = Utils.findRequiredView(source, R.id.num_1, "method 'onViewClicked'");
    viewNum1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Digits 2 to 9 and 0 repeat the pattern, each with its own required id.
    view = Utils.findRequiredView(source, R.id.num_2, "method 'onViewClicked'");
    viewNum2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_3, "method 'onViewClicked'");
    viewNum3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_4, "method 'onViewClicked'");
    viewNum4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_5, "method 'onViewClicked'");
    viewNum5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_6, "method 'onViewClicked'");
    viewNum6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_7, "method 'onViewClicked'");
    viewNum7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_8, "method 'onViewClicked'");
    viewNum8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_9, "method 'onViewClicked'");
    viewNum9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_0, "method 'onViewClicked'");
    viewNum0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The number pad's OK key, bound last among the digit keys.
    view = Utils.findRequiredView(source, R.id.num_ok, "method 'onViewClicked'");
    viewNumOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The letter keys A to Z follow, one required id each. If the layout lacks any letter, binding
    // fails at that key.
    view = Utils.findRequiredView(source, R.id.key_a, "method 'onViewClicked'");
    viewKeyA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_b, "method 'onViewClicked'");
    viewKeyB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_c, "method 'onViewClicked'");
    viewKeyC = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_d, "method 'onViewClicked'");
    viewKeyD = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_e, "method 'onViewClicked'");
    viewKeyE = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_f, "method 'onViewClicked'");
    viewKeyF = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_g, "method 'onViewClicked'");
    viewKeyG = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_h, "method 'onViewClicked'");
    viewKeyH = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_i, "method 'onViewClicked'");
    viewKeyI = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_j, "method 'onViewClicked'");
    viewKeyJ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_k, "method 'onViewClicked'");
    viewKeyK = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_l, "method 'onViewClicked'");
    viewKeyL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_m, "method 'onViewClicked'");
    viewKeyM = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_n, "method 'onViewClicked'");
    viewKeyN = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_o, "method 'onViewClicked'");
    viewKeyO = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_p, "method 'onViewClicked'");
    viewKeyP = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_q, "method 'onViewClicked'");
    viewKeyQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_r, "method 'onViewClicked'");
    viewKeyR = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // U is looked up before S and T. Each lookup stands alone, so this order only decides which
    // missing id is reported first.
    view = Utils.findRequiredView(source, R.id.key_u, "method 'onViewClicked'");
    viewKeyU = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_s, "method 'onViewClicked'");
    viewKeyS = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_t, "method 'onViewClicked'");
    viewKeyT = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_v, "method 'onViewClicked'");
    viewKeyV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_w, "method 'onViewClicked'");
    viewKeyW = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_x, "method 'onViewClicked'");
    viewKeyX = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.key_y, "method 'onViewClicked'");
    viewKeyY = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last key. Once past it, every listed view is bound and has its listener.
    view = Utils.findRequiredView(source, R.id.key_z, "method 'onViewClicked'");
    viewKeyZ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeightSearchFragment target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is cleared before the rest runs, so a repeat call is refused even if a later
    // step throws.
    this.target = null;

    // Nulls every field the constructor set, so the fragment holds no views from a layout that is
    // gone.
    target.closeIb = null;
    target.keywordEt = null;
    target.searchTypeRl = null;
    target.weightProductCb = null;
    target.clear_iv = null;
    target.keyDel = null;
    target.keyboard_ib = null;
    target.close_dv = null;
    target.productRv = null;
    target.cameraIb = null;
    target.cameraDv = null;
    target.quick_search_keyboard_ll = null;
    target.aiModeTv = null;
    target.detectLl = null;
    target.camera_show_cb = null;
    target.study_tv = null;

    // Removes each click listener. Each anonymous listener keeps a reference to the target
    // fragment, so leaving them in place would keep the fragment reachable from its old views.
    viewCameraIb.setOnClickListener(null);
    viewCameraIb = null;
    // The digit keys in the order they were bound, then OK.
    viewNum1.setOnClickListener(null);
    viewNum1 = null;
    viewNum2.setOnClickListener(null);
    viewNum2 = null;
    viewNum3.setOnClickListener(null);
    viewNum3 = null;
    viewNum4.setOnClickListener(null);
    viewNum4 = null;
    viewNum5.setOnClickListener(null);
    viewNum5 = null;
    viewNum6.setOnClickListener(null);
    viewNum6 = null;
    viewNum7.setOnClickListener(null);
    viewNum7 = null;
    viewNum8.setOnClickListener(null);
    viewNum8 = null;
    viewNum9.setOnClickListener(null);
    viewNum9 = null;
    viewNum0.setOnClickListener(null);
    viewNum0 = null;
    viewNumOk.setOnClickListener(null);
    viewNumOk = null;
    // The letter keys in the order they were bound.
    viewKeyA.setOnClickListener(null);
    viewKeyA = null;
    viewKeyB.setOnClickListener(null);
    viewKeyB = null;
    viewKeyC.setOnClickListener(null);
    viewKeyC = null;
    viewKeyD.setOnClickListener(null);
    viewKeyD = null;
    viewKeyE.setOnClickListener(null);
    viewKeyE = null;
    viewKeyF.setOnClickListener(null);
    viewKeyF = null;
    viewKeyG.setOnClickListener(null);
    viewKeyG = null;
    viewKeyH.setOnClickListener(null);
    viewKeyH = null;
    viewKeyI.setOnClickListener(null);
    viewKeyI = null;
    viewKeyJ.setOnClickListener(null);
    viewKeyJ = null;
    viewKeyK.setOnClickListener(null);
    viewKeyK = null;
    viewKeyL.setOnClickListener(null);
    viewKeyL = null;
    viewKeyM.setOnClickListener(null);
    viewKeyM = null;
    viewKeyN.setOnClickListener(null);
    viewKeyN = null;
    viewKeyO.setOnClickListener(null);
    viewKeyO = null;
    viewKeyP.setOnClickListener(null);
    viewKeyP = null;
    viewKeyQ.setOnClickListener(null);
    viewKeyQ = null;
    viewKeyR.setOnClickListener(null);
    viewKeyR = null;
    viewKeyU.setOnClickListener(null);
    viewKeyU = null;
    viewKeyS.setOnClickListener(null);
    viewKeyS = null;
    viewKeyT.setOnClickListener(null);
    viewKeyT = null;
    viewKeyV.setOnClickListener(null);
    viewKeyV = null;
    viewKeyW.setOnClickListener(null);
    viewKeyW = null;
    viewKeyX.setOnClickListener(null);
    viewKeyX = null;
    viewKeyY.setOnClickListener(null);
    viewKeyY = null;
    viewKeyZ.setOnClickListener(null);
    viewKeyZ = null;
    // Then the keys that also had fragment fields. The fragment's references were nulled above,
    // but this binding still holds them until here.
    viewKeyDel.setOnClickListener(null);
    viewKeyDel = null;
    viewClearIv.setOnClickListener(null);
    viewClearIv = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
    viewKeyboardIb.setOnClickListener(null);
    viewKeyboardIb = null;
    viewAiModeTv.setOnClickListener(null);
    viewAiModeTv = null;
    // The last listener is removed; after this, every view reference this binding held is null.
    viewStudyTv.setOnClickListener(null);
    viewStudyTv = null;
  }
}

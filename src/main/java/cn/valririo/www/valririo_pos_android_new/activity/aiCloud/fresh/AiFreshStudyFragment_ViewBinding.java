/*
 * Binds the AI study layout to an AiFreshStudyFragment in two steps: the constructor, given the
 * fragment and the root view that holds the layout, and unbind, which undoes it. The constructor
 * looks up each id under that root. It casts the typed views into the fragment's fields and puts a
 * debouncing click listener on the clickable ones, and each listener forwards the tapped view to
 * the fragment's onViewClicked. Every clickable view is also kept in a private field here, so that
 * unbind can take its listener off. The fragment's fields are filled only after the constructor
 * returns and are null again after unbind, which may run only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText;
import com.android.volley.toolbox.NetworkImageView;
import com.serenegiant.usb.widget.UVCCameraTextureView;
import me.grantland.widget.AutofitTextView;

/**
 * Wires the AI study layout into AiFreshStudyFragment's fields and sends the mode tabs, the close key, the photo
 * key, the step keys and the search keyboard to onViewClicked. Any missing view id fails here, at bind time.
 */
public class AiFreshStudyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment this binding filled in; the constructor sets it, and unbind nulls it and uses
   * that null to refuse a second call.
   */
  private AiFreshStudyFragment target;
  /**
   * Each view* field keeps a view that got a click listener, so unbind can detach it; views that
   * are only fragment fields, such as frame_ll or study_line, need no field here because unbind
   * reaches them through target.
   */
  private View viewCloseIv;
  private View viewClearIv;
  private View viewTakePhoto;
  /**
   * The 26 letter keys are held in keyboard row order, Q to P, A to L, then Z to M, the same order
   * the constructor binds them in.
   */
  private View viewKeyQ;
  private View viewKeyW;
  private View viewKeyE;
  private View viewKeyR;
  private View viewKeyT;
  private View viewKeyY;
  private View viewKeyU;
  private View viewKeyI;
  private View viewKeyO;
  private View viewKeyP;
  private View viewKeyA;
  private View viewKeyS;
  private View viewKeyD;
  private View viewKeyF;
  private View viewKeyG;
  private View viewKeyH;
  private View viewKeyJ;
  private View viewKeyK;
  private View viewKeyL;
  private View viewKeyZ;
  private View viewKeyX;
  private View viewKeyC;
  private View viewKeyV;
  private View viewKeyB;
  private View viewKeyN;
  private View viewKeyM;
  private View viewKeyDel;
  /**
   * Digit keys in keyboard order, 1 to 9 then 0.
   */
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
  private View viewOkBtn;
  private View viewPreviousBtn;
  private View viewStudyRl;
  private View viewCorrectRl;

  /**
   * The constructor touches views and sets listeners, so it has to run on the main thread; every
   * id below must lie inside source, because each lookup searches only under it.
   */
  @UiThread
  public AiFreshStudyFragment_ViewBinding(final AiFreshStudyFragment target, View source) {
    // Kept for unbind; the listeners below capture the final parameter rather than this field, so
    // nulling it does not cut them off from the fragment.
    this.target = target;

    // One local is reused for each clickable view: it is looked up untyped first, so the same
    // object can be cast into a fragment field and also stored in a view* field.
    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is not under source or the
    // view is not of the given class; the quoted text only names the field in that error message.
    target.frame_ll = Utils.findRequiredViewAsType(source, R.id.frame_ll, "field 'frame_ll'", FrameLayout.class);
    target.step_one_ll = Utils.findRequiredViewAsType(source, R.id.step_one_ll, "field 'step_one_ll'", LinearLayout.class);
    target.step_one = Utils.findRequiredViewAsType(source, R.id.step_one, "field 'step_one'", TextView.class);
    target.step_one_tv = Utils.findRequiredViewAsType(source, R.id.step_one_tv, "field 'step_one_tv'", TextView.class);
    target.step_two_ll = Utils.findRequiredViewAsType(source, R.id.step_two_ll, "field 'step_two_ll'", LinearLayout.class);
    target.step_two = Utils.findRequiredViewAsType(source, R.id.step_two, "field 'step_two'", TextView.class);
    target.step_two_tv = Utils.findRequiredViewAsType(source, R.id.step_two_tv, "field 'step_two_tv'", TextView.class);
    target.sub_title_tv = Utils.findRequiredViewAsType(source, R.id.sub_title_tv, "field 'sub_title_tv'", TextView.class);
    target.default_notice_ll = Utils.findRequiredViewAsType(source, R.id.default_notice_ll, "field 'default_notice_ll'", LinearLayout.class);
    target.notice_tv = Utils.findRequiredViewAsType(source, R.id.notice_tv, "field 'notice_tv'", TextView.class);
    target.notice_tv1 = Utils.findRequiredViewAsType(source, R.id.notice_tv1, "field 'notice_tv1'", TextView.class);
    // Both lists on this screen are bound as RecyclerViews; no adapter or layout manager is set
    // here, so the fragment must add those after binding.
    target.pictureRv = Utils.findRequiredViewAsType(source, R.id.picture_rv, "field 'pictureRv'", RecyclerView.class);
    target.product_ll = Utils.findRequiredViewAsType(source, R.id.product_ll, "field 'product_ll'", LinearLayout.class);
    // name_tv and price_tv are bound as AutofitTextView and picture_iv as NetworkImageView, so
    // swapping these widgets in the layout for a plain TextView or ImageView makes the cast fail
    // at bind time.
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", AutofitTextView.class);
    target.price_tv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'price_tv'", AutofitTextView.class);
    target.picture_iv = Utils.findRequiredViewAsType(source, R.id.picture_iv, "field 'picture_iv'", NetworkImageView.class);
    target.count_tv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field 'count_tv'", TextView.class);
    // For a view that is both a field and a click target, the untyped lookup comes first and
    // castView second; the message names both uses, so a missing id reports the field and the
    // method that need it.
    view = Utils.findRequiredView(source, R.id.take_photo, "field 'take_photo' and method 'onViewClicked'");
    target.take_photo = Utils.castView(view, R.id.take_photo, "field 'take_photo'", TextView.class);
    viewTakePhoto = view;
    // DebouncingOnClickListener passes one click and drops further ones until the main thread has
    // run once more; that flag is shared by every such listener, so two quick taps even on
    // different keys below yield a single onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view; every listener in this class calls this same method, so
        // onViewClicked has to tell the views apart through p0.
        target.onViewClicked(p0);
      }
    });
    // previous_btn and ok_btn follow the pattern of take_photo: each is cast into a Button field
    // and routed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.previous_btn, "field 'previous_btn' and method 'onViewClicked'");
    target.previous_btn = Utils.castView(view, R.id.previous_btn, "field 'previous_btn'", Button.class);
    viewPreviousBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'ok_btn' and method 'onViewClicked'");
    target.ok_btn = Utils.castView(view, R.id.ok_btn, "field 'ok_btn'", Button.class);
    viewOkBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound typed only, with no listener; a layout that uses any other texture view class under
    // camera_view fails here.
    target.cameraTextureView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraTextureView'", UVCCameraTextureView.class);
    // study_line and correct_line are bound as plain View, so any view class under these ids
    // passes and only their presence is checked.
    target.study_line = Utils.findRequiredView(source, R.id.study_line, "field 'study_line'");
    target.correct_line = Utils.findRequiredView(source, R.id.correct_line, "field 'correct_line'");
    // The text field gets no listener here; the letter and digit keys below reach only
    // onViewClicked, so any text they enter has to be put into this field there.
    target.keywordEt = Utils.findRequiredViewAsType(source, R.id.keyword_et, "field 'keywordEt'", DispatchKeyEventEditText.class);
    target.productRv = Utils.findRequiredViewAsType(source, R.id.product_rv, "field 'productRv'", RecyclerView.class);
    // From here on, the views are click targets only: the message names just the method, and each
    // view is kept in a view* field but not written to the fragment.
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'onViewClicked'");
    viewCloseIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // clear_iv is wired exactly like close_iv.
    view = Utils.findRequiredView(source, R.id.clear_iv, "method 'onViewClicked'");
    viewClearIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // First keyboard row; each key is a required id, so a layout missing any single key fails the
    // whole binding, even if that key is never shown.
    view = Utils.findRequiredView(source, R.id.key_q, "method 'onViewClicked'");
    viewKeyQ = view;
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
    view = Utils.findRequiredView(source, R.id.key_e, "method 'onViewClicked'");
    viewKeyE = view;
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
    view = Utils.findRequiredView(source, R.id.key_t, "method 'onViewClicked'");
    viewKeyT = view;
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
    view = Utils.findRequiredView(source, R.id.key_u, "method 'onViewClicked'");
    viewKeyU = view;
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
    // Second keyboard row, A to L.
    view = Utils.findRequiredView(source, R.id.key_a, "method 'onViewClicked'");
    viewKeyA = view;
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
    view = Utils.findRequiredView(source, R.id.key_d, "method 'onViewClicked'");
    viewKeyD = view;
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
    // Third keyboard row, Z to M.
    view = Utils.findRequiredView(source, R.id.key_z, "method 'onViewClicked'");
    viewKeyZ = view;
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
    view = Utils.findRequiredView(source, R.id.key_c, "method 'onViewClicked'");
    viewKeyC = view;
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
    view = Utils.findRequiredView(source, R.id.key_b, "method 'onViewClicked'");
    viewKeyB = view;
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
    view = Utils.findRequiredView(source, R.id.key_m, "method 'onViewClicked'");
    viewKeyM = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The delete key goes through the same shared debounce, so two deletes within one main-thread
    // turn count as one.
    view = Utils.findRequiredView(source, R.id.key_del, "method 'onViewClicked'");
    viewKeyDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Digit keys, each a required id bound the same way as the letters.
    view = Utils.findRequiredView(source, R.id.num_1, "method 'onViewClicked'");
    viewNum1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    // study_rl and correct_rl are the last click targets; like close_iv they get no typed field in
    // the fragment.
    view = Utils.findRequiredView(source, R.id.study_rl, "method 'onViewClicked'");
    viewStudyRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.correct_rl, "method 'onViewClicked'");
    viewCorrectRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A subclass that overrides unbind has to call this one, or the fragment keeps its view fields
   * and the listeners stay on the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    AiFreshStudyFragment target = this.target;
    // A second call throws instead of passing quietly, because the first call nulled target;
    // callers must unbind exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before anything else, so this binding no longer reaches the fragment and the check
    // above catches any later call.
    this.target = null;

    // Each of the 25 fields the constructor wrote into the fragment is reset to null; the fragment
    // must not use them after unbind.
    target.frame_ll = null;
    target.step_one_ll = null;
    target.step_one = null;
    target.step_one_tv = null;
    target.step_two_ll = null;
    target.step_two = null;
    target.step_two_tv = null;
    target.sub_title_tv = null;
    target.default_notice_ll = null;
    target.notice_tv = null;
    target.notice_tv1 = null;
    target.pictureRv = null;
    target.product_ll = null;
    target.name_tv = null;
    target.price_tv = null;
    target.picture_iv = null;
    target.count_tv = null;
    target.take_photo = null;
    target.previous_btn = null;
    target.ok_btn = null;
    target.cameraTextureView = null;
    target.study_line = null;
    target.correct_line = null;
    target.keywordEt = null;
    target.productRv = null;

    // Each listener captured the fragment, so it is removed before the view reference is dropped;
    // otherwise a view that outlives the binding would keep the fragment reachable and could still
    // call onViewClicked.
    viewCloseIv.setOnClickListener(null);
    viewCloseIv = null;
    viewClearIv.setOnClickListener(null);
    viewClearIv = null;
    viewTakePhoto.setOnClickListener(null);
    viewTakePhoto = null;
    viewKeyQ.setOnClickListener(null);
    viewKeyQ = null;
    viewKeyW.setOnClickListener(null);
    viewKeyW = null;
    viewKeyE.setOnClickListener(null);
    viewKeyE = null;
    viewKeyR.setOnClickListener(null);
    viewKeyR = null;
    viewKeyT.setOnClickListener(null);
    viewKeyT = null;
    viewKeyY.setOnClickListener(null);
    viewKeyY = null;
    viewKeyU.setOnClickListener(null);
    viewKeyU = null;
    viewKeyI.setOnClickListener(null);
    viewKeyI = null;
    viewKeyO.setOnClickListener(null);
    viewKeyO = null;
    viewKeyP.setOnClickListener(null);
    viewKeyP = null;
    viewKeyA.setOnClickListener(null);
    viewKeyA = null;
    viewKeyS.setOnClickListener(null);
    viewKeyS = null;
    viewKeyD.setOnClickListener(null);
    viewKeyD = null;
    viewKeyF.setOnClickListener(null);
    viewKeyF = null;
    viewKeyG.setOnClickListener(null);
    viewKeyG = null;
    viewKeyH.setOnClickListener(null);
    viewKeyH = null;
    viewKeyJ.setOnClickListener(null);
    viewKeyJ = null;
    viewKeyK.setOnClickListener(null);
    viewKeyK = null;
    viewKeyL.setOnClickListener(null);
    viewKeyL = null;
    viewKeyZ.setOnClickListener(null);
    viewKeyZ = null;
    viewKeyX.setOnClickListener(null);
    viewKeyX = null;
    viewKeyC.setOnClickListener(null);
    viewKeyC = null;
    viewKeyV.setOnClickListener(null);
    viewKeyV = null;
    viewKeyB.setOnClickListener(null);
    viewKeyB = null;
    viewKeyN.setOnClickListener(null);
    viewKeyN = null;
    viewKeyM.setOnClickListener(null);
    viewKeyM = null;
    viewKeyDel.setOnClickListener(null);
    viewKeyDel = null;
    // Digit keys are cleared in the same way as the letters.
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
    // ok_btn and previous_btn were already nulled in the fragment above; here only their listeners
    // and this binding's references go.
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
    viewPreviousBtn.setOnClickListener(null);
    viewPreviousBtn = null;
    viewStudyRl.setOnClickListener(null);
    viewStudyRl = null;
    // The last of the 44 kept views; after this the binding holds no views and no fragment.
    viewCorrectRl.setOnClickListener(null);
    viewCorrectRl = null;
  }
}

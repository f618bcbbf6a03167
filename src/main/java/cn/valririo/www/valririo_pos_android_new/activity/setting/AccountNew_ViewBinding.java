/*
 * Connects an AccountNew to its layout. The constructor looks up each view by id, stores it in the
 * matching target field and routes clicks of nine entries to target.onClick; unbind undoes both.
 * The target and the clicked views are held only until unbind, which nulls every field it set and
 * detaches the listeners so the views stop reaching the target. Bind once per view tree and unbind
 * once; a second unbind throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Binds AccountNew's views and sends the clicks of its entries to onClick (the ids its @OnClick names). */
public class AccountNew_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check there uses it to tell that the binding is already cleared.
   */
  private AccountNew target;

  /**
   * The views that got a click listener, kept so unbind can remove the same listeners.
   */
  private final View[] clickViews;

  /**
   * Runs on the UI thread, with source as the root that holds every id below.
   */
  @UiThread
  public AccountNew_ViewBinding(final AccountNew target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or has another type, naming the field in
    // the message, so a layout change shows up here at bind time.
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'accountTv'", TextView.class);
    target.sync_tv = Utils.findRequiredViewAsType(source, R.id.sync_tv, "field 'sync_tv'", TextView.class);
    target.host_data_sync_tv = Utils.findRequiredViewAsType(source, R.id.host_data_sync_tv, "field 'host_data_sync_tv'", TextView.class);
    target.host_server_change_tv = Utils.findRequiredViewAsType(source, R.id.host_server_change_tv, "field 'host_server_change_tv'", TextView.class);
    target.restore_default_tv = Utils.findRequiredViewAsType(source, R.id.restore_default_tv, "field 'restore_default_tv'", TextView.class);
    target.restore_backup_tv = Utils.findRequiredViewAsType(source, R.id.restore_backup_tv, "field 'restore_backup_tv'", TextView.class);
    target.data_backup_tv = Utils.findRequiredViewAsType(source, R.id.data_backup_tv, "field 'data_backup_tv'", TextView.class);
    target.data_sync_tv = Utils.findRequiredViewAsType(source, R.id.data_sync_tv, "field 'data_sync_tv'", TextView.class);
    target.data_upload_btn = Utils.findRequiredViewAsType(source, R.id.data_upload_btn, "field 'data_upload_btn'", TextView.class);
    target.logout_tv = Utils.findRequiredViewAsType(source, R.id.logout_tv, "field 'logout_tv'", TextView.class);
    target.telTv = Utils.findRequiredViewAsType(source, R.id.tel_tv, "field 'telTv'", TextView.class);
    target.tel_tv2 = Utils.findRequiredViewAsType(source, R.id.tel_tv2, "field 'tel_tv2'", TextView.class);
    target.filings_info_tv = Utils.findRequiredViewAsType(source, R.id.filings_info_tv, "field 'filings_info_tv'", TextView.class);
    target.websiteTv = Utils.findRequiredViewAsType(source, R.id.website_tv, "field 'websiteTv'", TextView.class);
    target.websiteLl = Utils.findRequiredViewAsType(source, R.id.website_ll, "field 'websiteLl'", LinearLayout.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    target.qqTv = Utils.findRequiredViewAsType(source, R.id.qq_tv, "field 'qqTv'", TextView.class);
    target.qqLl = Utils.findRequiredViewAsType(source, R.id.qq_ll, "field 'qqLl'", LinearLayout.class);
    target.suggestion_tv = Utils.findRequiredViewAsType(source, R.id.suggestion_tv, "field 'suggestion_tv'", TextView.class);
    target.suggestion_ll = Utils.findRequiredViewAsType(source, R.id.suggestion_ll, "field 'suggestion_ll'", LinearLayout.class);
    target.check_for_update = Utils.findRequiredViewAsType(source, R.id.check_for_update, "field 'check_for_update'", Button.class);
    target.company_type_tv = Utils.findRequiredViewAsType(source, R.id.company_type_tv, "field 'company_type_tv'", TextView.class);
    target.company_name_tv = Utils.findRequiredViewAsType(source, R.id.company_name_tv, "field 'company_name_tv'", TextView.class);
    target.deviceNumberTv = Utils.findRequiredViewAsType(source, R.id.device_number_tv, "field 'deviceNumberTv'", TextView.class);
    target.startOnBootCb = Utils.findRequiredViewAsType(source, R.id.start_on_boot_cb, "field 'startOnBootCb'", CheckBox.class);
    target.logo_iv = Utils.findRequiredViewAsType(source, R.id.logo_iv, "field 'logo_iv'", ImageView.class);
    // R.id.dv is stored as a plain View in divider.
    target.divider = Utils.findRequiredViewAsType(source, R.id.dv, "field 'divider'", View.class);
    target.littleWecharCodeLl = Utils.findRequiredViewAsType(source, R.id.little_wechar_code_ll, "field 'littleWecharCodeLl'", LinearLayout.class);
    target.aboutLl = Utils.findRequiredViewAsType(source, R.id.about_ll, "field 'aboutLl'", LinearLayout.class);
    target.introduce_tv = Utils.findRequiredViewAsType(source, R.id.introduce_tv, "field 'introduce_tv'", TextView.class);
    target.deviceInfoUploadBtn = Utils.findRequiredViewAsType(source, R.id.device_info_upload_btn, "field 'deviceInfoUploadBtn'", TextView.class);
    // Nine entries: the sync, host sync, host server, restore default, backup, data sync, restore
    // backup, logout and upload views. Each click passes the view itself to target.onClick.
    clickViews = new View[]{source.findViewById(R.id.sync_tv), source.findViewById(R.id.host_data_sync_tv), source.findViewById(R.id.host_server_change_tv),
        source.findViewById(R.id.restore_default_tv), source.findViewById(R.id.data_backup_tv), source.findViewById(R.id.data_sync_tv),
        source.findViewById(R.id.restore_backup_tv), source.findViewById(R.id.logout_tv), source.findViewById(R.id.data_upload_btn)};
    for (View view : clickViews) {
      // ButterKnife's DebouncingOnClickListener drops a click that arrives before clicks are
      // re-enabled on the main thread after the previous one, so a double tap does not run onClick
      // twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountNew target = this.target;
    // target is cleared before the fields, so a second unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, so the fragment no longer holds views after
    // unbind.
    target.accountTv = null;
    target.sync_tv = null;
    target.host_data_sync_tv = null;
    target.host_server_change_tv = null;
    target.restore_default_tv = null;
    target.restore_backup_tv = null;
    target.data_backup_tv = null;
    target.data_sync_tv = null;
    target.data_upload_btn = null;
    target.logout_tv = null;
    target.telTv = null;
    target.tel_tv2 = null;
    target.filings_info_tv = null;
    target.websiteTv = null;
    target.websiteLl = null;
    target.versionTv = null;
    target.qqTv = null;
    target.qqLl = null;
    target.suggestion_tv = null;
    target.suggestion_ll = null;
    target.check_for_update = null;
    target.company_type_tv = null;
    target.company_name_tv = null;
    target.deviceNumberTv = null;
    target.startOnBootCb = null;
    target.logo_iv = null;
    target.divider = null;
    target.littleWecharCodeLl = null;
    target.aboutLl = null;
    target.introduce_tv = null;
    target.deviceInfoUploadBtn = null;
    // Clearing the listeners drops the anonymous classes that capture target.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
  }
}

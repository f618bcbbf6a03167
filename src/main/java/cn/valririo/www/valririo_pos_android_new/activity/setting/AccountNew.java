/*
 * Implements the account page of the settings screen. It shows account, contact, version and
 * device details, and it runs manual data sync, backup and restore, log upload, device-info upload
 * and logout. Each bound view click goes through onClick, except the phone, chat, website, update
 * and device-info rows, whose listeners are attached in setupContactViews. Sync progress arrives
 * as ProgressEvent and is turned into LoadingEvents tagged SYNCING, while loadingDialog is kept
 * for the final dismissal. Logout is a chain: guard checks, then authorization, then confirm, then
 * doHandover registers a request tag that onHttpRespond filters on. After that come
 * clearLoginState and clearAccountInfo, which posts an InitEvent of type 6 that onInitEvent
 * completes only while clearingAccount is set.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.BackupUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FileUtil;
import cn.valririo.www.util.MarketUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkVersion;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import api.ApiConfig;
import api.ApiRequest;
import app.executor.TaskExecutor;

import api.ApiClient;
import api.ApiCallback;

import resources.PayResponse;

import handover.HandoverGenerator;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppState;
import app.config.GlobalConfig;

import app.hang.DeviceSettings;
import settings.StoragePaths;
import app.hang.NetworkUtil;
import com.squareup.otto.Subscribe;

import app.takeout.FlowServiceCheck;

import app.db.DbHelper;
import app.db.HandoverTable;
import app.db.UnsentDataTable;

import log.LogUploader;

import update.UpdateDialog;

import logging.AppLog;

import logger.AppLogger;

import lcd.LcdDisplay;

import device.EmptyDevice;

import ai.sync.AiServiceState;

import app.forward.ForwardClient;
import version.VersionHelper;

public class AccountNew extends SettingFragment {
    /**
     * Used both as the tag of the manual-sync LoadingDialog and on every LoadingEvent posted by
     * postLoadingEvent, so the two uses must stay identical.
     */
    private static final String SYNCING = "syncing";

    /**
     * The views below are bound by ButterKnife.bind in onCreateView and are null until then.
     */
    @BindView(R.id.account_tv)
    TextView accountTv;

    @BindView(R.id.sync_tv)
    TextView sync_tv;

    @BindView(R.id.host_data_sync_tv)
    TextView host_data_sync_tv;

    @BindView(R.id.host_server_change_tv)
    TextView host_server_change_tv;

    @BindView(R.id.restore_default_tv)
    TextView restore_default_tv;

    @BindView(R.id.restore_backup_tv)
    TextView restore_backup_tv;

    @BindView(R.id.data_backup_tv)
    TextView data_backup_tv;

    @BindView(R.id.data_sync_tv)
    TextView data_sync_tv;

    @BindView(R.id.data_upload_btn)
    TextView data_upload_btn;

    @BindView(R.id.logout_tv)
    TextView logout_tv;

    @BindView(R.id.tel_tv)
    TextView telTv;

    @BindView(R.id.tel_tv2)
    TextView tel_tv2;

    @BindView(R.id.filings_info_tv)
    TextView filings_info_tv;

    @BindView(R.id.website_tv)
    TextView websiteTv;

    @BindView(R.id.website_ll)
    LinearLayout websiteLl;

    @BindView(R.id.version_tv)
    TextView versionTv;

    @BindView(R.id.qq_tv)
    TextView qqTv;

    @BindView(R.id.qq_ll)
    LinearLayout qqLl;

    @BindView(R.id.suggestion_tv)
    TextView suggestion_tv;

    @BindView(R.id.suggestion_ll)
    LinearLayout suggestion_ll;

    @BindView(R.id.check_for_update)
    Button check_for_update;

    @BindView(R.id.company_type_tv)
    TextView company_type_tv;

    @BindView(R.id.company_name_tv)
    TextView company_name_tv;

    @BindView(R.id.device_number_tv)
    TextView deviceNumberTv;

    /**
     * Its initial state is read from DeviceSettings in setupContactViews and is written back only
     * when saveStartOnBoot is called.
     */
    @BindView(R.id.start_on_boot_cb)
    CheckBox startOnBootCb;

    @BindView(R.id.logo_iv)
    ImageView logo_iv;

    /**
     * Hidden together with littleWecharCodeLl, so the separator never shows without that row.
     */
    @BindView(R.id.dv)
    View divider;

    @BindView(R.id.little_wechar_code_ll)
    LinearLayout littleWecharCodeLl;

    @BindView(R.id.about_ll)
    LinearLayout aboutLl;

    @BindView(R.id.introduce_tv)
    TextView introduce_tv;

    @BindView(R.id.device_info_upload_btn)
    TextView deviceInfoUploadBtn;

    /**
     * 是否登录了运维
     */
    private boolean isAgentUser;
    /**
     * Kept so that a user-triggered check does not open a second update dialog while one is still
     * showing.
     */
    UpdateDialog versionDialog;

    /**
     * Assigned only when a manual sync is confirmed. onProgress dismisses it when progress code
     * 666 arrives and only logs if it was never created on this fragment.
     */
    private LoadingDialog loadingDialog;
    //标记日志是否在上传
    private boolean logUploading = false;
    /**
     * Set true at progress 100 and false at -1, then read at code 666 to choose the toast. Because
     * it starts false, a 666 with no earlier 100 reports failure.
     */
    boolean syncSuccess = false;
    private int count = 0;
    private long lastTime = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_account_new, container, false);
        ButterKnife.bind(this, rootView);

        // Done before any request or sync can be started from this view, so the @Subscribe
        // handlers are in place for their replies.
        registerBus();

        // AppState.sdkUser must already be non-null here; the label is plain concatenation of the
        // prefix string and the account.
        accountTv.setText(getString(R.string.current_account_str) + AppState.sdkUser.getAccount());

        BelongerResponseModel belongerResponseModel = AppState.belongerResponse;
        // False when no belonger response is cached. It must be computed before setupContactViews,
        // which reads it for the agent phone, the mini-program row and the company fields.
        isAgentUser = belongerResponseModel != null && belongerResponseModel.isAgentUser();

        setupContactViews();

        // Only for the "cloudDutyTV" edition, the PayResponse singleton takes the theme's
        // mainColor, is enabled and is then applied to the whole root view tree.
        if ("cloudDutyTV".equals(GlobalConfig.edition)) {
            PayResponse payResponse = PayResponse.INSTANCE;
            payResponse.setThemeColor(resources.ImageOptions.getAttrColor(getActivity(), R.attr.mainColor));
            payResponse.setEnabled(true);
            payResponse.apply((ViewGroup) rootView);
        }

        return rootView;
    }

    /**
     * Besides the contact rows, also fills the version label, update button, device number,
     * start-on-boot box and host-sync rows, and starts a silent version check.
     */
    protected void setupContactViews() {
        // The second phone row is made visible and clickable only when its resource string is
        // non-empty; otherwise it keeps its layout visibility.
        String tel2 = getString(R.string.about_tel_num2);
        if (StringUtil.isNotEmpty(tel2)) {
            tel_tv2.setText(tel2);
            tel_tv2.setVisibility(View.VISIBLE);
        }

        final String TEL = "tel:" + resources.ImageOptions.getString(R.string.about_tel_num);
        // Every listener inside this block (main phone, second phone, agent phone on the
        // suggestion row, filing link) is attached only when canHandle(1, TEL) is true; otherwise
        // those rows display but ignore taps.
        if (ClickUtil.canHandle(1, TEL)) {
            telTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW with a tel: URI opens the dialer without placing the call. Any
                    // failure, such as no app handling it, is caught and shown as the call_fail
                    // toast.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TEL));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.call_fail);
                    }
                }
            });

            if (StringUtil.isNotEmpty(tel2)) {
                tel_tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + tel2));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(R.string.call_fail);
                        }
                    }
                });
            }

            // isAgentUser is checked first, which guarantees belongerResponse is non-null before
            // getAgentTel is called.
            if (isAgentUser && StringUtil.isNotEmpty(AppState.belongerResponse.getAgentTel())) {
                suggestion_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The agent number is read from AppState again at tap time rather than
                            // captured when the listener is created.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + AppState.belongerResponse.getAgentTel()));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(R.string.call_fail);
                        }
                    }
                });
            }

            // The filing row opens a web page the same way; a failure reuses the call_fail toast.
            filings_info_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.call_fail);
                    }
                }
            });
        }

        // Deep link for the chat row; tap failures are only printed, with no toast.
        String QQ = "mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1&src_type=web&web_src=b.qq.com";
        if (ClickUtil.canHandle(2, TEL)) {
            qqTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(QQ));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        versionTv.setText(getString(R.string.version_number) + ClickUtil.getVersionName());
        // Runs with showResult false, so it shows the loading indicator but neither the update
        // dialog nor any result toast.
        checkVersion(false);

        check_for_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With auto_update on, this is a visible check that can open UpdateDialog;
                // otherwise the user is sent to the app market with a toast.
                if (getResources().getBoolean(R.bool.auto_update)) {
                    checkVersion(true);
                } else {
                    showToast(R.string.update_in_app_market);
                    MarketUtil.openMarket(getContext());
                }
            }
        });

        // The chat row (qqLl) is hidden whenever the about_qq_num resource is empty, for agents
        // and non-agents alike.
        if (StringUtil.isEmpty(getString(R.string.about_qq_num))) {
            qqLl.setVisibility(View.GONE);
        }

        // && binds tighter than ||. The mini-program code row is hidden for agent users, or when
        // the edition is not "Valririo" and the device lacks support for the code.
        if (!"Valririo".equals(GlobalConfig.edition) && !DeviceUtil.isWechatCodeSupported() || isAgentUser) {
            divider.setVisibility(View.GONE);
            littleWecharCodeLl.setVisibility(View.GONE);
        }

        // Agent users see the agent's name, phone and website in place of the defaults, and the
        // chat row is hidden regardless of the resource.
        if (isAgentUser) {
            company_type_tv.setText(R.string.local_after_sales_service);
            company_name_tv.setText(AppState.belongerResponse.getAgentName());
            company_name_tv.setVisibility(View.VISIBLE);
            telTv.setText(AppState.belongerResponse.getAgentTel());
            qqLl.setVisibility(View.GONE);

            String website = AppState.belongerResponse.getUrl();
            // For agents the website row is hidden on the euroSiyo edition or when the agent url
            // is empty; for example, an agent whose url is "" gets no website row.
            if ("euroSiyo".equals(GlobalConfig.edition) || StringUtil.isEmpty(website)) {
                websiteLl.setVisibility(View.GONE);
            } else {
                websiteTv.setText(website);
                websiteLl.setVisibility(View.VISIBLE);
            }
        } else {
            // For non-agents only the edition decides; websiteTv keeps whatever text the layout
            // gives it.
            if ("euroSiyo".equals(GlobalConfig.edition)) {
                websiteLl.setVisibility(View.GONE);
            } else {
                websiteLl.setVisibility(View.VISIBLE);
            }
        }

        // The website tap handler is attached only when canHandle(0, null) is true.
        if (ClickUtil.canHandle(0, null)) {
            websiteTv.setOnClickListener(this::openWebsite);
        }

        if (FlowServiceCheck.isBusinessEdition()) {
            introduce_tv.setText(R.string.app_name_business);
        }

        startOnBootCb.setChecked(DeviceSettings.isStartOnBoot());

        StringBuilder sb = new StringBuilder();
        String deviceId = ClickUtil.getDeviceUid();

        //是否保持完整显示
        if (DeviceUtil.isFullDeviceNumber()) {
            sb.append(getString(R.string.current_device_number));
            sb.append(deviceId);
        } else {
            sb.append(getString(R.string.current_device_number));
            sb.append(deviceId.substring(0, 6));
            sb.append("****");
            sb.append(deviceId.substring(deviceId.length() - 6));
        }


        deviceNumberTv.setText(sb.toString());

        // The host data sync row appears only in the food app, and the server change row
        // additionally needs a ForwardClient instance.
        if (GlobalConfig.isValririoFoodApp()) {
            host_data_sync_tv.setVisibility(View.VISIBLE);
            if (ForwardClient.getInstance() != null) {
                host_server_change_tv.setVisibility(View.VISIBLE);
            }
        }

        filings_info_tv.setText(R.string.icp_number);

        deviceInfoUploadBtn.setOnClickListener(this::onDeviceInfoUploadClick);
    }

    private void openWebsite(View view) {
        String str = websiteTv.getText().toString();
        if (str.endsWith("/")) {
            str = str.substring(0, str.length() - 1);
        }
        if (!str.startsWith("http")) {
            str = "http://" + str;
        }

        StringBuilder sbs = new StringBuilder(str);
        // After the prefix step the first test always holds, so in effect this only skips
        // appending when isGoToCloud is already present, which prevents a duplicate parameter.
        if (str.startsWith("http") && !str.contains("isGoToCloud")) {
            if (str.contains("?")) {
                sbs.append("&");
            } else {
                sbs.append("?");
            }
            sbs.append("isGoToCloud=true");
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(sbs.toString()));
        // requireActivity throws if the fragment is no longer attached.
        requireActivity().startActivity(intent);
    }

    private void onDeviceInfoUploadClick(View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        uploadDeviceInfo();
    }

    /**
     * Sends a copy of ApiConfig.commonParams extended with the device uid, serial and model name.
     * Both the success and error listeners dismiss the loading indicator that is shown first.
     */
    private void uploadDeviceInfo() {
        showLoading(R.string.aicollect_uploading);

        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/user/saveDeviceSnAndName");
        HashMap<String, String> paramMap = new HashMap<>(ApiConfig.commonParams);
        paramMap.put("deviceUid", ClickUtil.getDeviceUid());
        paramMap.put("deviceSn", ManagerApp.deviceSn);
        paramMap.put("deviceName", Build.MODEL);
        ApiRequest apiRequest = new ApiRequest(url, paramMap, null, "pos/v1/CSSProductArea/AddStockTransfer");
        ManagerApp.getRequestQueue().add(apiRequest);
        apiRequest.setSuccessListener((Response.Listener<ApiRespondData>) data -> onUploadResult(data)).setErrorListener(e2 -> onUploadError(e2));
    }

    /**
     * Status and delay are passed through unchanged. onProgress uses status 5 for each step, 1
     * with a 2000 ms delay on completion and 2 with no delay on failure.
     */
    private void postLoadingEvent(int status, String msg, int delayTime) {
        LoadingEvent event = new LoadingEvent();
        event.setTag(SYNCING);
        event.setStatus(status);
        event.setMsg(msg);
        event.setDelayTime(delayTime);
        BusProvider.getInstance().post(event);
    }

    /**
     * The work is posted to aboutLl's UI queue and skipped if the fragment is no longer active by
     * the time it runs.
     */
    @Subscribe
    public void onProgress(ProgressEvent event) {
        aboutLl.post(new Runnable() {
            @Override
            public void run() {
                if (!isActive()) {
                    return;
                }

                int progress = event.getProgress();
                AppLog.i("XXXXXX progress = " + event.getProgress());

                // Each event first posts a status-5 update with the progress formatted into
                // data_synchronizing followed by "%".
                postLoadingEvent(5, getString(R.string.data_synchronizing, progress) + "%", 0);

                // At 100 the sync is marked finished, ended and no longer failed, and syncTables
                // is emptied before the success event is posted.
                if (progress == 100) {
                    syncSuccess = true;
                    DeviceSettings.setSyncFinished(true);
                    DbHelper.endSync();

                    DbHelper.setSyncFailed(false);
                    DbHelper.syncTables.clear();

                    postLoadingEvent(1, getString(R.string.sync_success), 2000);
                } else if (progress == 666) {
                    int textRes;
                    if (!syncSuccess) {
                        textRes = R.string.sync_fail;
                    } else {
                        textRes = R.string.sync_success;
                    }

                    showToast(textRes);
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    } else {
                        AppLogger.getInstance().log("数据同步：" + syncSuccess + ", loadingDialog==null");
                    }
                    return;
                } else if (progress == -1) {
                    syncSuccess = false;
                    DeviceSettings.setSyncFinished(true);
                    DbHelper.setSyncFailed(true);
                    DbHelper.syncTables.clear();
                    postLoadingEvent(2, getString(R.string.sync_fail), 0);
                }

            }
        });
    }

    private void onUploadResult(ApiRespondData data) {
        dismissLoading();
        // The data argument is dereferenced directly, so the request layer must always deliver a
        // non-null response here.
        if (data.isSuccess()) {
            showToast(R.string.aicollect_upload_success);
        } else {
            showToast(data.getAllErrorMessage());
        }
    }

    private void onUploadError(VolleyError e2) {
        // The raw error message is only logged; the user sees the text from
        // ApiRespondData.getVolleyErrorString instead.
        AppLog.i("error = " + e2.getMessage());
        dismissLoading();
        showToast(ApiRespondData.getVolleyErrorString(e2));
    }

    /**
     * The annotation lists raw resource ids, while the switch matches R.id constants; only ids
     * with a case below do anything.
     */
    @OnClick({2131364517, 2131366737, 2131363061, 2131363064, 2131361853, 2131363058, 2131365956, 2131365958,
            2131363965, 2131363973})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sync_tv:
                // Does nothing when the SystemService instance is null.
                if (SystemService.getInstance() != null) {
                    // The last sync time string is converted to epoch seconds. For example, a sync
                    // 240 s ago gives 240 < 300 and is refused; the time is recorded only when a
                    // sync actually starts.
                    long l = DateUtil.toSeconds(DeviceSettings.getLastSyncTime());
                    long i = System.currentTimeMillis() / 1000 - l;
                    if (i < 5 * 60) {
                        showToast(R.string.query_sync_time_less);
                    } else {
                        SystemService.getInstance().startSync();
                        DeviceSettings.setLastSyncTime(DateUtil.getDateTimeStr());
                        showToast(R.string.start_sync);
                    }
                }
                break;

            case R.id.host_data_sync_tv:
                new PopHostDataSettingFragment().show(this);
                break;
            case R.id.host_server_change_tv:
                new PopHostServerChangeFragment().show(this);
                break;

            //恢复默认设置
            case R.id.restore_default_tv:
                // Defaults are restored only from onConfirm; cancelling or dismissing the warning
                // changes nothing.
                BaseDialogFragment warningFragment = WarningDialogFragment.newInstance(R.string.restore_default_warning);
                warningFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm(Intent intent) {
                        BackupUtil.restoreDefault();
                        showToast(R.string.restore_default_success);
                    }
                });
                warningFragment.show(this);
                break;

            //备份数据
            case R.id.data_backup_tv:
                showToast(R.string.backup_ing);
                // The quick-product backup is attempted only after the main backup succeeds,
                // giving three outcomes: main failure, quick failure, or success.
                boolean backupOk = BackupUtil.backup();
                if (!backupOk) {
                    showToast(R.string.backup_fail);
                } else {
                    boolean quickOk = BackupUtil.backupQuickProducts();
                    if (!quickOk) {
                        showToast(R.string.backup_qucik_product_fail);
                    } else {
                        showToast(R.string.backup_success);
                    }
                }
                break;

            // 手动同步数据
            case R.id.data_sync_tv:
                // This guard blocks opening the dialog twice; a second guard with its own key
                // inside onConfirm blocks starting two syncs from double confirmation.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                BaseDialogFragment manualSyncFragment = new PopManualSync();
                manualSyncFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm(Intent intent) {
                        if (ClickUtil.isFastClickOn("PopManualSync")) {
                            return;
                        }

                        // Without a network only a toast is shown and no loading dialog is
                        // created.
                        if (!NetworkUtil.isConnected()) {
                            showToast(R.string.net_error_warning);
                        } else {
                            // Stored in the field so onProgress can dismiss this dialog when code
                            // 666 arrives.
                            loadingDialog = LoadingDialog.newInstance(SYNCING, getString(R.string.start_sync));
                            loadingDialog.show((BaseActivity) getActivity());
                            // Runs on a plain thread in a fixed order: clear the finished flag,
                            // then prepare, then begin. Progress is reported back through
                            // onProgress.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    DeviceSettings.setSyncFinished(false);
                                    DbHelper.prepareSync();
                                    DbHelper.beginSync();
                                }
                            }).start();
                        }
                    }
                });
                manualSyncFragment.show(this);
                break;

            //恢复数据备份
            case R.id.restore_backup_tv:
                // Restore is offered only when a backup exists. After confirmation the backup is
                // restored and then reloaded before the success toast.
                if (BackupUtil.hasBackup()) {
                    warningFragment = WarningDialogFragment.newInstance(R.string.restore_backup_warning);
                    warningFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onConfirm(Intent intent) {
                            BackupUtil.restoreBackup();
                            BackupUtil.reloadAfterRestore();
                            showToast(R.string.restore_success);
                        }
                    });
                    warningFragment.show(this);
                } else {
                    showToast(R.string.restore_backup_not_found);
                }

                break;

            // Logout checks run in order: fast click, network, pending count, unsent rows with
            // sendState 0, handovers with status 0, then hang receipts. The first failing check
            // shows a toast or dialog and stops the logout.
            case R.id.logout_tv:
                // 重复点击切换账号弹窗
                if (ClickUtil.isFastClick()) {
                    return;
                }

                if (!NetworkUtil.isConnected()) {
                    NetWarningDialogFragment.newInstance().show(this);
                    return;
                }

                DbHelper.countPending();
                if (DbHelper.getPendingCount() > 0) {
                    showToast(getString(R.string.account_logout_error));
                    return;
                }

                if (UnsentDataTable.getInstance().query("sendState=?", new String[]{"0"}).size() > 0) {
                    showToast(getString(R.string.account_logout_error));
                    return;
                }

                if (HandoverTable.getInstance().queryHandovers("status=?", new String[]{"0"}).size() > 0) {
                    showToast(getString(R.string.account_logout_error));
                    return;
                }

                List<HangReceipt> hangReceipts = AppState.hangReceipts;
                if (hangReceipts != null && !hangReceipts.isEmpty()) {
                    showToast(getString(R.string.account_logout_hang_error));
                    return;
                }

                // With the permission already held the confirm opens directly; otherwise an
                // authorization dialog appears, and a successful authorization leads to the same
                // confirm.
                if (AppState.hasAuth(1369619075620445801L)) {
                    showLogoutConfirm();
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1369619075620445801L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier sdkCashier) {
                            showLogoutConfirm();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(this);
                }
                break;

            case R.id.data_upload_btn:
                // logUploading blocks re-entry until the upload call returns. The flag is cleared
                // on the worker thread, and the loading indicator is dismissed on the UI thread
                // only if the fragment is still active.
                if (logUploading) {
                    return;
                }

                logUploading = true;
                showLoading(R.string.log_upload_ing);
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUploader.getInstance().upload();
                        logUploading = false;

                        if (isActive())
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                }
                            });

                    }
                });

                break;
        }
    }

    /**
     * Confirming starts the handover with the current session's number, cashier uid, revolving
     * amount and login time, using now as the end time. AppState.cashierData and its login cashier
     * must be non-null.
     */
    private void showLogoutConfirm() {
        BaseDialogFragment warningFragment = WarningDialogFragment.newInstance(R.string.warning, R.string.confirm_account_logout);
        warningFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onConfirm(Intent intent) {
                // 生成交接班数据
                CashierData cashierData = AppState.cashierData;
                String endTime = DateUtil.getDateTimeStr();
                doHandover(cashierData.getHandoverNumber(), cashierData.getLoginCashier().getUid(), cashierData.getRevolvingAmount(), cashierData.getLoginDatetime(), endTime);
            }
        });

        warningFragment.show(this);
    }

    @Override
    public void saveStartOnBoot() {
        // Persists the checkbox state when this is called.
        DeviceSettings.setStartOnBoot(startOnBootCb.isChecked());
    }

    @Override
    public boolean isTitleVisible() {
        return titleVisible;
    }

    /**
     * With no network this returns silently, even when showResult is true. The edition is sent as
     * "android_pos_pad_" plus GlobalConfig.edition, together with the current version name.
     */
    private void checkVersion(final boolean showResult) {
        if (!NetworkUtil.isConnected()) {
            return;
        }

        Map<String, String> mapKv = new HashMap<>(4);
        mapKv.put("edition", "android_pos_pad_" + GlobalConfig.edition);
        mapKv.put("clientVersion", ClickUtil.getVersionName());

        showLoading();
        ApiClient.post(ApiConfig.getUrl("version/get/"), getActivity(), mapKv, SdkVersion.class, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData resp) {
                dismissLoading();
                if (resp.isSuccess()) {
                    SdkVersion serverVersion = (SdkVersion) resp.getResult();
                    if (serverVersion != null) {
                        // Every result (update needed, already newest, empty result, server error)
                        // is shown only when showResult is true; the loading indicator is
                        // dismissed in every case.
                        if (VersionHelper.needsUpdate(ClickUtil.getVersionName(), serverVersion.getNumber())) {
                            if (showResult) {
                                // When an update dialog is already showing, no second one is
                                // created.
                                if (versionDialog != null && versionDialog.isShowing()) {
                                    return;
                                }

                                versionDialog = new UpdateDialog(getActivity(), R.style.TransParentDialogStyle, serverVersion);
                                versionDialog.show();
                            }
                        } else {
                            if (showResult) {
                                showToast(R.string.version_new_already);
                            }
                        }
                    } else {
                        if (showResult) {
                            showToast(R.string.version_new_null);
                        }
                    }
                } else {
                    if (showResult) {
                        showToast(getString(R.string.version_new_error));
                    }
                }
            }

            @Override
            public void error(ApiRespondData resp) {
                dismissLoading();
                if (showResult) {
                    showToast(getString(R.string.version_new_error));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 生成交接班数据
     */
    private void doHandover(String handoverNumber, long cashierUid, BigDecimal revolvingAmount, String
            startTime, String endTime) {
        // The loading indicator stays up until onHttpRespond receives the response. The path
        // fragmentTag + "handover" is added to requestTags, which is what lets onHttpRespond
        // accept it.
        showLoading();
        String handoverPath = fragmentTag + "handover";
        HandoverGenerator.INSTANCE.generate(handoverNumber, cashierUid, revolvingAmount, startTime, endTime, handoverPath);

        addRequestTag(handoverPath);
    }

    /**
     * 清除登录状态
     */
    private void clearLoginState() {
        // 清除登录缓存
        DeviceSettings.setLoginInfo(null);
        DeviceSettings.clearLoginInfo();

        AppState.sessionCache.clear();

        DbHelper.clearLoginCache();
        AppState.cashierData.setLoginDatetime("");
        clearAccountInfo();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respond) {
        // Responses whose tag is not in requestTags, such as those for other screens, are ignored.
        String tag = respond.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        dismissLoading();
        // On success logout continues into clearLoginState; on failure the user stays logged in
        // and sees the error message.
        if (respond.isSuccess()) {
            clearLoginState();
        } else {
            showToast(respond.getAllErrorMessage());
        }
    }

    /**
     * 清除账号信息
     */
    private boolean clearingAccount = false;

    private void clearAccountInfo() {
        AppLog.i("清除账号信息中……");
        clearingAccount = true;

        showLoading(getString(R.string.exiting));

        // Runs off the UI thread: clears the LCD, queues the device stop on the UI thread unless
        // the device is EmptyDevice, deletes the AI and temp directories, stops takeout services
        // and then posts InitEvent type 6.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LcdDisplay.clearDisplay();

                // 关闭一些服务
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The device stop is only queued, so it can run after the directory
                        // deletions that follow.
                        if (AppState.device.getClass() != EmptyDevice.class) {
                            AppState.device.stop();
                        }
                    }
                });

                FileUtil.delete(new File(AiServiceState.imageDir));
                FileUtil.delete(new File(AiServiceState.modelDir));
                FileUtil.delete(new File(AiServiceState.dataDir));
                FileUtil.delete(new File(StoragePaths.tempDir));
                GlobalConfig.stopTakeOutServices();

                InitEvent event = new InitEvent();
                event.setType(6);
                BusProvider.getInstance().post(event);
            }
        }).start();
    }

    /**
     * Completes logout: drops every pending callback on the app handler, resets settings, state,
     * expiry defaults and the database, and calls restartApp(1). On the UI thread it then
     * dismisses loading and finishes the activity with result -12345. The activity step is skipped
     * if no activity is attached.
     */
    @Subscribe
    public void onInitEvent(InitEvent event) {
        if (clearingAccount && event.getType() == 6) {
            AppLogger.getInstance().log(fragmentTag + "onInitEvent");

            ManagerApp.getInstance().getHandler().removeCallbacksAndMessages(null);

            GlobalConfig.resetAllSettings();
            AppState.clear();
            GlobalConfig.resetExpiryDefaults();
            DbHelper.clearAll();
            ManagerApp.restartApp(1);

            AppLog.i("清除账号信息完成");

            BaseActivity ma = (BaseActivity) getActivity();
            if (ma != null) {
                ma.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ma.setResult(-12345);
                        ma.finish();
                    }
                });
            }
        }
    }
}

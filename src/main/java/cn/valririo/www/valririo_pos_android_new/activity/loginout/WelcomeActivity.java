package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;
import settings.AiSettings;
import app.config.AppState;
import app.config.GlobalConfig;
import app.db.DbHelper;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpApi;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest;
import cn.valririo.www.valririo_pos_android_new.main.v2.MenuActivity;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;

/**
 * The program's start: signs a cashier in against the cloud and opens the home screen. The till's entry
 * asks for the store account, the cashier's job number and password; the production entry (the manifest's
 * alias {@value #PRODUCTION_ENTRY}, appType kdsV2Process, and its KDS edition {@value #KDS_ENTRY}, appType
 * kdsV2Valririo) for the job number and password. Once signed in, the
 * store's catalogue is synced into the local tables (DbHelper's data sync) before the home screen opens.
 */
public class WelcomeActivity extends AppCompatActivity {

    /** The manifest's launcher alias for the production side. */
    static final String PRODUCTION_ENTRY = "ProductionWelcomeActivity";
    /** The manifest's launcher alias for the production side's KDS (food) edition. */
    static final String KDS_ENTRY = "KdsWelcomeActivity";
    /** The manifest's launcher alias for the till's key-scale edition (appType KeyScale: the key-scale home). */
    static final String KEY_SCALE_ENTRY = "KeyScaleWelcomeActivity";
    static final String TILL_HOME = "cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity";
    static final String PRODUCTION_HOME = MenuActivity.class.getName();
    private static final int REQUEST_CASHIER_LOGIN = 1;

    private EditText accountEt;
    private EditText jobNumberEt;
    private EditText passwordEt;
    private TextView errorTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String entry = getIntent().getComponent() == null ? "" : getIntent().getComponent().getClassName();
        if (entry.endsWith("." + PRODUCTION_ENTRY)) {
            GlobalConfig.appType = "kdsV2Process";
        } else if (entry.endsWith("." + KDS_ENTRY)) {
            GlobalConfig.appType = "kdsV2Valririo";
        } else if (entry.endsWith("." + KEY_SCALE_ENTRY)) {
            GlobalConfig.appType = "KeyScale";
        }
        setContentView(R.layout.activity_welcome);
        ((TextView) findViewById(R.id.title_tv)).setText(GlobalConfig.isKdsV2Food() ? R.string.app_name_kds
                : production() ? R.string.app_name_production : R.string.app_name);
        accountEt = findViewById(R.id.account_et);
        jobNumberEt = findViewById(R.id.job_number_et);
        passwordEt = findViewById(R.id.password_et);
        errorTv = findViewById(R.id.error_tv);
        findViewById(R.id.login_btn).setOnClickListener(v -> login());
    }

    /** The production app (or its KDS edition): job-number sign-in, the production menu as home. */
    private static boolean production() {
        return GlobalConfig.isKdsV2Process() || GlobalConfig.isKdsV2Food();
    }

    private void login() {
        String account = accountEt.getText().toString().trim();
        String jobNumber = jobNumberEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        boolean production = production();
        if ((!production && TextUtils.isEmpty(account)) || TextUtils.isEmpty(jobNumber) || TextUtils.isEmpty(password)) {
            errorTv.setText(R.string.input_null);
            return;
        }
        errorTv.setText(R.string.welcome_logging_in);
        if (production) {
            JSONObject json = new JSONObject();
            try {
                json.put("account", account);
                json.put("jobNumber", jobNumber);
                json.put("password", password);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            HttpRequest.getInstance().requestJSONObject(this, HttpApi.JOB_NUMBER_LOGIN, json, new HttpCallBack<SdkCashier>() {
                @Override
                public void onSuccess(SdkCashier cashier) {
                    signedIn(account, cashier);
                }

                @Override
                public void onFail(String msg) {
                    errorTv.setText(msg);
                }
            });
            return;
        }
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("account", account);
        params.put("jobNumber", jobNumber);
        params.put("password", password);
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/cashier/login"), this, params, SdkCashier.class,
                REQUEST_CASHIER_LOGIN, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData data) {
                        if (data.isSuccess()) {
                            signedIn(account, (SdkCashier) data.getResult());
                        } else {
                            errorTv.setText(data.getAllErrorMessage());
                        }
                    }

                    @Override
                    public void error(ApiRespondData data) {
                        errorTv.setText(data.getAllErrorMessage());
                    }
                });
    }

    /** Fills the session that the home screens read, then syncs the store's data; onProgress opens the home screen. */
    private void signedIn(String account, SdkCashier cashier) {
        SdkUser user = new SdkUser();
        user.setAccount(account);
        user.setUserId(cashier.getUserId());
        AppState.sdkUser = user;
        ((ManagerApp) getApplication()).refreshConfig();
        AppState.cashierData.setLoginCashier(cashier);
        AiSettings.loginUser = cashier;
        AppState.cashierData.setLoginDatetime(DateUtil.getDateTimeStr());
        if (!TextUtils.isEmpty(account)) {
            ApiConfig.setAccount(account);
        }
        BusProvider.getInstance().register(this);
        DbHelper.prepareSync();
        DbHelper.beginSync();
    }

    /** The sign-in's data sync: 100 written, -1 failed (the sign-in screen stays, showing it), 666 over. */
    @Subscribe
    public void onProgress(ProgressEvent event) {
        if (event.getProgress() == 100) {
            DbHelper.endSync();
            DbHelper.syncTables.clear();
            errorTv.setText("");
            startActivity(new Intent().setClassName(this, production() ? PRODUCTION_HOME : TILL_HOME));
            finish();
        } else if (event.getProgress() == -1) {
            DbHelper.setSyncFailed(true);
            DbHelper.syncTables.clear();
            errorTv.setText(R.string.sync_fail);
        } else if (event.getProgress() == 666) {
            BusProvider.getInstance().unregister(this);
        }
    }
}

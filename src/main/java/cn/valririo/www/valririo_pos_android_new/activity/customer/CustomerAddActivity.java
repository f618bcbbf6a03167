/*
 * Collects a new member's details on one form and registers them with the cloud in a single post.
 * onCreate wires the Save key to save, which checks the required fields, builds the request and
 * shows the loading indicator while it waits. The callback either shows the server's error and
 * stays on the form, or puts the returned member on the current sale through
 * AppState.sellingManager and closes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;
import app.config.AppState;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomer;

/**
 * Adds a member (MainActivity, request code 12348): name, phone, card number (the phone when left
 * empty) and birthday go to the cloud; the new member is attached to the sale and the screen answers
 * RESULT_OK.
 */
public class CustomerAddActivity extends BaseActivity {

    /**
     * Looked up once in onCreate and read only when Save is tapped.
     */
    private EditText nameEt;
    private EditText telEt;
    private EditText numberEt;
    private EditText birthdayEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add);
        afterSetContentView();
        nameEt = findViewById(R.id.name_et);
        telEt = findViewById(R.id.tel_et);
        numberEt = findViewById(R.id.number_et);
        birthdayEt = findViewById(R.id.birthday_et);
        findViewById(R.id.save_btn).setOnClickListener(v -> save());
    }

    private void save() {
        String name = nameEt.getText().toString().trim();
        String tel = telEt.getText().toString().trim();
        String number = numberEt.getText().toString().trim();
        // Name and phone are required after trimming; a name of only spaces counts as empty and no
        // request is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(tel)) {
            showToast(R.string.customer_add_required);
            return;
        }
        // Copying commonParams leaves the shared map unchanged while this request adds its own
        // keys.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("name", name);
        params.put("tel", tel);
        // A blank card number falls back to the phone, so phone 555123 with no card number sends
        // number 555123.
        params.put("number", TextUtils.isEmpty(number) ? tel : number);
        params.put("birthday", birthdayEt.getText().toString().trim());
        showLoading();
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/add"), this, params, SdkCustomer.class, null,
                new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respondData) {
                        // Loading is dismissed in both callbacks, failure included, so the form is
                        // usable again.
                        dismissLoading();
                        if (!respondData.isSuccess()) {
                            showToast(respondData.getAllErrorMessage());
                            return;
                        }
                        // The sale's customer is replaced only after the server reports success,
                        // so a refused add leaves the sale untouched.
                        AppState.sellingManager.sellingData.customer = (SdkCustomer) respondData.getResult();
                        showToast(R.string.customer_add_success);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void error(ApiRespondData respondData) {
                        dismissLoading();
                        showNetError();
                    }
                });
    }
}

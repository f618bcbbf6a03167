/*
 * Waits for a pay code, either typed in or sent by a scanner that ends with enter. A confirmed,
 * non-empty code returns as the "code" extra.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * Waits for the customer's pay code: scanned (the scanner types it and ends with enter) or typed. Confirmed:
 * RESULT_OK with extra "code"; back: cancelled.
 */
public class WaitOnlinePayScannerActivity extends BaseActivity {

    private EditText codeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_online_pay_scanner);
        codeEt = findViewById(R.id.code_et);
        // Any editor action, such as the enter sent by a scanner, confirms. Returning true
        // consumes it, so the keyboard does not act on it as well.
        codeEt.setOnEditorActionListener((v, actionId, event) -> {
            confirm();
            return true;
        });
        findViewById(R.id.ok_btn).setOnClickListener(v -> confirm());
        findViewById(R.id.cancel_btn).setOnClickListener(v -> finish());
    }

    private void confirm() {
        // Trimming drops surrounding spaces. A blank entry shows a hint toast and leaves the
        // screen open.
        String code = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.scan_pay_code_hint));
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("code", code));
        finish();
    }
}

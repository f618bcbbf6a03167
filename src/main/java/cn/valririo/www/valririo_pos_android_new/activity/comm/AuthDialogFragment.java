/*
 * Shows a job-number and password dialog. OK runs check, which rejects empty input, disables OK
 * and posts a cashier sign-in for this store's account. Both success and error replies reach
 * onReply, which re-enables OK. It then shows the server's error or a no-permission message, or
 * dismisses the dialog and hands the cashier to onAuthorized. Cancel dismisses the dialog and
 * calls onCancel. title, message, amount and the callback are read only when the dialog is built
 * or answered, so they are set between newInstance and show.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;
import app.config.AppState;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCashier;

/**
 * Asks for the job number and password of a cashier who holds the permission authId, checks them
 * with the cloud's cashier sign-in (in this store's account) and lets the action through
 * (AuthCallback.onAuthorized with that cashier) only when that cashier holds the permission.
 * authId -1 asks for any cashier of the store; 222222 / 222223 (lowest discount / lowest price)
 * take any cashier, whose limits the caller then checks again.
 */
public class AuthDialogFragment extends BaseDialogFragment {

    /**
     * onCancel has an empty default, so callers only have to implement onAuthorized.
     */
    public interface AuthCallback {
        void onAuthorized(SdkCashier cashier);

        default void onCancel() {
        }
    }

    /**
     * A relative path, joined to the base URL by buildUrl.
     */
    private static final String CASHIER_LOGIN = "pos/v1/cashier/login";

    /**
     * Negative values, 222222 and 222223 accept any signed-in cashier; any other value must be one
     * the cashier holds.
     */
    private long authId;
    private String title;
    private String message;
    private BigDecimal amount;
    private AuthCallback authCallback;
    private TextView errorTv;
    private Button okBtn;

    /**
     * A null title and message fall back to the default strings in onCreateDialog.
     */
    public static AuthDialogFragment newInstance(long authId) {
        return newInstance(authId, null, null);
    }

    public static AuthDialogFragment newInstance(long authId, String title, String message) {
        AuthDialogFragment dialog = new AuthDialogFragment();
        dialog.authId = authId;
        dialog.title = title;
        dialog.message = message;
        return dialog;
    }

    public void setCallback(AuthCallback callback) {
        authCallback = callback;
    }

    /** The discount or amount the authorization is asked for; shown to the cashier. */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /** Whether this cashier may let the action through. */
    boolean isAuthorized(SdkCashier cashier) {
        // For example, authId 5 passes only if hasAuth(5) is true, while authId -1 passes without
        // calling hasAuth.
        return authId < 0 || authId == 222222L || authId == 222223L || cashier.hasAuth(authId);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_auth, null, false);
        ((TextView) root.findViewById(R.id.title_tv)).setText(TextUtils.isEmpty(title) ? getString(R.string.auth_title) : title);
        // An empty message, not only a null one, falls back to the default hint.
        String msg = TextUtils.isEmpty(message) ? getString(R.string.auth_hint) : message;
        if (amount != null) {
            // Trailing zeros are stripped and plain notation is kept: 8.50 shows as "8.5", and 100
            // shows as "100", not "1E+2".
            msg = msg + "\n" + getString(R.string.auth_amount, amount.stripTrailingZeros().toPlainString());
        }
        ((TextView) root.findViewById(R.id.msg_tv)).setText(msg);
        EditText jobNumberEt = root.findViewById(R.id.job_number_et);
        EditText passwordEt = root.findViewById(R.id.password_et);
        errorTv = root.findViewById(R.id.error_tv);
        okBtn = root.findViewById(R.id.ok_btn);
        // The job number is trimmed but the password is sent exactly as typed.
        okBtn.setOnClickListener(v -> check(jobNumberEt.getText().toString().trim(), passwordEt.getText().toString()));
        root.findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            // The callback is captured before dismissing so the call after dismissal uses the same
            // reference.
            AuthCallback cb = authCallback;
            dismissAllowingStateLoss();
            if (cb != null) {
                cb.onCancel();
            }
        });
        dialog.setContentView(root);
        return dialog;
    }

    private void check(String jobNumber, String password) {
        // Empty input is rejected locally, without sending a request.
        if (TextUtils.isEmpty(jobNumber) || TextUtils.isEmpty(password)) {
            errorTv.setText(R.string.auth_input_empty);
            return;
        }
        // OK stays disabled until onReply runs, so one press sends one request.
        okBtn.setEnabled(false);
        errorTv.setText(null);
        // A copy of the common parameters, so adding the sign-in fields leaves the shared map
        // unchanged.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("account", AppState.sdkUser.getAccount());
        params.put("jobNumber", jobNumber);
        params.put("password", password);
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, CASHIER_LOGIN), requireContext(), params, SdkCashier.class, 0,
                new ApiCallback() {
                    @Override
                    public void success(ApiRespondData data) {
                        // Success and error are handled alike; onReply checks isSuccess itself.
                        onReply(data);
                    }

                    @Override
                    public void error(ApiRespondData data) {
                        onReply(data);
                    }
                });
    }

    private void onReply(ApiRespondData data) {
        // A reply that arrives after the dialog has been removed is dropped.
        if (!isAdded()) {
            return;
        }
        okBtn.setEnabled(true);
        // A failed reply, or a successful one without a cashier, shows the reply's error text.
        SdkCashier cashier = data.isSuccess() ? (SdkCashier) data.getResult() : null;
        if (cashier == null) {
            errorTv.setText(data.getAllErrorMessage());
            return;
        }
        if (!isAuthorized(cashier)) {
            errorTv.setText(R.string.auth_no_permission);
            return;
        }
        // Only a cashier who passes isAuthorized gets here; the dialog closes before the caller is
        // told.
        AuthCallback cb = authCallback;
        dismissAllowingStateLoss();
        if (cb != null) {
            cb.onAuthorized(cashier);
        }
    }

    /**
     * Returns the current error text, or null before onCreateDialog has built the views.
     */
    CharSequence getError() {
        return errorTv == null ? null : errorTv.getText();
    }
}

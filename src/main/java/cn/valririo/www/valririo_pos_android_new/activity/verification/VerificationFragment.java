/*
 * Inflates a layout with a code field, a result text and two buttons. verify trims the code and
 * posts it with the common API parameters. The result text then shows either the server's result
 * inside the success string, the server's error messages, or the network error message.
 */
package cn.valririo.www.valririo_pos_android_new.activity.verification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * Verification (redeeming a code a customer shows, such as a coupon or pickup code): the code goes to
 * the cloud, which marks it used and says what it was; a used or unknown code is refused.
 */
public class VerificationFragment extends BaseFragment {

    private EditText codeEt;
    private TextView resultTv;

    public static VerificationFragment newInstance() {
        return new VerificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_verification, container, false);
        codeEt = rootView.findViewById(R.id.code_et);
        resultTv = rootView.findViewById(R.id.result_tv);
        rootView.findViewById(R.id.verify_btn).setOnClickListener(v -> verify());
        // Back closes the page through the activity's fragment handling rather than finishing the
        // activity.
        rootView.findViewById(R.id.back_tv).setOnClickListener(v -> ((BaseActivity) requireActivity()).closeFragment());
        return rootView;
    }

    private void verify() {
        String code = codeEt.getText().toString().trim();
        // An empty or all-space code sends nothing and leaves the result text as it was.
        if (code.isEmpty()) {
            return;
        }
        // The shared parameters are copied into a new map, so adding the code does not change
        // ApiConfig.commonParams for other requests.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("code", code);
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/verification/verify"), requireContext(), params,
                String.class, null, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respondData) {
                        // The reply can arrive after the page has been closed. getString and the
                        // views need an attached fragment, so a detached one drops the reply.
                        if (!isAdded()) {
                            return;
                        }
                        if (respondData.isSuccess()) {
                            resultTv.setText(getString(R.string.verification_success, respondData.getResult()));
                            // The field is cleared only on success, so a refused code stays in
                            // place to be corrected.
                            codeEt.setText("");
                        } else {
                            resultTv.setText(respondData.getAllErrorMessage());
                        }
                    }

                    @Override
                    public void error(ApiRespondData respondData) {
                        resultTv.setText(respondData.getVolleyErrorMessage());
                    }
                });
    }
}

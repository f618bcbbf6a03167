package cn.valririo.www.valririo_pos_android_new.kds;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.mo.process.BucketDTO;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpApi;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest;

/** Base of the production app's settings screen: a menu and one settings page in a container. */
public class BaseSettingActivity extends BaseActivity {

    /** Called after setContentView. */
    protected void setupActivity() {
        initViews();
    }

    /** Sets the screen's views up; true when done. */
    public boolean initViews() {
        return true;
    }

    /** Shows this page in the container, in place of the one there. */
    public void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * Uploads the device's log (logcat) to the cloud's object storage: a token for the "log" folder
     * (oss/getToken), then the upload of the log as the upload file; toasts the outcome.
     */
    public void uploadLog() {
        JSONObject params = new JSONObject();
        try {
            params.put("ossType", 1).put("maxLength", 1024 * 1024 * 10).put("fileName", "log.txt").put("folder", "log");
        } catch (JSONException e) {
            return;
        }
        HttpRequest.getInstance().requestJSONObject(this, HttpApi.REST_API_AUTH_CODE, params, new HttpCallBack<BucketDTO>() {
            @Override
            public void onSuccess(BucketDTO bucket) {
                new Thread(() -> {
                    String url = null;
                    try {
                        Process logcat = new ProcessBuilder("logcat", "-d", "-v", "time").redirectErrorStream(true).start();
                        Files.write(new File(getCacheDir(), HttpRequest.UPLOAD_FILE).toPath(), logcat.getInputStream().readAllBytes());
                        Map<String, String> form = new HashMap<>();
                        form.put("policy", bucket.getPolicy());
                        form.put("authorization", bucket.getAuthorization());
                        url = HttpRequest.getInstance().httpPostToUnYunInProcessApp(form, bucket.getUrl(), bucket.getDate(), bucket.getFileUrl());
                    } catch (Exception e) {
                        // no log to send: reported below
                    }
                    boolean done = url != null;
                    runOnUiThread(() -> showToast(done ? R.string.upload_log_success : R.string.upload_log_fail));
                }).start();
            }

            @Override
            public void onFail(String msg) {
                showToast(msg);
            }
        }, getString(R.string.upload_log_loading));
    }
}

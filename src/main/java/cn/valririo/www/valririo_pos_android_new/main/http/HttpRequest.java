package cn.valririo.www.valririo_pos_android_new.main.http;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import api.ApiConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/**
 * The production app's client of the cloud-erp server at HttpApi.BASE_URL. A request posts JSON to
 * BASE_URL + path, with the signed-in store account (ApiConfig.commonParams); the reply {code, message, data}
 * is unwrapped: code 200 gives data, parsed into
 * the callback's type argument (String: data as text), to onSuccess; anything else, or no reply,
 * gives the message to onFail, after it is shown on the screen (a toast, unless the sending activity is closing):
 * the screens' onFail bodies leave that to this class. Both on the main thread. With a loading text and a screen
 * (BaseActivity) as host, the screen's loading dialog shows that text while the request runs.
 * httpPostToUnYunInProcessApp uploads the saved picture (UPLOAD_FILE in the app's cache folder) to
 * the object storage with the token oss/getToken gave, and returns the picture's URL.
 */
public class HttpRequest {
    public static final int CODE_SUCCESS = 200;
    /** The picture the production screens save (BitmapUtils.saveBitmap) before uploading it. */
    public static final String UPLOAD_FILE = "tempImage.png";
    private static final Gson GSON = new Gson();
    private static final HttpRequest INSTANCE = new HttpRequest();

    public static HttpRequest getInstance() {
        return INSTANCE;
    }

    public <T> void requestJSONObject(Object host, String path, JSONObject json, HttpCallBack<T> callBack) {
        requestJSONObject(host, path, json, callBack, null);
    }

    public <T> void requestJSONObject(Object host, String path, JSONObject json, HttpCallBack<T> callBack, String loadingText) {
        send(host, path, json == null ? "{}" : json.toString(), callBack, loadingText);
    }

    public <T> void request(Object host, String path, Map<String, ?> params, HttpCallBack<T> callBack) {
        send(host, path, GSON.toJson(params), callBack, null);
    }

    /**
     * Posts the saved picture to the storage url as a form (the token's fields + the file); runs on
     * the calling (background) thread. Returns the picture's URL (image host + fileUrl), or null
     * when the upload failed.
     */
    public String httpPostToUnYunInProcessApp(Map<String, String> map, String url, String date, String fileUrl) {
        String boundary = "----upload" + System.currentTimeMillis();
        try {
            byte[] picture = Files.readAllBytes(new File(ManagerApp.getInstance().getCacheDir(), UPLOAD_FILE).toPath());
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Date", date);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = conn.getOutputStream()) {
                for (Map.Entry<String, String> field : map.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                            + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + UPLOAD_FILE
                        + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(picture);
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                in.transferTo(reply);
            }
            JsonObject envelope = JsonParser.parseString(reply.toString("UTF-8")).getAsJsonObject();
            if (!"success".equals(envelope.get("status").getAsString())) {
                return null;
            }
            return ApiConfig.buildUrl(ApiConfig.getImageHost(), fileUrl);
        } catch (Exception e) {
            return null;
        }
    }

    private <T> void send(Object host, String path, final String body, final HttpCallBack<T> callBack, String loadingText) {
        String url = path.startsWith("http") ? path : HttpApi.BASE_URL + path;
        // the signed-in store account (ApiConfig.commonParams) goes with the request, unless the body names one
        JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
        ApiConfig.commonParams.forEach((name, value) -> {
            if (!sent.has(name)) {
                sent.addProperty(name, value);
            }
        });
        final BaseActivity loading = loadingText != null && host instanceof BaseActivity && ((BaseActivity) host).isActive()
                ? (BaseActivity) host : null;
        if (loading != null) {
            loading.showLoading(loadingText);
        }
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, reply -> {
            dismiss(loading);
            deliver(host, reply, callBack);
        }, error -> {
            dismiss(loading);
            fail(host, callBack, ApiRespondData.getVolleyErrorString(error));
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return sent.toString().getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        request.setShouldCache(false);
        ManagerApp.getRequestQueue().add(request);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Object host, String reply, HttpCallBack<T> callBack) {
        T result;
        try {
            JsonObject envelope = JsonParser.parseString(reply).getAsJsonObject();
            JsonElement code = envelope.get("code");
            if (code == null || code.getAsInt() != CODE_SUCCESS) {
                JsonElement message = envelope.get("message");
                fail(host, callBack, message == null || message.isJsonNull() ? reply : message.getAsString());
                return;
            }
            JsonElement data = envelope.get("data");
            Type type = resultType(callBack);
            if (type == String.class) {
                result = (T) (data == null || data.isJsonNull() ? ""
                        : data.isJsonPrimitive() ? data.getAsString() : data.toString());
            } else {
                result = data == null || data.isJsonNull() ? null : (T) GSON.fromJson(data, type);
            }
        } catch (RuntimeException e) {
            fail(host, callBack, "无法解析服务器返回: " + e.getMessage());
            return;
        }
        callBack.onSuccess(result);
    }

    /** The T of the callback's class (class X extends HttpCallBack<T>, also anonymous/Kotlin objects). */
    static Type resultType(HttpCallBack<?> callBack) {
        Class<?> c = callBack.getClass();
        while (c != null && c != HttpCallBack.class) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType && ((ParameterizedType) sup).getRawType() == HttpCallBack.class) {
                return ((ParameterizedType) sup).getActualTypeArguments()[0];
            }
            c = c.getSuperclass();
        }
        return Object.class;
    }

    private static void fail(Object host, HttpCallBack<?> callBack, String message) {
        if (!TextUtils.isEmpty(message) && !(host instanceof Activity && ((Activity) host).isFinishing())) {
            Toast.makeText(ManagerApp.getInstance(), message, Toast.LENGTH_SHORT).show();
        }
        callBack.onFail(message);
    }

    private static void dismiss(BaseActivity loading) {
        if (loading != null && loading.isActive()) {
            loading.dismissLoading();
        }
    }
}

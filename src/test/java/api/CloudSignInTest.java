/*
 * Exercises cashier sign-in through two client layers against a local cloud server started fresh
 * for each test. The ApiClient layer answers through success or error callbacks and tags the reply
 * with the request type. The HttpRequest layer hands back either the parsed cashier or a message
 * string. Every request finishes on callbacks, so each test polls an AtomicReference while idling
 * the main looper. The remaining tests cover a reply delivered on the event bus by tag when no
 * listener is given, and a picture upload authorised by a policy fetched first.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cloud.CloudServer;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpApi;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack;
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest;
import cn.valririo.www.vo.SdkCashier;

/** Signing a cashier in against the cloud stand-in through both client layers; the picture upload. */
@RunWith(RobolectricTestRunner.class)
public class CloudSignInTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, and ApiConfig then sends every request in the
        // test to it.
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to 30 seconds, idling the main looper each round because the callbacks run
     * there. A callback that sets null looks like no answer and fails with "no answer".
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    private static AtomicReference<ApiRespondData> tillSignIn(String password, boolean[] onError) {
        // commonParams is copied so the sign-in fields are not added to the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("account", "demo");
        params.put("jobNumber", "1001");
        params.put("password", password);
        AtomicReference<ApiRespondData> reply = new AtomicReference<>();
        // Request type 7 is expected back unchanged from getRequestType in the test below.
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/cashier/login"), ManagerApp.getContext(),
                params, SdkCashier.class, 7, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData data) {
                        reply.set(data);
                    }

                    @Override
                    public void error(ApiRespondData data) {
                        // The one-element array works as a mutable flag that the anonymous
                        // callback can set.
                        onError[0] = true;
                        reply.set(data);
                    }
                });
        return reply;
    }

    @Test
    public void tillSignInReturnsTheCashierOrTheServersMessage() throws Exception {
        boolean[] onError = {false};
        ApiRespondData ok = await(tillSignIn("1234", onError));
        assertTrue(ok.isSuccess());
        assertEquals(7, ok.getRequestType());
        SdkCashier cashier = (SdkCashier) ok.getResult();
        assertEquals("店长", cashier.getName());
        assertEquals(1001L, cashier.getUserId());

        // A wrong password still arrives through success(): the answer is delivered but carries
        // isSuccess false and the server's message. Only the stopped-server test reaches error().
        ApiRespondData refused = await(tillSignIn("9999", onError));
        assertFalse(onError[0]);
        assertFalse(refused.isSuccess());
        assertNull(refused.getResult());
        assertEquals("工号或密码错误", refused.getAllErrorMessage());
    }

    private static AtomicReference<Object> productionSignIn(String password) throws Exception {
        JSONObject json = new JSONObject();
        json.put("jobNumber", "1002");
        json.put("password", password);
        // The reference holds either an SdkCashier or a String, so the caller tells success from
        // failure by the object's type.
        AtomicReference<Object> reply = new AtomicReference<>();
        HttpRequest.getInstance().requestJSONObject(ManagerApp.getContext(), HttpApi.JOB_NUMBER_LOGIN, json,
                new HttpCallBack<SdkCashier>() {
                    @Override
                    public void onSuccess(SdkCashier cashier) {
                        reply.set(cashier);
                    }

                    @Override
                    public void onFail(String msg) {
                        reply.set(msg);
                    }
                });
        return reply;
    }

    @Test
    public void productionSignInUnwrapsTheCashierOrFailsWithTheServersMessage() throws Exception {
        SdkCashier cashier = (SdkCashier) await(productionSignIn("5678"));
        assertEquals("收银员小王", cashier.getName());
        assertEquals("1002", cashier.getJobNumber());
        assertEquals("工号或密码错误", await(productionSignIn("1234")));
    }

    @Test
    public void stoppedServerReachesTheErrorPaths() throws Exception {
        // With the server stopped, both layers must produce the same network failure text, and the
        // ApiClient layer also keeps the Volley error.
        server.stop();
        boolean[] onError = {false};
        ApiRespondData data = await(tillSignIn("1234", onError));
        assertTrue(onError[0]);
        assertFalse(data.isSuccess());
        assertNotNull(data.getVolleyError());
        assertEquals("网络连接失败，请检查网络", data.getAllErrorMessage());
        assertEquals("网络连接失败，请检查网络", await(productionSignIn("5678")));
    }

    public static class Screen {
        final AtomicReference<ApiRespondData> reply = new AtomicReference<>();

        @Subscribe
        public void onHttpRespond(ApiRespondData data) {
            // Bus replies are filtered by tag, so other responses posted on the bus during the
            // test are ignored.
            if ("welcome-login".equals(data.getTag())) {
                reply.set(data);
            }
        }
    }

    @Test
    public void requestWithoutListenerPostsTheReplyOnTheBusByTag() throws Exception {
        Screen screen = new Screen();
        // The subscriber is registered before the request is queued so the posted reply cannot be
        // missed, and it is unregistered once the reply has arrived.
        BusProvider.getInstance().register(screen);
        Map<String, Object> params = new HashMap<>();
        params.put("account", "demo");
        params.put("password", "123456");
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/user/login"), params,
                Object.class, "welcome-login"));
        ApiRespondData data = await(screen.reply);
        BusProvider.getInstance().unregister(screen);
        assertTrue(data.isSuccess());
        assertTrue(data.getRaw().contains("示例烘焙店"));
        // The raw reply must carry the store name from the seed but not the password that was
        // sent.
        assertFalse(data.getRaw().contains("123456"));
    }

    @Test
    public void pictureUploadStoresTheSavedFileUnderTheTokensPath() throws Exception {
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 0, 13, 10};
        // The bytes go into the cache file named by UPLOAD_FILE, because the upload reads from
        // that file rather than from the arguments.
        Files.write(new File(ManagerApp.getInstance().getCacheDir(), HttpRequest.UPLOAD_FILE).toPath(), picture);
        JSONObject params = new JSONObject().put("fileName", "tempImage.png").put("folder", "process_app")
                .put("maxLength", 1024);
        AtomicReference<Map<String, String>> bucket = new AtomicReference<>();
        HttpRequest.getInstance().requestJSONObject(ManagerApp.getContext(), HttpApi.REST_API_AUTH_CODE, params,
                new HttpCallBack<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> data) {
                        bucket.set(data);
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
        // The authorisation answer supplies the policy, authorization, url, date and fileUrl that
        // the upload call needs.
        Map<String, String> b = await(bucket);
        Map<String, String> form = new HashMap<>();
        form.put("policy", b.get("policy"));
        form.put("authorization", b.get("authorization"));
        String url = HttpRequest.getInstance().httpPostToUnYunInProcessApp(form, b.get("url"), b.get("date"), b.get("fileUrl"));
        // The folder passed in the request, process_app, must appear right after the server URL in
        // the stored picture's address.
        assertTrue(url, url.startsWith(server.getUrl() + "/process_app/"));
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps each byte to one character, so comparing the strings checks the
            // bytes one for one and still gives a readable failure.
            assertEquals(new String(picture, "ISO-8859-1"), new String(in.readAllBytes(), "ISO-8859-1"));
        }
        // A changed authorization must make the upload return null instead of a URL.
        form.put("authorization", "forged");
        assertNull(HttpRequest.getInstance().httpPostToUnYunInProcessApp(form, b.get("url"), b.get("date"), b.get("fileUrl")));
    }
}

/*
 * Drives TorteMex's face-payment calls against a local CloudServer built from a seed file, with a
 * FacePay instance that is given no face. Every outcome the callback gets is stored as a string in
 * the shared failures list. The first test starts two face-init requests and pumps the main looper
 * until both have reported. The second test checks that pay turns away an account whose pay
 * methods lack face pay. reset clears the static AppState and TorteMex state so the next test does
 * not inherit them.
 */
package app.tortemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import api.ApiConfig;
import app.config.AppState;
import cloud.CloudServer;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.wxfacepay.FacePayCallBack;
import com.jdpay.facepay.bridge.FacePay;

/** JD face payment: the store's config from the cloud, then the face service's face code (none: no face in front of it). */
@RunWith(RobolectricTestRunner.class)
public class TorteMexTest {
    private final List<String> failures = new ArrayList<>();
    private final FacePayCallBack callback = new FacePayCallBack() {
        @Override
        public void brushFaceSuccess(String faceCode, String extInfo) {
            // A face code is recorded as a failure, because with no face presented the service
            // must not return one, and the text makes such a case show up in the assertion.
            failures.add("face code " + faceCode);
        }

        @Override
        public void payFail(String msg) {
            failures.add(msg);
        }
    };

    @After
    public void reset() {
        AppState.customerPayMethods = new ArrayList<>();
        TorteMex.faceInitialized = false;
    }

    private static SdkCustomerPayMethod jdFacePay(int code) {
        // Builds a pay method from JSON carrying only a code and the torteMex flag; for example,
        // code 60 gives {"code":60,"torteMex":true}.
        return JsonUtil.fromJson("{\"code\":" + code + ",\"torteMex\":true}", SdkCustomerPayMethod.class);
    }

    @Test
    public void faceInitTakesTheStoresConfigFromTheCloudThenAsksTheServiceForAFaceCode() throws Exception {
        CloudServer server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        try {
            ApiConfig.setServer(server.getUrl());
            // Passing null presents no face, so the face-code request ends in the failure message
            // expected below.
            FacePay.getInstance().presentFace(null);
            TorteMex.requestFaceInit(null, new BigDecimal("12.34"), jdFacePay(60), "1", callback);
            // The second request uses a different pay-method code and is expected to produce the
            // other message in the set.
            TorteMex.requestFaceInit(null, new BigDecimal("12.34"), jdFacePay(-1199), "1", callback);
            // Waits up to 3000 passes of about 10 ms each (around 30 s) until both callbacks have
            // arrived; each pass idles the main looper so posted callbacks run.
            for (int i = 0; i < 3000 && failures.size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The messages are compared as sets because the two requests can report in either
            // order.
            assertEquals(new HashSet<>(Arrays.asList("获取人脸支付凭证失败，resultCode =FAIL resultMessage = 未检测到人脸",
                    "该支付方式未配置刷脸支付")), new HashSet<>(failures));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anAccountWithoutJdFacePayIsToldSoAndTheFaceServiceIsNotStarted() {
        AppState.customerPayMethods = new ArrayList<>(Arrays.asList(JsonUtil.fromJson("{\"code\":1}", SdkCustomerPayMethod.class)));
        // The account's pay methods hold only code 1, so the account check fails before anything
        // else happens.
        TorteMex.pay(new BigDecimal("12.34"), jdFacePay(60), "1", callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("该账号未配置京东刷脸"), failures);
        assertEquals(false, TorteMex.faceInitialized);
    }
}

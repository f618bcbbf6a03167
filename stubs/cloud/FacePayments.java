package cloud;

import com.google.gson.JsonObject;

/**
 * Stand-in for the pos API's face-payment set-up (payment/faceInit): the face-payment configuration the store
 * holds for a pay method (seed "faceInitConfigs", by "paymethodCode"): JD's ("jdConfig": merchant, auth info,
 * app ids ...) or WeChat's ("wxConfig": app id, merchant, store; "zimInitClientData": the SDK's auth info).
 * WeChat face payment through JD (code -1197) needs the face SDK's raw data ("metaInfo").
 */
final class FacePayments {
    private FacePayments() {
    }

    static void register(CloudServer server) {
        server.on("payment/faceInit", request -> {
            String code = CloudServer.text(request, "paymethodCode");
            JsonObject config = ProductionHome.first(server.table("faceInitConfigs"), "paymethodCode", code);
            if (config == null) {
                throw new CloudServer.Refusal(400, "该支付方式未配置刷脸支付");
            }
            if (code.equals("-1197") && CloudServer.text(request, "metaInfo").isEmpty()) {
                throw new CloudServer.Refusal(400, "缺少metaInfo");
            }
            JsonObject result = new JsonObject();
            result.add("jdConfig", config.get("jdConfig"));
            result.add("wxConfig", config.get("wxConfig"));
            result.add("zimInitClientData", config.get("zimInitClientData"));
            return result;
        });
    }
}

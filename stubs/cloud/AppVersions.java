package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud's app-update checks: the account's pinned update
 * (pos/v1/version/queryLatestUserUpdateVersion, seed "userUpdateVersions") and the newest
 * published version of an edition (version/get/, seed "versions"; the app compares it with its
 * own). No entry: the reply's result is null, which the app reads as up to date.
 */
final class AppVersions {
    private AppVersions() {
    }

    static void register(CloudServer server) {
        server.on("pos/v1/version/queryLatestUserUpdateVersion", request -> {
            for (JsonElement e : server.table("userUpdateVersions")) {
                JsonObject v = e.getAsJsonObject();
                if (CloudServer.text(v, "account").equals(CloudServer.text(request, "account"))
                        && CloudServer.text(v, "clientType").equals(CloudServer.text(request, "clientType"))) {
                    return v;
                }
            }
            return null;
        });
        server.on("version/get/", request -> {
            JsonObject newest = null;
            for (JsonElement e : server.table("versions")) {
                JsonObject v = e.getAsJsonObject();
                if (CloudServer.text(v, "edition").equals(CloudServer.text(request, "edition"))
                        && (newest == null || CloudServer.text(v, "number").compareTo(CloudServer.text(newest, "number")) > 0)) {
                    newest = v;
                }
            }
            return newest;
        });
    }
}

package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud's sign-in: the till's store account (pos/v1/user/login) and cashier
 * (pos/v1/cashier/login), and the production side's job-number login (HttpApi.JOB_NUMBER_LOGIN).
 * Checks the seed's "users" and "cashiers"; passwords never go back in a reply. A store sign-in
 * issues the account's access token (valririoTocken.accessToken); pos/v1/oauth/token the address that
 * signs the account in to the cloud's web pages (a one-time token in it).
 */
final class SignIn {
    private SignIn() {
    }

    static void register(CloudServer server) {
        server.on("pos/v1/user/login", request -> {
            JsonObject user = findUser(server, CloudServer.text(request, "account"));
            if (user == null || !CloudServer.text(user, "password").equals(CloudServer.text(request, "password"))) {
                throw new CloudServer.Refusal(1001, "账号或密码错误");
            }
            // Each sign-in gets a fresh access token for the store's token-guarded calls.
            JsonObject token = new JsonObject();
            token.addProperty("accessToken", java.util.UUID.randomUUID().toString());
            user.add("valririoTocken", token);
            return withoutPassword(user);
        });
        // The web sign-in address of a store account, carrying a one-time token.
        server.on("pos/v1/oauth/token", request -> {
            if (findUser(server, CloudServer.text(request, "account")) == null) {
                throw new CloudServer.Refusal(1001, "账号不存在");
            }
            return server.getUrl() + "/web/login?token=" + java.util.UUID.randomUUID();
        });
        server.on("pos/v1/cashier/login", request -> withoutPassword(checkCashier(server, request)));
        server.on("cloud-erp-api/erpUser/login", request -> {
            JsonObject cashier = withoutPassword(checkCashier(server, request));
            cashier.add("type", cashier.has("type") ? cashier.get("type") : new com.google.gson.JsonPrimitive(0));
            return cashier;
        });
    }

    private static JsonObject findUser(CloudServer server, String account) {
        for (JsonElement e : server.table("users")) {
            if (CloudServer.text(e.getAsJsonObject(), "account").equals(account)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The cashier with the request's jobNumber and password, in the request's store account if one is named. */
    private static JsonObject checkCashier(CloudServer server, JsonObject request) throws CloudServer.Refusal {
        String account = CloudServer.text(request, "account");
        JsonObject user = account.isEmpty() ? null : findUser(server, account);
        if (!account.isEmpty() && user == null) {
            throw new CloudServer.Refusal(1001, "账号不存在");
        }
        for (JsonElement e : server.table("cashiers")) {
            JsonObject cashier = e.getAsJsonObject();
            if (CloudServer.text(cashier, "jobNumber").equals(CloudServer.text(request, "jobNumber"))
                    && (user == null || CloudServer.text(cashier, "userId").equals(CloudServer.text(user, "userId")))) {
                if (!CloudServer.text(cashier, "password").equals(CloudServer.text(request, "password"))) {
                    break;
                }
                return cashier;
            }
        }
        throw new CloudServer.Refusal(1002, "工号或密码错误");
    }

    private static JsonObject withoutPassword(JsonObject row) {
        JsonObject copy = row.deepCopy();
        copy.remove("password");
        return copy;
    }
}

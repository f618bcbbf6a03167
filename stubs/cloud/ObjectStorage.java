package cloud;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

/**
 * Stand-in for the object storage (UpYun) the production side uploads pictures to: cloud-erp's
 * oss/getToken issues a signed policy for one file (folder, name, size limit); oss/upload takes a
 * form carrying that policy, its authorization and the file, and stores the file under the
 * policy's path, where a GET of that path returns it. The till's product pictures
 * (pos/v1/image/uploadimage) are stored the same way.
 */
final class ObjectStorage {
    private ObjectStorage() {
    }

    static void register(CloudServer server) {
        server.on("cloud-erp/oss/getToken", request -> {
            String folder = CloudServer.text(request, "folder").isEmpty() ? "upload" : CloudServer.text(request, "folder");
            String saveKey = "/" + folder + "/" + UUID.randomUUID() + "_" + CloudServer.text(request, "fileName");
            JsonObject policy = new JsonObject();
            policy.addProperty("save-key", saveKey);
            policy.addProperty("content-length-range", "0," + CloudServer.text(request, "maxLength"));
            String encoded = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject bucket = new JsonObject();
            bucket.addProperty("policy", encoded);
            bucket.addProperty("authorization", sign(encoded));
            bucket.addProperty("url", server.getUrl() + "/oss/upload");
            bucket.addProperty("date", java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC)
                    .format(java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME));
            bucket.addProperty("fileUrl", saveKey);
            return bucket;
        });
        server.on("oss/upload", request -> {
            String encoded = CloudServer.text(request, "policy");
            if (encoded.isEmpty() || !sign(encoded).equals(CloudServer.text(request, "authorization"))) {
                throw new CloudServer.Refusal(401, "签名错误");
            }
            JsonObject policy = com.google.gson.JsonParser.parseString(
                    new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8)).getAsJsonObject();
            byte[] file = Base64.getDecoder().decode(CloudServer.text(request, "file"));
            String[] range = CloudServer.text(policy, "content-length-range").split(",");
            if (range.length == 2 && !range[1].isEmpty() && file.length > Long.parseLong(range[1])) {
                throw new CloudServer.Refusal(413, "文件过大");
            }
            String path = CloudServer.text(policy, "save-key").substring(1);
            server.files.put(path, file);
            JsonObject stored = new JsonObject();
            stored.addProperty("url", "/" + path);
            return stored;
        });
        // The till's product pictures: the query names the folder (path) and the store account;
        // the form's one file part is stored there.
        server.on("pos/v1/image/uploadimage", request -> {
            String field = request.keySet().stream().filter(k -> request.has(k + "Name")).findFirst().orElse(null);
            if (field == null || CloudServer.text(request, "account").isEmpty()) {
                throw new CloudServer.Refusal(400, "缺少上传文件");
            }
            String path = "images/" + CloudServer.text(request, "path").replaceAll("^/+|/+$", "") + "/"
                    + UUID.randomUUID() + "_" + CloudServer.text(request, field + "Name");
            server.files.put(path.replace("//", "/"), Base64.getDecoder().decode(CloudServer.text(request, field)));
            JsonObject image = new JsonObject();
            image.addProperty("uid", Math.abs(UUID.randomUUID().getMostSignificantBits()));
            image.addProperty("imagePath", "/" + path.replace("//", "/"));
            return image;
        });
    }

    /** The stand-in's signature of a policy. */
    private static String sign(String policy) {
        return "UPYUN stand-in:" + Integer.toHexString((policy + "stand-in-secret").hashCode());
    }
}

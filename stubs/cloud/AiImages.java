package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

/**
 * The store's AI study list: pictures a till learned (image id "barcode&...", the product's barcode, the picture's
 * feature, who collected it), with the time each last changed, so a till asks only for what changed since its last
 * sync; a deleted picture stays listed as deleted. The AI service's uploader puts the pictures' files here
 * (pos/v1/ai/uploadFile), where a GET of their path returns them. Whether the head office manages the list
 * (config 20001) is the store account's "aiCloudLearning".
 */
final class AiImages {
    private AiImages() {
    }

    static void register(CloudServer server) {
        server.on("pos/v1/Product/LoadStoreAiConfig", request -> {
            JsonObject user = user(server, request);
            JsonObject config = new JsonObject();
            config.addProperty("userId", CloudServer.text(user, "userId"));
            config.addProperty("configTypeNumber", 20001);
            config.addProperty("configValue", CloudServer.text(user, "aiCloudLearning").isEmpty() ? "0" : CloudServer.text(user, "aiCloudLearning"));
            return config;
        });
        server.on("pos/v1/Product/AiImageUpload", request -> {
            JsonObject user = user(server, request);
            String imageId = CloudServer.text(request, "imageId");
            if (imageId.isEmpty() || CloudServer.text(request, "barcode").isEmpty()) {
                throw new CloudServer.Refusal(400, "缺少图片");
            }
            JsonObject image = find(server, imageId);
            if (image == null) {
                image = new JsonObject();
                server.table("aiImages").add(image);
            }
            image.addProperty("imageId", imageId);
            image.addProperty("barcode", CloudServer.text(request, "barcode"));
            image.addProperty("feature", CloudServer.text(request, "feature"));
            image.addProperty("operateType", CloudServer.text(request, "operateType"));
            image.addProperty("collectUserId", CloudServer.text(user, "userId"));
            image.addProperty("isDelete", 0);
            image.addProperty("updateTime", now());
            return null;
        });
        server.on("pos/v1/Product/DelStoreAiImage", request -> {
            user(server, request);
            JsonObject image = find(server, CloudServer.text(request, "imageId"));
            if (image == null) {
                throw new CloudServer.Refusal(404, "图片不存在");
            }
            image.addProperty("isDelete", 1);
            image.addProperty("updateTime", now());
            return null;
        });
        server.on("pos/v1/Product/LoadAiImages", request -> {
            user(server, request);
            String since = CloudServer.text(request, "lastQueryTime");
            int pageIndex = Math.max(1, Integer.parseInt(CloudServer.text(request, "pageIndex").isEmpty() ? "1" : CloudServer.text(request, "pageIndex")));
            int pageSize = Integer.parseInt(CloudServer.text(request, "pageSize").isEmpty() ? "20" : CloudServer.text(request, "pageSize"));
            JsonArray changed = new JsonArray();
            for (JsonElement e : server.table("aiImages")) {
                if (since.isEmpty() || CloudServer.text(e.getAsJsonObject(), "updateTime").compareTo(since) >= 0) {
                    changed.add(e);
                }
            }
            JsonArray rows = new JsonArray();
            for (int i = (pageIndex - 1) * pageSize; i < changed.size() && i < pageIndex * pageSize; i++) {
                rows.add(changed.get(i));
            }
            JsonObject page = new JsonObject();
            page.add("rows", rows);
            page.addProperty("pageNumber", pageIndex);
            page.addProperty("totalPages", (changed.size() + pageSize - 1) / pageSize);
            return page;
        });
        server.on("pos/v1/ai/uploadFile", request -> {
            String path = (CloudServer.text(request, "path") + "/" + CloudServer.text(request, "fileName"))
                    .replaceAll("/{2,}", "/").replaceAll("^/", "");
            if (path.contains("..") || CloudServer.text(request, "file").isEmpty()) {
                throw new CloudServer.Refusal(400, "文件无效");
            }
            server.files.put(path, Base64.getDecoder().decode(CloudServer.text(request, "file")));
            JsonObject stored = new JsonObject();
            stored.addProperty("url", "/" + path);
            return stored;
        });
    }

    private static JsonObject user(CloudServer server, JsonObject request) throws CloudServer.Refusal {
        for (JsonElement e : server.table("users")) {
            if (CloudServer.text(e.getAsJsonObject(), "account").equals(CloudServer.text(request, "account"))) {
                return e.getAsJsonObject();
            }
        }
        throw new CloudServer.Refusal(1001, "账号不存在");
    }

    private static JsonObject find(CloudServer server, String imageId) {
        for (JsonElement e : server.table("aiImages")) {
            if (CloudServer.text(e.getAsJsonObject(), "imageId").equals(imageId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}

package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's cloud server (the till's pos API, the payment gateway, and the
 * production side's cloud-erp API): one HTTP server on 127.0.0.1. Its data lives in memory, loaded
 * from a JSON seed file; each endpoint computes its answer from that data and the request. Replies
 * use the envelopes the app's clients read: {status, messages, errorCode, result} for the till's
 * paths (api.ApiRequest), {code, message, data} for /cloud-erp paths (main.http.HttpRequest).
 * Endpoints are registered by the classes of this package, grouped by what they serve.
 *
 * Run on its own: java -cp target/classes:gson.jar cloud.CloudServer --port 18080 --seed stubs/cloud/seed.json
 */
public class CloudServer {
    /** An endpoint: answers the request body (JSON object, or form/query params) from the data. */
    public interface Endpoint {
        Object answer(JsonObject request) throws Refusal;
    }

    /** A request the server refuses: its message goes back in the envelope. */
    public static class Refusal extends Exception {
        public final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An endpoint answering the request body as is, in its own format (the e-invoice platform's XML). */
    public interface RawEndpoint {
        String answer(String body);
    }

    public static final Gson GSON = new Gson();

    public final JsonObject data;
    /** Uploaded files by path (without the leading '/'); a GET of that path returns them. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, RawEndpoint> rawEndpoints = new HashMap<>();
    private HttpServer server;

    public CloudServer(JsonObject seed) {
        this.data = seed;
        SignIn.register(this);
        ProductionHome.register(this);
        ProductionFlow.register(this);
        ProductionWork.register(this);
        ProductionMake.register(this);
        Catalog.register(this);
        AppVersions.register(this);
        ObjectStorage.register(this);
        StoreOrders.register(this);
        ProductionPlans.register(this);
        ProductionSettings.register(this);
        ReceiveAllocations.register(this);
        Distributions.register(this);
        EnterWarehouse.register(this);
        DailySummaries.register(this);
        Tickets.register(this);
        EInvoice.register(this);
        CakeAppointments.register(this);
        ProductionFunctions.register(this);
        FacePayments.register(this);
        Payments.register(this);
        Appointments.register(this);
        WebOrders.register(this);
        Members.register(this);
        Shifts.register(this);
        HangOrders.register(this);
        Messages.register(this);
        Stock.register(this);
        AiImages.register(this);
        Support.register(this);
        UnionPayBox.register(this);
    }

    public static CloudServer fromSeed(String seedPath) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            return new CloudServer(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    /** Adds an endpoint; path without the leading '/'. */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Adds an endpoint that reads and answers raw text; path without the leading '/'. */
    public void onRaw(String path, RawEndpoint endpoint) {
        rawEndpoints.put(path, endpoint);
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public CloudServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The rows of a seed table (created empty when missing). */
    public JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        path = path.startsWith("/") ? path.substring(1) : path;
        boolean erp = path.startsWith("cloud-erp");
        JsonObject reply = new JsonObject();
        RawEndpoint raw = rawEndpoints.get(path);
        if (raw != null) {
            String answer;
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                synchronized (this) {
                    answer = raw.answer(body);
                }
            }
            send(exchange, 200, answer);
            return;
        }
        try {
            Endpoint endpoint = endpoints.get(path);
            String pathId = null;
            if (endpoint == null && path.lastIndexOf('/') > 0) {
                // a path ending in an id ("…/checkProductPlan/{id}") reaches its endpoint with the id as "pathId"
                endpoint = endpoints.get(path.substring(0, path.lastIndexOf('/')));
                pathId = endpoint == null ? null : path.substring(path.lastIndexOf('/') + 1);
            }
            byte[] file;
            synchronized (this) {
                file = files.get(path);
            }
            if (endpoint == null && file != null) {
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
                return;
            }
            if (endpoint == null) {
                send(exchange, 404, "{\"message\":\"no such endpoint: " + path + "\"}");
                return;
            }
            JsonElement result;
            synchronized (this) {
                JsonObject request = readRequest(exchange);
                if (pathId != null) {
                    request.addProperty("pathId", pathId);
                }
                result = GSON.toJsonTree(endpoint.answer(request));
            }
            if (erp) {
                reply.addProperty("code", 200);
                reply.addProperty("message", "success");
                reply.add("data", result == null ? JsonNull.INSTANCE : result);
            } else {
                reply.addProperty("status", "success");
                reply.add("messages", new JsonArray());
                reply.add("result", result == null ? JsonNull.INSTANCE : result);
            }
        } catch (Refusal refusal) {
            if (erp) {
                reply.addProperty("code", refusal.code);
                reply.addProperty("message", refusal.getMessage());
            } else {
                reply.addProperty("status", "error");
                JsonArray messages = new JsonArray();
                messages.add(refusal.getMessage());
                reply.add("messages", messages);
                reply.addProperty("errorCode", refusal.code);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"message\":\"" + e + "\"}");
            return;
        }
        send(exchange, 200, reply.toString());
    }

    private static JsonObject readRequest(HttpExchange exchange) throws IOException {
        byte[] bytes;
        try (InputStream in = exchange.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        String body = new String(bytes, StandardCharsets.UTF_8).trim();
        JsonObject request = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        addForm(request, query);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            addParts(request, bytes, type.substring(type.indexOf("boundary=") + 9));
        } else if (body.startsWith("{")) {
            JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> request.add(e.getKey(), e.getValue()));
        } else {
            addForm(request, body);
        }
        return request;
    }

    /** Form parts as text fields; a file part as "<name>" (base64) and "<name>Name" (its filename). */
    private static void addParts(JsonObject request, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] raw = value.getBytes(StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                request.addProperty(name.group(1), java.util.Base64.getEncoder().encodeToString(raw));
                request.addProperty(name.group(1) + "Name", file.group(1));
            } else {
                request.addProperty(name.group(1), new String(raw, StandardCharsets.UTF_8));
            }
        }
    }

    private static void addForm(JsonObject request, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                request.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A request field as text ("" when missing). */
    public static String text(JsonObject request, String name) {
        JsonElement e = request.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static void main(String[] args) throws IOException {
        int port = 18080;
        String seed = "stubs/cloud/seed.json";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--seed".equals(args[i])) {
                seed = args[i + 1];
            }
        }
        CloudServer server = fromSeed(seed).start(port);
        System.out.println("cloud stand-in on " + server.getUrl() + " (seed " + seed + ")");
    }
}

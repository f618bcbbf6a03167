package api;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.valririo_pos_android_new.main.http.HttpApi;

/**
 * Where the cloud API lives and what every request carries. All hosts of the maker's server (pos,
 * order, pay, customer, message, image, push, support ...), the e-invoice platform and the UnionPay
 * box's port are one setting: the system property
 * {@value #CLOUD_URL_PROPERTY} (default http://127.0.0.1:18080), or setServer(url) at run time.
 * Host fields end with '/', so callers may append a path directly.
 */
public class ApiConfig {
    public static final String CLOUD_URL_PROPERTY = "cloud.url";
    public static final String DEFAULT_CLOUD_URL = "http://127.0.0.1:18080";
    public static final int MAP_CAPACITY = 16;

    /** Sent with every request: the signed-in store account (see setAccount). */
    public static final Map<String, String> commonParams = new HashMap<>();
    public static final Map<String, String> baseParams = commonParams;
    public static final Map<String, String> defaultParams = commonParams;
    public static final Map<String, String> DEFAULT_PARAMS = commonParams;
    public static final Map<String, String> HEADERS = new HashMap<>();

    public static String baseUrl;
    public static String host;
    public static String hostUrl;
    public static String posHost;
    public static String posHostUrl;
    public static String posBaseUrl;
    public static String serverUrl;
    public static String backupServerUrl;
    public static String serviceBaseUrl;
    public static String apiHost;
    public static String orderHost;
    public static String orderHostUrl;
    public static String orderApiHost;
    public static String orderServiceHost;
    public static String orderNumberHost;
    public static String payApiHost;
    public static String customerHost;
    public static String messageUrl;
    public static String pushHost;
    public static String supportHost;
    public static String bakingBaseUrl;
    public static String IMAGE_SERVER;
    public static String USER_SERVER;
    public static String traceUrlTemplate;
    public static String traceQrUrlTemplate;
    /** The e-invoice platform's XML endpoint. */
    public static String invoiceUrl;
    /** Port of the UnionPay box (IP: DeviceSettings.getServerIp()): the setting's, else the box's 9801. */
    public static int unionPayPort;

    static {
        setServer(System.getProperty(CLOUD_URL_PROPERTY, DEFAULT_CLOUD_URL));
    }

    /** Points every server address of the app (this class's hosts and HttpApi.BASE_URL) at url. */
    public static void setServer(String url) {
        String root = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        String base = root + "/";
        baseUrl = host = hostUrl = posHost = posHostUrl = posBaseUrl = serverUrl = backupServerUrl = base;
        serviceBaseUrl = apiHost = orderHost = orderHostUrl = orderApiHost = orderServiceHost = base;
        orderNumberHost = payApiHost = customerHost = messageUrl = pushHost = supportHost = base;
        bakingBaseUrl = IMAGE_SERVER = USER_SERVER = base;
        traceUrlTemplate = base + "trace?userId=#{userId}&barcode=#{barcode}";
        traceQrUrlTemplate = traceUrlTemplate + "&qr=1";
        invoiceUrl = base + "einvoice";
        int port = java.net.URI.create(base).getPort();
        unionPayPort = port == -1 ? 9801 : port;
        HttpApi.BASE_URL = root;
    }

    /** The configured server without the trailing '/'. */
    public static String serverRoot() {
        String url = baseUrl;
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** Called once the store account is signed in: later requests carry it. */
    public static void setAccount(String account) {
        commonParams.put("account", account);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getImageBaseUrl() {
        return IMAGE_SERVER;
    }

    public static String getImageHost() {
        return IMAGE_SERVER;
    }

    public static String buildUrl(String path) {
        return buildUrl(baseUrl, path);
    }

    public static String buildUrl(String host, String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String h = host == null ? baseUrl : host;
        if (h.endsWith("/") && path.startsWith("/")) {
            return h + path.substring(1);
        }
        if (!h.endsWith("/") && !path.startsWith("/")) {
            return h + "/" + path;
        }
        return h + path;
    }

    public static String getUrl(String path) {
        return buildUrl(baseUrl, path);
    }

    public static String getUrl(String host, String path) {
        return buildUrl(host, path);
    }

    public static String joinUrl(String host, String path) {
        return buildUrl(host, path);
    }

    public static String resolveUrl(String host, String path) {
        return buildUrl(host, path);
    }

    public static String buildAuthUrl(String path) {
        return buildUrl(baseUrl, path);
    }

    public static String buildApiUrl(String path) {
        return buildUrl(apiHost, path);
    }

    /** The payment gateway of a pay method (every gateway is the configured server). */
    public static String getPayUrl(Integer payMethodCode, String path) {
        return buildUrl(payApiHost, path);
    }
}

package manager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import logging.AppLog;

/**
 * Stand-in for the client of the bank's (ICBC) card-payment server, which can't be had: the session
 * token and the bank slip (ticket) IcbcReceipt prints are asked of the server at the system property
 * {@code icbc.url} (GET {@code <url>/session} answers the token, POST {@code <url>/ticket} with the
 * request as body answers the slip's text). No setting, no answer or an empty one gives null.
 */
public class IcbcClient {

    public static String getSessionToken() {
        return call("/session", null);
    }

    public static String requestTicket(String request) {
        return call("/ticket", request);
    }

    private static String call(String path, String body) {
        String server = System.getProperty("icbc.url");
        if (server == null) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(5000);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream is = conn.getInputStream()) {
                byte[] buf = new byte[1024];
                for (int n; (n = is.read(buf)) != -1; ) {
                    answer.write(buf, 0, n);
                }
            }
            String text = answer.toString("UTF-8");
            return text.isEmpty() ? null : text;
        } catch (IOException e) {
            AppLog.debug("dev", "icbc " + path + " failed: " + e);
            return null;
        }
    }
}

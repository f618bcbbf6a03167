/*
 * Posts a request string to the configured invoice URL and returns the INDEX field of the reply.
 * Both send methods first pass the body through buildRequestBody, write it, read the whole
 * response, convert the response XML to JSON with XmlParser and read INDEX from it. sendAsync
 * reports the outcome through Callback, while sendSync returns it or throws. A non-200 status
 * turns the error body text into a ConnectException in both.
 */
package einvoice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiConfig;
import logging.AppLog;
import xml.XmlHelper;
import xml.XmlParser;

/**
 * Holds no fields, so one instance can serve any number of calls; each call opens and disconnects
 * its own connection.
 */
public class InvoiceHttpClient {

    /**
     * 电子发票请求回调接口（成功携带数据，失败携带异常）
     */
    public interface Callback {
        /**
         * Receives an IOException, the JSONException from reading the parsed reply, or a
         * ConnectException whose message is the server's error body.
         */
        void failed(Exception e);

        void success(Object result);
    }

    /**
     * Feeds the caller's string to XmlHelper.XmlBuilder with the paths FUNCTIONCODE, SELLERID,
     * POSID, POSSN and SYSTIME, and returns the built result as text.
     */
    private static String buildRequestBody(String xmlData) {
        return new XmlHelper.XmlBuilder(xmlData)
                .addPath("/FUNCTIONCODE")
                .addPath("/SELLERID")
                .addPath("/POSID")
                .addPath("/POSSN")
                .addPath("/SYSTIME")
                .build()
                .toString();
    }

    /**
     * Blocks the calling thread for the whole exchange, up to the 30-second connect and read
     * timeouts, then reports through back instead of returning; back must not be null because
     * every handled outcome calls it.
     */
    public void sendAsync(String xmlData, final Callback back) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(ApiConfig.invoiceUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            // The body is rewritten before its bytes are taken, so the Content-Length below
            // matches exactly what is written.
            xmlData = buildRequestBody(xmlData);
            byte[] mydata = xmlData.getBytes();
            conn.setRequestProperty("Content-Length", String.valueOf(mydata.length));

            conn.setRequestProperty("contentType", "application/xml; charset=UTF-8");

            conn.connect();
            OutputStream os = conn.getOutputStream();
            os.write(mydata);
            os.flush();
            os.close();

            // Reading the status waits for the server's reply; only 200 counts as success, so any
            // other 2xx code takes the error branch.
            int code = conn.getResponseCode();

            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                byte[] b = new byte[1024];
                int len = 0;
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                while (is != null && (len = is.read(b, 0, b.length)) != -1) {
                    sb.write(b, 0, len);
                }
                is.close();

                // The reply is trimmed before it is turned back into bytes for XmlParser, whose
                // result is then read as a JSON object.
                String xml = sb.toString().trim();
                AppLog.i("robin--->response=" + xml);

                // 将响应XML转换为JSON
                ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());
                String json = new XmlParser.XmlReader(stream, "utf-8").parse().toString();
                AppLog.i("robin--->response json =" + json);
                try {
                    JSONObject object = new JSONObject(json);
                    // optString yields an empty string when INDEX is absent, so a reply without it
                    // still reaches success.
                    String invoiceNo = object.optString("INDEX");
                    back.success(invoiceNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    back.failed(e);
                }
            } else {
                // getErrorStream returns null when the server sent no error body; the
                // ConnectException message is then empty.
                InputStream is = conn.getErrorStream();
                byte[] b = new byte[1024];

                int len = 0;
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                while (is != null && (len = is.read(b, 0, b.length)) != -1) {
                    sb.write(b, 0, len);
                }
                if (is != null) is.close();
                back.failed(new ConnectException(sb.toString()));
            }

        } catch (IOException e) {
            e.printStackTrace();
            back.failed(e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Same exchange as sendAsync, but returns the INDEX value and lets every failure, including
     * JSONException and the non-200 ConnectException, reach the caller.
     */
    public String sendSync(String xmlData) throws Exception {
        URL url = new URL(ApiConfig.invoiceUrl);
        // Opened before the try, so finally needs no null check; a failure in new URL or
        // openConnection leaves nothing to close.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            xmlData = buildRequestBody(xmlData);

            byte[] mydata = xmlData.getBytes();
            conn.setRequestProperty("Content-Length", String.valueOf(mydata.length));
            conn.setRequestProperty("contentType", "application/xml; charset=UTF-8");

            conn.connect();
            OutputStream os = conn.getOutputStream();
            os.write(mydata);
            os.flush();
            os.close();

            int code = conn.getResponseCode();

            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                byte[] b = new byte[1024];

                int len = 0;
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                while (is != null && (len = is.read(b, 0, b.length)) != -1) {
                    sb.write(b, 0, len);
                }
                is.close();

                String xml = sb.toString().trim();
                AppLog.i("robin--->response=" + xml);

                // 将响应XML转换为JSON
                ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());
                String json = new XmlParser.XmlReader(stream, "utf-8").parse().toString();
                AppLog.i("robin--->response json =" + json);
                JSONObject object = new JSONObject(json);
                return object.optString("INDEX");
            } else {
                InputStream is = conn.getErrorStream();
                byte[] b = new byte[1024];

                int len = 0;
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                while (is != null && (len = is.read(b, 0, b.length)) != -1) {
                    sb.write(b, 0, len);
                }
                if (is != null) is.close();
                throw new ConnectException(sb.toString());
            }
        } finally {
            conn.disconnect();
        }
    }

}

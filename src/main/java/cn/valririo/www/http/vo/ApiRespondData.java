/*
 * Holds one cloud API reply for the code that sent the request. It keeps the parsed envelope
 * fields, the raw body, and the request's tag, type, parameter map and JSON; for a failed
 * transport it keeps the VolleyError instead. Success is judged only by the status string. Error
 * text comes from the server's messages first and from the VolleyError only when there are no
 * messages, so one getter serves both kinds of failure. getVolleyErrorString is public and static,
 * so any VolleyError can be turned into the same user-facing text without a reply object.
 */
package cn.valririo.www.http.vo;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * One reply of the cloud API: the server's envelope {status, messages, errorCode, result}, the raw
 * text, and what the request carried (tag, type, params). A network failure has no envelope; it
 * carries the VolleyError instead.
 */
public class ApiRespondData<T> {
    private String status;
    private String[] messages;
    private Integer errorCode;
    private T result;
    private String raw;
    private String tag;
    private int requestType;
    private Map<String, Object> requestMap;
    private String requestJsonStr;
    private VolleyError volleyError;

    public boolean isSuccess() {
        // Comparing from the literal side means a null status, as after a network failure when no
        // envelope was parsed, returns false instead of throwing. The match is case-sensitive, so
        // "SUCCESS" or any other value counts as failure.
        return "success".equals(status);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String[] getMessages() {
        return messages;
    }

    public void setMessages(String[] messages) {
        this.messages = messages;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public Map<String, Object> getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(Map<String, Object> requestMap) {
        this.requestMap = requestMap;
    }

    public String getRequestJsonStr() {
        return requestJsonStr;
    }

    public void setRequestJsonStr(String requestJsonStr) {
        this.requestJsonStr = requestJsonStr;
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    public void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    /** The server's messages joined, or the network error's text when there was no reply. */
    public String getAllErrorMessage() {
        // Server messages take priority: once at least one message is present, the VolleyError is
        // not consulted. An array that holds only nulls therefore yields an empty string, not the
        // network error's text.
        if (messages != null && messages.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String message : messages) {
                // Null entries are skipped, so they add neither the word null nor a blank line.
                if (message == null) {
                    continue;
                }
                // A newline goes only between messages, never before the first or after the last;
                // for example {"a", null, "b"} gives "a\nb".
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(message);
            }
            return sb.toString();
        }
        // With no messages and no error the result is the empty string, never null.
        return volleyError == null ? "" : getVolleyErrorString(volleyError);
    }

    public String getMessage() {
        return getAllErrorMessage();
    }

    public String getVolleyErrorMessage() {
        // This is the reverse priority of getAllErrorMessage: the transport error's text wins when
        // there is one, and the server messages are used otherwise.
        return volleyError == null ? getAllErrorMessage() : getVolleyErrorString(volleyError);
    }

    public static String getVolleyErrorString(VolleyError error) {
        if (error == null) {
            return "";
        }
        // A timeout, a lost connection or network failure, and a server error each get their own
        // fixed text.
        if (error instanceof TimeoutError) {
            return "网络请求超时，请稍后重试";
        }
        if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return "网络连接失败，请检查网络";
        }
        // A ServerError shows the HTTP status code, so a 502 reply gives 服务器错误(502). A ServerError
        // without a networkResponse falls through to the generic case below.
        if (error instanceof ServerError && error.networkResponse != null) {
            return "服务器错误(" + error.networkResponse.statusCode + ")";
        }
        // As a last resort the error's own message is used, or a generic failure text when that
        // message is null.
        return error.getMessage() == null ? "网络请求失败" : error.getMessage();
    }
}

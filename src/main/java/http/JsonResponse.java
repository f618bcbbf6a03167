package http;

import com.google.gson.JsonElement;

/** A cloud API reply read as JSON: the envelope {status, messages, errorCode, result}. */
public class JsonResponse {
    private String status;
    private String[] messages;
    private Integer errorCode;
    private JsonElement result;

    public boolean isSuccess() {
        return "success".equals(status);
    }

    public String[] getMessages() {
        return messages;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public JsonElement getResult() {
        return result;
    }

    public String getAllErrorMessage() {
        return messages == null ? "" : String.join("\n", messages);
    }
}

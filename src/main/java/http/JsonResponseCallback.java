package http;

import android.content.Context;
import android.widget.Toast;

/**
 * Reply of a JsonHttpRequest on the main thread: onSuccess for a successful reply; a refusal or no
 * reply goes to onError, which shows the message when a context was given.
 */
public abstract class JsonResponseCallback {
    private final Context context;

    public JsonResponseCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(JsonResponse jsonData);

    public void onError(String message) {
        if (context != null && message != null && !message.isEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}

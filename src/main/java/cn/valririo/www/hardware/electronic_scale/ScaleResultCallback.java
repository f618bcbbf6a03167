package cn.valririo.www.hardware.electronic_scale;

/**
 * The result of a scale call: code 200 (HTTP_OK) on success, 400 (HTTP_BAD_REQUEST) on failure,
 * with a message (on success the list of truncated PLUs, or null).
 */
public interface ScaleResultCallback {

    void onResult(int code, String msg);
}

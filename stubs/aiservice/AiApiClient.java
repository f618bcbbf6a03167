// Stand-in for the AI compute stick's client (aiservice.AiApiClient): the stick is a device this build does not
// carry. Without the AI service attached (AiServiceState.isEnabled()) every call fails and says so; with it, the
// stand-in keeps the stick's registered pictures (ids "barcode&...") in memory and answers from them.
package aiservice;

import ai.sync.AiServiceState;
import cn.valririo.www.vo.ai.AiRegister;
import cn.valririo.www.vo.ai.AiRespondData;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class AiApiClient {
    private static final AiApiClient INSTANCE = new AiApiClient();
    private final Set<String> registered = new LinkedHashSet<>();

    public interface AiApiCallback {
        void success(AiRespondData respondData);

        void error(String error);
    }

    public static AiApiClient getInstance() {
        return INSTANCE;
    }

    /** Registers a picture on the stick. */
    public synchronized void register(String pictureId, AiApiCallback callback) {
        if (attached(callback)) {
            registered.add(pictureId);
            callback.success(new AiRespondData(null));
        }
    }

    public synchronized void deletePicture(String pictureId, AiApiCallback callback) {
        remove(pictureId, callback);
    }

    public synchronized void deleteFeature(String pictureId, AiApiCallback callback) {
        remove(pictureId, callback);
    }

    /** A wrong result corrected: the picture is registered anew under the product's barcode. */
    public synchronized void replaceDetectResult(String pictureId, String orderPictureId, String barcode, byte[] jpeg, AiApiCallback callback) {
        if (attached(callback)) {
            registered.remove(pictureId);
            String newId = barcode + "&" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
            registered.add(newId);
            callback.success(new AiRespondData(new AiRegister(newId)));
        }
    }

    public synchronized void deleteDetectResult(String pictureId, String barcode, byte[] jpeg, AiApiCallback callback) {
        remove(pictureId, callback);
    }

    /** The stick takes the pictures it lacks from the till: nothing to fetch for the stand-in. */
    public synchronized void requestRemoteSync(AiApiCallback callback) {
        if (attached(callback)) {
            callback.success(new AiRespondData(null));
        }
    }

    private void remove(String pictureId, AiApiCallback callback) {
        if (!attached(callback)) {
            return;
        }
        if (registered.remove(pictureId)) {
            callback.success(new AiRespondData(null));
        } else {
            callback.error("not registered: " + pictureId);
        }
    }

    private static boolean attached(AiApiCallback callback) {
        if (!AiServiceState.isEnabled()) {
            callback.error("AI service not attached");
            return false;
        }
        return true;
    }
}

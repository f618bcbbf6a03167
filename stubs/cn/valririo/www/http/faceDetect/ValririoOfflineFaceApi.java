// Stand-in for the offline face recogniser built on the face SDK (cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi;
// the SDK is served by no registry): its in-memory store of customers' face features, by customer uid.
package cn.valririo.www.http.faceDetect;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ValririoOfflineFaceApi {
    private static final Map<String, byte[]> features = new ConcurrentHashMap<>();

    /** Forgets the feature held for the customer (its row changed or went). */
    public static void deleteFeature(String customerUid) {
        features.remove(customerUid);
    }

    /** Forgets every feature held. */
    public static void clearFeature() {
        features.clear();
    }
}

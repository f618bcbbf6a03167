package request;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.ApiConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BrotherUserListCallback;
import cn.valririo.www.vo.BrotherUser;
import takeout.BrotherUserStore;

/** The stores of the same brand as this one (where appointments may be picked up and made). */
public class BrotherUserRequest {

    /** The stores read last, null until read. */
    public static BrotherUser[] getBrotherUsers() {
        return BrotherUserStore.get();
    }

    /** Reads the stores from the cloud and keeps them; onDone runs whether that worked or not. */
    public static void load(String tag, Runnable onDone) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/user/queryBrotherUsers"), null, ManagerApp.getContext(),
                params, BrotherUser[].class, 0, tag, new BrotherUserListCallback(onDone));
    }
}

package takeout;

import cn.valririo.www.vo.BrotherUser;

/** The stores of the same brand (brother users) as last read from the cloud; null until read. */
public class BrotherUserStore {
    private static BrotherUser[] users;

    public static void save(BrotherUser[] brotherUsers) {
        users = brotherUsers;
    }

    public static BrotherUser[] get() {
        return users;
    }
}

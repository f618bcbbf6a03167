/*
 * Stores the notices' read state as JSON rows through JsonRowDao. Its key columns are msgUid and
 * status, and keysOf must return them in that order. Callers can select by notice or by read
 * status.
 */
package app.db;

import cn.valririo.www.mo.MessageStatus;

/** Read state of the system notices (table messageStatus): status 1 once read. */
public class MessageStatusDao extends JsonRowDao<MessageStatus> {

    private static MessageStatusDao instance;

    private MessageStatusDao() {
        super("messageStatus", MessageStatus.class, "msgUid", "status");
    }

    public static synchronized MessageStatusDao getInstance() {
        if (instance == null) {
            instance = new MessageStatusDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(MessageStatus item) {
        return new Object[]{item.getMsgUid(), item.getStatus()};
    }
}

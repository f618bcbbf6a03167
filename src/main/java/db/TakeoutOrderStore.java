package db;

import app.db.TakeoutOrderExtDao;
import cn.valririo.www.vo.SdkTakeoutOrderExt;

/** Keeps the extra data the server sends with a web order (its preparation times) for later reads. */
public class TakeoutOrderStore {

    public static final TakeoutOrderStore instance = new TakeoutOrderStore();

    public void save(SdkTakeoutOrderExt ext) {
        TakeoutOrderExtDao.INSTANCE.save(ext);
    }
}

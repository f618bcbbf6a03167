/*
 * Stores cipher groups in productProduceCipherGroup through JsonRowDao, keyed by groupUid, and
 * lists them by a selection.
 */
package app.db;

import cn.leapad.valririo.sync.entity.SyncProductProduceCipherGroup;

import java.util.ArrayList;

/** The cipher texts of cipher groups (table productProduceCipherGroup), by group uid. */
public class ProductProduceCipherGroupDao extends JsonRowDao<SyncProductProduceCipherGroup> {

    /**
     * Built eagerly when the class loads, so there is no lazy getInstance.
     */
    public static final ProductProduceCipherGroupDao instance = new ProductProduceCipherGroupDao();

    private ProductProduceCipherGroupDao() {
        super("productProduceCipherGroup", SyncProductProduceCipherGroup.class, "groupUid");
    }

    @Override
    protected Object[] keysOf(SyncProductProduceCipherGroup item) {
        return new Object[]{item.getGroupUid()};
    }

    /**
     * Forwards to query unchanged, so it gives the same rows as calling query with the same
     * arguments.
     */
    public ArrayList<SyncProductProduceCipherGroup> queryList(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }
}

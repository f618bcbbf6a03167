package app.db;

import cn.valririo.www.vo.ItemAttribute;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The Gson type of a web-order item's attribute list. */
public class ItemAttributeListType extends TypeToken<List<ItemAttribute>> {
}

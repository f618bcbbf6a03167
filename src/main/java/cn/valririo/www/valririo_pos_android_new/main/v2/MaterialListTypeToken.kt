/*
 * Gives Gson the generic type of a list of EditProcessMaterialItemRequest.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.mo.process.v1.EditProcessMaterialItemRequest
import com.google.gson.reflect.TypeToken

class MaterialListTypeToken : TypeToken<List<EditProcessMaterialItemRequest>>()

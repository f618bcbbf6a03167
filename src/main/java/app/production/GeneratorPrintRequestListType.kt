/*
 * Captures List<GeneratorPrintRequest> as a Gson type token so serialization keeps the element
 * type.
 */
package app.production

import cn.valririo.www.valririo_pos_android_new.main.v2.mo.GeneratorPrintRequest
import com.google.gson.reflect.TypeToken

class GeneratorPrintRequestListType : TypeToken<List<GeneratorPrintRequest>>()

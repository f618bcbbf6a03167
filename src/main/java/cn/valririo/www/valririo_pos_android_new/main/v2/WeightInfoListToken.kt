/*
 * Carries the generic type List<WeightInfoRequest> so Gson can serialize the list.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.mo.process.v1.WeightInfoRequest
import com.google.gson.reflect.TypeToken

class WeightInfoListToken : TypeToken<List<WeightInfoRequest>>()

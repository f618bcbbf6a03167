/*
 * Gson type token for List<Long>, used when serializing the plan id list.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import com.google.gson.reflect.TypeToken

class PlanOrderIdListToken: TypeToken<List<Long>>()

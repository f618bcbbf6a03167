/*
 * Gson type token used to deserialize a JSON array into an SdkDiscountDetail array.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import cn.valririo.www.mo.SdkDiscountDetail
import com.google.gson.reflect.TypeToken

class SdkDiscountDetailArrayToken : TypeToken<Array<SdkDiscountDetail>>()

package cn.valririo.www.util

import android.text.TextUtils
import android.view.View
import java.util.Locale

/**
 * Text that must read left to right (numbers, specifications) inside a right-to-left print
 * language: prefixed with the left-to-right mark when the app's language is written right to
 * left; unchanged otherwise. Null stays null.
 */
fun String?.makeLTR(): String? {
    if (this == null) return null
    return if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) "\u200E" + this else this
}

// Stand-in for the first-commit main/v2/DialogReceiveOrderScheme.kt until it comes into the build (it is still in
// sources-pending.txt): its factory gives no dialog, so the production home's entry opens nothing (the caller skips
// a null dialog). Delete it when that file leaves the list.
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.app.Dialog
import android.content.Context

class DialogReceiveOrderScheme(context: Context) : Dialog(context) {
    companion object Factory {
        fun create(context: Context?): DialogReceiveOrderScheme? = null
    }
}

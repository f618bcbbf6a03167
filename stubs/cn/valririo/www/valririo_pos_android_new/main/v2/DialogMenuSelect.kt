// Stand-in for the first-commit main/v2/DialogMenuSelect.kt until it comes into the build (it is still in
// sources-pending.txt): its factory gives no dialog, so the production home's "other" entry opens nothing (the caller
// skips a null dialog). Delete it when that file leaves the list.
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.app.Dialog
import android.content.Context
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.MenuVo

class DialogMenuSelect(context: Context) : Dialog(context) {
    var menus = ArrayList<MenuVo>()

    companion object {
        fun newInstance(context: Context?): DialogMenuSelect? = null
    }
}

// Stand-in for the first-commit app/kds/dialog/SettingPopupWindow.kt until it comes into the build (it is still in
// sources-pending.txt): a pop-up without content, so showing it shows nothing. Delete it when that file leaves the list.
package app.kds.dialog

import android.content.Context
import android.widget.PopupWindow

class SettingPopupWindow(context: Context) : PopupWindow() {
    companion object {
        fun create(context: Context): SettingPopupWindow = SettingPopupWindow(context)
    }
}

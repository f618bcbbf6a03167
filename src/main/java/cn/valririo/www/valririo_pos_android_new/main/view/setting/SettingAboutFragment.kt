/*
 * Builds its view in code as a single padded TextView instead of inflating a layout. It fills the
 * installed package's version name into a string resource.
 */
package cn.valririo.www.valririo_pos_android_new.main.view.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

/** The settings screen's "about" page: the app's version. */
class SettingAboutFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return TextView(context).apply {
            // Padding is given in pixels, so its size on screen depends on the display's density.
            setPadding(40, 40, 40, 40)
            text = getString(R.string.about_version_str, version)
        }
    }
}

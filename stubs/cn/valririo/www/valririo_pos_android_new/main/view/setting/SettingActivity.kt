// Stand-in for the first-commit main/view/setting/SettingActivity.kt until it comes into the build (it is still in
// sources-pending.txt): the production home's settings pop-up opens it by class. Delete it when that file leaves the list.
package cn.valririo.www.valririo_pos_android_new.main.view.setting

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity

class SettingActivity : BaseActivity()

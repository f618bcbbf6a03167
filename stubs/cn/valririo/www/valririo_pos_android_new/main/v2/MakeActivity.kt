// Stand-in for the first-commit main/v2/MakeActivity.kt until it comes into the build (it is still in
// sources-pending.txt): the production warning list opens it by class. Delete it when that file leaves the list.
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity

class MakeActivity : BaseActivity()

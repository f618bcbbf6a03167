// kotlinx.android.synthetic accessors of layout fragment_print_history, as the Kotlin Android Extensions plugin generated them.
package kotlinx.android.synthetic.main.fragment_print_history

import android.widget.ListView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

val Fragment.msg_null_rl: RelativeLayout get() = view!!.findViewById(R.id.msg_null_rl)

val Fragment.history_ls: ListView get() = view!!.findViewById(R.id.history_ls)

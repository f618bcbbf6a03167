// kotlinx.android.synthetic accessors of layout activity_scheme_create_work_sheet_go_v2, as the Kotlin Android Extensions plugin generated them.
package kotlinx.android.synthetic.main.activity_scheme_create_work_sheet_go_v2

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

/**
 * Every getter looks its view up again on the activity. A missing id throws a
 * NullPointerException, and a view of another type throws a ClassCastException.
 */
val Activity.back_tv: TextView get() = findViewById(R.id.back_tv)
val Activity.check_all_ll: LinearLayout get() = findViewById(R.id.check_all_ll)
val Activity.receive_btn: Button get() = findViewById(R.id.receive_btn)
val Activity.scheme_go_rv: RecyclerView get() = findViewById(R.id.scheme_go_rv)

/**
 * The fragment's root view is searched, and view!! throws when the fragment has no view yet or any
 * more.
 */
val Fragment.back_tv: TextView get() = view!!.findViewById(R.id.back_tv)
val Fragment.check_all_ll: LinearLayout get() = view!!.findViewById(R.id.check_all_ll)
val Fragment.receive_btn: Button get() = view!!.findViewById(R.id.receive_btn)
val Fragment.scheme_go_rv: RecyclerView get() = view!!.findViewById(R.id.scheme_go_rv)

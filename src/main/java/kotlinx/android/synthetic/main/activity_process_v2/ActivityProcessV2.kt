// kotlinx.android.synthetic accessors of layout activity_process_v2, as the Kotlin Android Extensions plugin generated them.
package kotlinx.android.synthetic.main.activity_process_v2

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

/**
 * Each access searches the activity's views again, with nothing cached. An id missing from the
 * current content view throws a NullPointerException rather than yielding null.
 */
val Activity.root_ll: LinearLayout get() = findViewById(R.id.root_ll)
val Activity.back_tv: TextView get() = findViewById(R.id.back_tv)
val Activity.select_date_tv: TextView get() = findViewById(R.id.select_date_tv)
val Activity.date_time_rv: RecyclerView get() = findViewById(R.id.date_time_rv)
val Activity.process_rv: RecyclerView get() = findViewById(R.id.process_rv)

/**
 * view!! makes these throw while the fragment has no view, which is before onCreateView and after
 * onDestroyView.
 */
val Fragment.root_ll: LinearLayout get() = view!!.findViewById(R.id.root_ll)
val Fragment.back_tv: TextView get() = view!!.findViewById(R.id.back_tv)
val Fragment.select_date_tv: TextView get() = view!!.findViewById(R.id.select_date_tv)
val Fragment.date_time_rv: RecyclerView get() = view!!.findViewById(R.id.date_time_rv)
val Fragment.process_rv: RecyclerView get() = view!!.findViewById(R.id.process_rv)

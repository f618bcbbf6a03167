// kotlinx.android.synthetic accessors of layout activity_scheme_create_work_sheet_v2, as the Kotlin Android Extensions plugin generated them.
package kotlinx.android.synthetic.main.activity_scheme_create_work_sheet_v2

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

/**
 * Each access runs findViewById on the activity without caching. An absent id throws a
 * NullPointerException from Kotlin's null check, and a view of another class throws a
 * ClassCastException.
 */
val Activity.back_tv: TextView get() = findViewById(R.id.back_tv)
val Activity.scheme_name_tv: TextView get() = findViewById(R.id.scheme_name_tv)
val Activity.bill_time_tv: TextView get() = findViewById(R.id.bill_time_tv)
val Activity.time_frame_tv: TextView get() = findViewById(R.id.time_frame_tv)
/**
 * create_btn is also declared in another layout's package with the same type. The import decides
 * which accessor is used.
 */
val Activity.create_btn: Button get() = findViewById(R.id.create_btn)
val Activity.create_go_make_btn: Button get() = findViewById(R.id.create_go_make_btn)
val Activity.work_sheet_product_rv: RecyclerView get() = findViewById(R.id.work_sheet_product_rv)

/**
 * These search from the fragment's view. view!! throws before onCreateView has returned and after
 * onDestroyView.
 */
val Fragment.back_tv: TextView get() = view!!.findViewById(R.id.back_tv)
val Fragment.scheme_name_tv: TextView get() = view!!.findViewById(R.id.scheme_name_tv)
val Fragment.bill_time_tv: TextView get() = view!!.findViewById(R.id.bill_time_tv)
val Fragment.time_frame_tv: TextView get() = view!!.findViewById(R.id.time_frame_tv)
val Fragment.create_btn: Button get() = view!!.findViewById(R.id.create_btn)
val Fragment.create_go_make_btn: Button get() = view!!.findViewById(R.id.create_go_make_btn)
val Fragment.work_sheet_product_rv: RecyclerView get() = view!!.findViewById(R.id.work_sheet_product_rv)

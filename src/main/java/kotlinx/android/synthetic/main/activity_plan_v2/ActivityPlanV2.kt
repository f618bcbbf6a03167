// kotlinx.android.synthetic accessors of layout activity_plan_v2, as the Kotlin Android Extensions plugin generated them.
package kotlinx.android.synthetic.main.activity_plan_v2

import android.app.Activity
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

/**
 * Each getter calls findViewById on the activity at every access. A missing id throws a
 * NullPointerException from Kotlin's null check, and a view of another class throws a
 * ClassCastException.
 */
val Activity.back_tv: TextView get() = findViewById(R.id.back_tv)
val Activity.select_date_tv: TextView get() = findViewById(R.id.select_date_tv)
val Activity.wait_audit_tv: TextView get() = findViewById(R.id.wait_audit_tv)
val Activity.audited_tv: TextView get() = findViewById(R.id.audited_tv)
val Activity.invalid_tv: TextView get() = findViewById(R.id.invalid_tv)
/**
 * The two lists are separate RecyclerViews under different ids.
 */
val Activity.date_time_rv: RecyclerView get() = findViewById(R.id.date_time_rv)
val Activity.plan_order_rv: RecyclerView get() = findViewById(R.id.plan_order_rv)

/**
 * These work only between onCreateView and onDestroyView. Outside that span, view!! throws.
 */
val Fragment.back_tv: TextView get() = view!!.findViewById(R.id.back_tv)
val Fragment.select_date_tv: TextView get() = view!!.findViewById(R.id.select_date_tv)
val Fragment.wait_audit_tv: TextView get() = view!!.findViewById(R.id.wait_audit_tv)
val Fragment.audited_tv: TextView get() = view!!.findViewById(R.id.audited_tv)
val Fragment.invalid_tv: TextView get() = view!!.findViewById(R.id.invalid_tv)
val Fragment.date_time_rv: RecyclerView get() = view!!.findViewById(R.id.date_time_rv)
val Fragment.plan_order_rv: RecyclerView get() = view!!.findViewById(R.id.plan_order_rv)

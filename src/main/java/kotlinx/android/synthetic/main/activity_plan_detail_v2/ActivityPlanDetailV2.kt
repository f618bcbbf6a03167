// kotlinx.android.synthetic accessors of layout activity_plan_detail_v2, as the Kotlin Android Extensions plugin generated them.
package kotlinx.android.synthetic.main.activity_plan_detail_v2

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

/**
 * Every access runs findViewById on the activity anew. If the id is not in the current content
 * view, Kotlin's null check throws a NullPointerException instead of returning null.
 */
val Activity.back_tv: TextView get() = findViewById(R.id.back_tv)
/**
 * The same property names exist in other layouts' packages. Only the imported package's accessors
 * are in scope, and star-importing two packages makes a name ambiguous.
 */
val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.doc_no_tv: TextView get() = findViewById(R.id.doc_no_tv)
/**
 * Each state has its own TextView, and each is searched for separately on each access.
 */
val Activity.wait_audited_state_tv: TextView get() = findViewById(R.id.wait_audited_state_tv)
val Activity.audited_state_tv: TextView get() = findViewById(R.id.audited_state_tv)
val Activity.invalid_state_tv: TextView get() = findViewById(R.id.invalid_state_tv)
val Activity.wait_picking_state_tv: TextView get() = findViewById(R.id.wait_picking_state_tv)
val Activity.bill_time_tv: TextView get() = findViewById(R.id.bill_time_tv)
val Activity.plan_complete_date_tv: TextView get() = findViewById(R.id.plan_complete_date_tv)
val Activity.create_time_tv: TextView get() = findViewById(R.id.create_time_tv)
val Activity.create_user_name_tv: TextView get() = findViewById(R.id.create_user_name_tv)
val Activity.remark_tv: TextView get() = findViewById(R.id.remark_tv)
/**
 * A view found under this id but of another class than the declared one fails with a
 * ClassCastException.
 */
val Activity.product_rv: RecyclerView get() = findViewById(R.id.product_rv)
val Activity.bottom_operate_ll: LinearLayout get() = findViewById(R.id.bottom_operate_ll)
/**
 * The four buttons are looked up one by one. Toggling all of them costs four tree searches each
 * time, so keep them in locals when they are used together.
 */
val Activity.save_plan_btn: Button get() = findViewById(R.id.save_plan_btn)
val Activity.anti_check_plan_btn: Button get() = findViewById(R.id.anti_check_plan_btn)
val Activity.check_plan_btn: Button get() = findViewById(R.id.check_plan_btn)
val Activity.create_btn: Button get() = findViewById(R.id.create_btn)

/**
 * The Fragment getters search from the fragment's view. view!! throws a NullPointerException
 * before onCreateView has returned and after onDestroyView.
 */
val Fragment.back_tv: TextView get() = view!!.findViewById(R.id.back_tv)
val Fragment.title_tv: TextView get() = view!!.findViewById(R.id.title_tv)
val Fragment.doc_no_tv: TextView get() = view!!.findViewById(R.id.doc_no_tv)
val Fragment.wait_audited_state_tv: TextView get() = view!!.findViewById(R.id.wait_audited_state_tv)
val Fragment.audited_state_tv: TextView get() = view!!.findViewById(R.id.audited_state_tv)
val Fragment.invalid_state_tv: TextView get() = view!!.findViewById(R.id.invalid_state_tv)
val Fragment.wait_picking_state_tv: TextView get() = view!!.findViewById(R.id.wait_picking_state_tv)
val Fragment.bill_time_tv: TextView get() = view!!.findViewById(R.id.bill_time_tv)
val Fragment.plan_complete_date_tv: TextView get() = view!!.findViewById(R.id.plan_complete_date_tv)
val Fragment.create_time_tv: TextView get() = view!!.findViewById(R.id.create_time_tv)
val Fragment.create_user_name_tv: TextView get() = view!!.findViewById(R.id.create_user_name_tv)
val Fragment.remark_tv: TextView get() = view!!.findViewById(R.id.remark_tv)
/**
 * Only the fragment's own view hierarchy is searched, not the hosting activity's.
 */
val Fragment.product_rv: RecyclerView get() = view!!.findViewById(R.id.product_rv)
val Fragment.bottom_operate_ll: LinearLayout get() = view!!.findViewById(R.id.bottom_operate_ll)
val Fragment.save_plan_btn: Button get() = view!!.findViewById(R.id.save_plan_btn)
val Fragment.anti_check_plan_btn: Button get() = view!!.findViewById(R.id.anti_check_plan_btn)
val Fragment.check_plan_btn: Button get() = view!!.findViewById(R.id.check_plan_btn)
val Fragment.create_btn: Button get() = view!!.findViewById(R.id.create_btn)

// kotlinx.android.synthetic accessors of layout activity_allocation_plan, as the Kotlin Android Extensions plugin generated them.
package kotlinx.android.synthetic.main.activity_allocation_plan

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

/**
 * Each getter searches the activity's view tree on every access, and nothing is cached. Code that
 * touches a view often should keep it in a local. If the id is absent, Kotlin's null check throws
 * a NullPointerException rather than returning null.
 */
val Activity.root_ll: LinearLayout get() = findViewById(R.id.root_ll)
/**
 * back_tv, root_ll and other names are also declared in other layouts' packages. The import
 * decides which file's accessors apply, and star-importing two of them makes the names ambiguous.
 */
val Activity.back_tv: TextView get() = findViewById(R.id.back_tv)
val Activity.plan_ti_desc_tv: TextView get() = findViewById(R.id.plan_ti_desc_tv)
val Activity.re_get_tv: TextView get() = findViewById(R.id.re_get_tv)
/**
 * The declared type is the cast target. A view with this id but of another class throws a
 * ClassCastException.
 */
val Activity.product_process_rv: RecyclerView get() = findViewById(R.id.product_process_rv)
val Activity.main_name_tv: TextView get() = findViewById(R.id.main_name_tv)
val Activity.stock_tv: TextView get() = findViewById(R.id.stock_tv)
val Activity.amount_tv: TextView get() = findViewById(R.id.amount_tv)
val Activity.allocation_qty_tv: TextView get() = findViewById(R.id.allocation_qty_tv)
val Activity.diff_qty_tv: TextView get() = findViewById(R.id.diff_qty_tv)
val Activity.allocation_store_rv: RecyclerView get() = findViewById(R.id.allocation_store_rv)
/**
 * add_product_btn and add_store_btn are typed as LinearLayout, so only View and LinearLayout
 * methods are reachable through them.
 */
val Activity.add_product_btn: LinearLayout get() = findViewById(R.id.add_product_btn)
val Activity.add_store_btn: LinearLayout get() = findViewById(R.id.add_store_btn)
val Activity.save_btn: Button get() = findViewById(R.id.save_btn)

/**
 * The Fragment getters search from the fragment's root view. view!! throws before onCreateView has
 * returned and after onDestroyView, so use these getters only while the view exists.
 */
val Fragment.root_ll: LinearLayout get() = view!!.findViewById(R.id.root_ll)
val Fragment.back_tv: TextView get() = view!!.findViewById(R.id.back_tv)
val Fragment.plan_ti_desc_tv: TextView get() = view!!.findViewById(R.id.plan_ti_desc_tv)
val Fragment.re_get_tv: TextView get() = view!!.findViewById(R.id.re_get_tv)
val Fragment.product_process_rv: RecyclerView get() = view!!.findViewById(R.id.product_process_rv)
val Fragment.main_name_tv: TextView get() = view!!.findViewById(R.id.main_name_tv)
val Fragment.stock_tv: TextView get() = view!!.findViewById(R.id.stock_tv)
val Fragment.amount_tv: TextView get() = view!!.findViewById(R.id.amount_tv)
val Fragment.allocation_qty_tv: TextView get() = view!!.findViewById(R.id.allocation_qty_tv)
val Fragment.diff_qty_tv: TextView get() = view!!.findViewById(R.id.diff_qty_tv)
val Fragment.allocation_store_rv: RecyclerView get() = view!!.findViewById(R.id.allocation_store_rv)
val Fragment.add_product_btn: LinearLayout get() = view!!.findViewById(R.id.add_product_btn)
val Fragment.add_store_btn: LinearLayout get() = view!!.findViewById(R.id.add_store_btn)
val Fragment.save_btn: Button get() = view!!.findViewById(R.id.save_btn)

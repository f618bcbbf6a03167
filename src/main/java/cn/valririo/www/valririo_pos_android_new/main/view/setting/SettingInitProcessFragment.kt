/*
 * Lets the user pick a parent product and a child product and send them to the initProcess
 * endpoint. ProductSelectListener returns each pick: it sets the product and uid fields, then
 * calls refreshProductNames. Submitting needs both uids and posts them as JSON while a loading
 * view shows. On success, and on cancel without any request, the activity goes back to general
 * settings. SettingActivity reuses one instance, so the picks stay in the fields and show again
 * when the page reopens.
 */
package cn.valririo.www.valririo_pos_android_new.main.view.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.valririo.www.mo.process.v1.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.view.dialog.DialogSelectWorkSheetItem

import org.json.JSONException
import org.json.JSONObject


class SettingInitProcessFragment : BaseFragment() {

    /**
     * Set together with the matching product by ProductSelectListener; the uids, not the products,
     * decide whether submit may go ahead.
     */
    internal var parentProductUid: Long? = null
    internal var childProductUid: Long? = null
    internal var parentProduct: Product? = null
    internal var childProduct: Product? = null

    /**
     * Passes the current pick for that side, if any, so the dialog can show it as selected; the
     * listener remembers which side to update.
     */
    private fun selectProduct(isParent: Boolean) {
        // Stops without a message if the dialog cannot be created.
        val dialog = DialogSelectWorkSheetItem.create(context, null) ?: return
        val products = ArrayList<Product>()
        if (isParent) {
            parentProduct?.let { products.add(it) }
        } else {
            childProduct?.let { products.add(it) }
        }
        dialog.setSelectType(2)
        dialog.setSelectedProducts(products)
        dialog.setResultCallBack(ProductSelectListener(isParent, this))
        dialog.show()
    }

    /**
     * Example: parent uid 12 with child uid null gives a toast and no request; with both set, the
     * body is parentProductUid 12 and childProductUid 34.
     */
    private fun submitInitProcess() {
        val parentId = parentProductUid
        val childId = childProductUid
        if (parentId == null || childId == null) {
            showToast(getString(R.string.select_parent_and_child_product_first))
            return
        }

        // Without a BaseActivity host, for example after detaching, nothing is sent.
        val activity = getActivity() as? BaseActivity ?: return
        val param = JSONObject()
        try {
            param.put("parentProductUid", parentId)
            param.put("childProductUid", childId)
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }

        showLoading(getString(R.string.init_process_loading))
        HttpRequest.getInstance().requestJSONObject(
            activity,
            "/cloud-erp/productPlan/initProcess",
            param,
            object : HttpCallBack<String>() {
                // The toast checks isAdded because getString needs an attached fragment; the
                // activity lookup allows a null host.
                override fun onSuccess(data: String) {
                    dismissLoading()
                    if (isAdded) showToast(getString(R.string.init_process_success))
                    val settingActivity = getActivity() as? SettingActivity
                    settingActivity?.showGeneralSettings()
                }

                // Only hides the loading view; the picks remain, so the user can try again.
                override fun onFail(errMsg: String) {
                    dismissLoading()
                }
            }
        )
    }

    private fun onSelectParentClicked(v: View) {
        selectProduct(true)
    }

    private fun onSelectChildClicked(v: View) {
        selectProduct(false)
    }

    private fun onCancelClicked(v: View) {
        val activity = getActivity()
        if (activity is SettingActivity) {
            activity.showGeneralSettings()
        }
    }

    private fun onConfirmClicked(v: View) {
        submitInitProcess()
    }

    /**
     * Called from onViewCreated and from the listener; a side with no pick shows the not_selected
     * text.
     */
    internal fun refreshProductNames() {
        requireView().findViewById<TextView>(R.id.selected_parent_product_tv).text = parentProduct?.getProductName() ?: getString(R.string.not_selected)
        requireView().findViewById<TextView>(R.id.selected_child_product_tv).text = childProduct?.getProductName() ?: getString(R.string.not_selected)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_setting_init_process, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refreshProductNames()
        requireView().findViewById<TextView>(R.id.select_parent_product_tv).setOnClickListener { v -> onSelectParentClicked(v) }
        requireView().findViewById<TextView>(R.id.select_child_product_tv).setOnClickListener { v -> onSelectChildClicked(v) }
        requireView().findViewById<TextView>(R.id.cancel_tv).setOnClickListener { v -> onCancelClicked(v) }
        requireView().findViewById<TextView>(R.id.confirm_tv).setOnClickListener { v -> onConfirmClicked(v) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

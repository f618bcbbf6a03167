/*
 * Shows a prompt with the traveller's code number and a name and phone form inside a popup.
 * register checks both fields and posts them as a new member, with the phone also sent as the card
 * number. finish closes the popup and then hands the outcome to the callback stored by
 * newInstance.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.traveler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import api.ApiCallback
import api.ApiClient
import api.ApiConfig
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.vo.SdkCustomer

/**
 * A traveller (walk-in customer paying with a code) is asked to become a member: registering sends
 * name and phone to the cloud and hands the new member to the callback; declining hands it null.
 */
class PopTravelerToCustomerFragment : BaseFragment() {
    private var traveler: MutiCodeToCustomer? = null
    /**
     * Both fields come only from newInstance; they are not saved in the arguments.
     */
    private var onResult: ((SdkCustomer?) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_traveler_to_customer, container, false)
        // With no traveller set, the message gets an empty number.
        root.findViewById<TextView>(R.id.msg_tv).text = getString(R.string.traveler_to_customer_msg, traveler?.number ?: "")
        val nameEt = root.findViewById<EditText>(R.id.name_et)
        val telEt = root.findViewById<EditText>(R.id.tel_et)
        root.findViewById<View>(R.id.cancel_btn).setOnClickListener { finish(null) }
        root.findViewById<View>(R.id.save_btn).setOnClickListener { register(nameEt.text.toString().trim(), telEt.text.toString().trim()) }
        rootView = root
        return root
    }

    private fun register(name: String, tel: String) {
        // Inputs arrive trimmed from the save key, so fields of only spaces fail this check and
        // nothing is sent.
        if (name.isEmpty() || tel.isEmpty()) {
            showToast(R.string.customer_add_required)
            return
        }
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["name"] = name
        params["tel"] = tel
        // The phone doubles as the card number; unlike the add-member screen, no birthday is sent.
        params["number"] = tel
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/add"), requireContext(), params,
            SdkCustomer::class.java, null, object : ApiCallback {
                override fun success(respondData: ApiRespondData<*>) {
                    if (respondData.isSuccess) {
                        // Success closes the popup and passes on the new member; a refused add
                        // shows the server messages and leaves the form open for another try.
                        finish(respondData.result as SdkCustomer)
                    } else {
                        showToast(respondData.allErrorMessage)
                    }
                }

                override fun error(respondData: ApiRespondData<*>) {
                    // A network failure shows the transport's message and also keeps the form
                    // open.
                    showToast(respondData.volleyErrorMessage)
                }
            })
    }

    private fun finish(customer: SdkCustomer?) {
        // The popup is closed before the callback runs, so the callback finds it already gone.
        closePopup()
        onResult?.invoke(customer)
    }

    companion object {
        /**
         * JvmStatic lets Java callers write PopTravelerToCustomerFragment.newInstance without
         * going through Companion.
         */
        @JvmStatic
        fun newInstance(traveler: MutiCodeToCustomer, onResult: (SdkCustomer?) -> Unit): PopTravelerToCustomerFragment {
            val fragment = PopTravelerToCustomerFragment()
            fragment.traveler = traveler
            fragment.onResult = onResult
            return fragment
        }
    }
}

package cn.valririo.www.valririo_pos_android_new.activity.appointment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import api.ApiCallback
import api.ApiClient
import api.ApiConfig
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

/**
 * The store's cake (bake) appointments from the cloud: number, pickup time, customer and state of
 * each; a row opens its detail screen. "New appointment" hands RESULT_OK to the till, which then sells in
 * appointment mode (13).
 */
class BakeAppointmentFragment : BaseFragment() {
    private var listView: ListView? = null
    val appointments = ArrayList<Appointment>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(-0x1)
        val newButton = Button(inflater.context)
        newButton.setText(R.string.bake_appointment_new)
        newButton.setOnClickListener { setResult(Activity.RESULT_OK, null) }
        root.addView(newButton)
        listView = ListView(inflater.context)
        // A row opens the appointment's detail screen; the list is read again when it closes.
        listView!!.setOnItemClickListener { _, _, position, _ ->
            val detail = BakeAppointmentDetailFragment.newInstance(appointments[position])
            detail.setResultListener { _, _ -> refresh() }
            showFragment(detail)
        }
        root.addView(listView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        rootView = root
        refresh()
        return root
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            needRefresh = false
            refresh()
        }
    }

    /** Reads the store's appointments from the cloud again. */
    fun refresh() {
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        ApiClient.request(ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/appointment/queryAppointments"), context, params,
            Array<Appointment>::class.java, 0, object : ApiCallback {
                override fun success(respond: ApiRespondData<*>) {
                    appointments.clear()
                    (respond.result as? Array<*>)?.forEach { appointments.add(it as Appointment) }
                    show()
                }

                override fun error(respond: ApiRespondData<*>) {
                    showToast(respond.allErrorMessage)
                }
            })
    }

    private fun show() {
        // the answer may come after the screen was left
        if (!isAdded) return
        val view = listView ?: return
        val states = resources.getStringArray(R.array.bake_appointment_states)
        val rows = appointments.map {
            "${it.appointmentNo}  ${it.beginDateTime}  ${it.customerName ?: ""}  ${it.customerTel ?: ""}  " +
                    states.getOrElse(it.status) { "" }
        }
        view.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, rows)
    }

    companion object {
        /** Set when an appointment of this store changed elsewhere; the list is read again when shown. */
        var needRefresh = false

        fun newInstance(): BakeAppointmentFragment = BakeAppointmentFragment()
    }
}

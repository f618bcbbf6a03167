/*
 * Shows a dialog listing the appointments that share a time slot with one restaurant table, and
 * reports the tapped appointment back through the dialog callback. newInstance packs the table
 * into the arguments bundle, and onCreateDialog reads it back, fills the title and buttons, then
 * builds the list. Each row is bound by the inner adapter's Holder. When a status object lacks its
 * appointment, Holder fetches it from AppointmentDao by uid and stores it on that object. Tapping
 * a row that has an appointment dismisses the dialog and passes the appointment to onConfirm
 * inside an Intent under the key "data"; rows without one ignore taps.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.CurrencyConfig
import app.db.AppointmentDao
import cn.valririo.www.mo.Appointment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment.DialogCallback
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterAppointmentTableStatusBinding
import cn.valririo.www.valririo_pos_android_new.databinding.PopEvvovelSameTimeSlotSelectorBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.AppointmentTableStatusUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.AppointmentTableStatus
import cn.valririo.www.vo.SdkRestaurantTable
import resources.ImageOptions

class PopEvvoVelSameTimeSlotSelector : BaseDialogFragment() {
    private lateinit var binding: PopEvvovelSameTimeSlotSelectorBinding
    /**
     * Set once in onCreateDialog from the "args_table" argument; setupViews and setupRecyclerView
     * both read it, so both must run after that assignment.
     */
    private lateinit var table: SdkRestaurantTable

    val viewCache: MutableMap<Int, View> = mutableMapOf()


    private fun setupRecyclerView() {
        val list = ArrayList<AppointmentTableStatus>()
        // The rows shown are whatever resolveSameTimeSlotTables derives from the table's two
        // status fields, added to a new ArrayList that the adapter then holds as its data.
        list.addAll(AppointmentTableStatusUtil.resolveSameTimeSlotTables(table.sameTimeSlotTableStatus, table.appointmentTableStatus))
        binding.recyclerView.setLayoutManager(LinearLayoutManager(this.context))
        val dividerHeight = this.getDimenPx(R.dimen.dp_12)
        // The gap between rows comes from the dp_12 dimension converted to pixels.
        binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(0, dividerHeight, 0))
        val adapter: BaseRecyclerViewAdapter<AppointmentTableStatus> = AppointmentTableStatusAdapter(list, binding.recyclerView)
        adapter.setShowFooter(true)
        adapter.setFooterType(3)
        binding.recyclerView.setAdapter(adapter)
    }


    private fun setupViews() {
        // The title is the table name, plus "-" and splitName when splitName is non-null; for
        // example, name "A3" with splitName "2" gives "A3-2".
        val tableTitle = StringBuilder(table.name)
        if (table.splitName != null) {
            tableTitle.append("-").append(table.splitName)
        }
        binding.tableNameTv.setText(tableTitle.toString())
        binding.closeLayout.root.setOnClickListener { view: View -> this.onCloseClick(view) }
        binding.confirmBtn.setOnClickListener { view: View -> this.onConfirmClick(view) }
        binding.clearBtn.setOnClickListener { view: View -> this.onClearClick(view) }
    }

    private fun onCloseClick(view: View) {
        this.dismissAllowingStateLoss()
        this.dialogCallback?.onClose()
    }

    private fun onConfirmClick(view: View) {
        this.dismissAllowingStateLoss()
        this.dialogCallback?.onCancel()
    }

    private fun onClearClick(view: View) {
        this.dismissAllowingStateLoss()
        this.dialogCallback?.onConfirm(null)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The binding is inflated before the views are set up, because setupViews and
        // setupRecyclerView write into its views; the dialog content is set only after both have
        // run.
        binding = PopEvvovelSameTimeSlotSelectorBinding.inflate(this.layoutInflater, null, false)
        // requireArguments throws when the fragment has no arguments, so instances are expected to
        // come from newInstance.
        table = this.requireArguments().getSerializable("args_table") as SdkRestaurantTable
        this.setupViews()
        this.setupRecyclerView()
        dialog.setContentView(binding.root)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        val dialog: Dialog = this.getDialog()!!
        val window: Window = dialog.window!!
        // The width comes from a dimension resource, and -2 is ViewGroup.LayoutParams.WRAP_CONTENT
        // for the height. This runs on every resume, after the dialog window exists; the dialog
        // and its window are asserted non-null.
        window.setLayout(this.getDimenPx(R.dimen.label_print_pop_dialog_width), -2)
    }


    inner class AppointmentTableStatusAdapter(dataList: List<AppointmentTableStatus>, recyclerView: RecyclerView) : BaseRecyclerViewAdapter<AppointmentTableStatus>(dataList, recyclerView) {
        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is Holder) {
                holder.bind2(position)
            }
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val gridCell: View = this@PopEvvoVelSameTimeSlotSelector.layoutInflater.inflate(R.layout.adapter_appointment_table_status, parent, false)
            return Holder(gridCell)
        }

        fun getDataList(): MutableList<AppointmentTableStatus> {
            return mDataList
        }

        override fun getViewType(position: Int): Int {
            // Every row uses the same view type.
            return 1
        }

        inner class Holder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
            fun bind2(position: Int) {
                // The view binding is re-bound to this row's root view each time the row is bound.
                val binding = AdapterAppointmentTableStatusBinding.bind(rootView)
                val appointment: Appointment?
                if (getDataList().get(position).appointment == null) {
                    // Load the appointment from the database when the status does not carry it yet
                    val appointmentList = AppointmentDao.getInstance().findByUid(getDataList().get(position).appointmentUid)
                    // Only the first match is kept. When nothing is found, appointment stays null,
                    // so the lookup runs again the next time this row is bound.
                    if (ListUtil.isNotEmpty(appointmentList)) {
                        getDataList().get(position).appointment = appointmentList.get(0)
                    }
                    appointment = getDataList().get(position).appointment
                } else {
                    appointment = getDataList().get(position).appointment
                }
                if (appointment != null) {
                    binding.customerTv.setText(appointment.customerName + " " + appointment.customerTel)
                    // endDateTime is parsed to millis and shown as the "yyyy/MM/dd" date, a space,
                    // the relative-day label, a space, then "HH:mm". The label and its space are
                    // dropped when getDayLabel returns empty.
                    val date = DateUtil.parseMillis(appointment.endDateTime)
                    val builder = StringBuilder()
                    builder.append(DateUtil.format(date, "yyyy/MM/dd"))
                    val show = getDayLabel(date)
                    if (!TextUtils.isEmpty(show)) {
                        builder.append(" ").append(show)
                    }
                    builder.append(" ").append(DateUtil.format(date, "HH:mm"))
                    binding.timeTv.setText(builder.toString())
                    binding.peopleTv.setText(appointment.numberOfPeople.toString() + "人")
                    // With prepayAount null, a fixed text is shown; otherwise the currency symbol
                    // precedes the formatted amount.
                    binding.depositTv.setText(
                        if (appointment.prepayAount == null)
                            "未收定金"
                        else
                            CurrencyConfig.symbol + DecimalUtil.formatAmount(appointment.prepayAount)
                    )
                } else {
                    // Rows are recycled, so every field is blanked when no appointment was found;
                    // otherwise the previous row's text would remain.
                    binding.customerTv.setText("")
                    binding.timeTv.setText("")
                    binding.peopleTv.setText("")
                    binding.depositTv.setText("")
                }
                // The listener captures this bind's appointment, which may be null; in that case
                // onItemClick ignores the tap.
                binding.contentLayout.setOnClickListener { view: View -> this.onItemClick(appointment, view) }
            }

            private fun getDayLabel(millis: Long): String {
                // The checks run in order: today, yesterday, the day before yesterday, tomorrow,
                // then the day after tomorrow. The first match gives the label, and any other day
                // returns an empty string early.
                val str = if (DateUtil.isToday(millis)) {
                    ImageOptions.getString(R.string.today)
                } else
                    if (DateUtil.isYesterday(millis)) {
                        ImageOptions.getString(R.string.yesterday)
                    } else
                        if (DateUtil.isDayBeforeYesterday(millis)) {
                            ImageOptions.getString(R.string.the_day_before_yesterday)
                        } else
                            if (DateUtil.isTomorrow(millis)) {
                                ImageOptions.getString(R.string.tomorrow)
                            } else
                                if (DateUtil.isDayAfterTomorrow(millis)) {
                                    ImageOptions.getString(R.string.the_day_after_tomorrow)
                                } else
                                    return ""
                return str
            }

            private fun onItemClick(appointment: Appointment?, view: View) {
                if (appointment != null) {
                    val result = Intent()
                    result.putExtra("data", appointment)
                    // The dialog is dismissed before the callback runs; dismissAllowingStateLoss
                    // lets this happen even after the host's state has been saved.
                    this@PopEvvoVelSameTimeSlotSelector.dismissAllowingStateLoss()
                    this@PopEvvoVelSameTimeSlotSelector.getListener(this@PopEvvoVelSameTimeSlotSelector)?.onConfirm(result)
                }
            }
        }
    }

    private fun getListener(arg: PopEvvoVelSameTimeSlotSelector): DialogCallback? {
        return arg.dialogCallback
    }

    companion object {
        /**
         * Stores the table as a Serializable under "args_table", the key that onCreateDialog
         * reads.
         */
        fun newInstance(table: SdkRestaurantTable): PopEvvoVelSameTimeSlotSelector {
            val fragment = PopEvvoVelSameTimeSlotSelector()
            val args = Bundle()
            args.putSerializable("args_table", table)
            fragment.setArguments(args)
            return fragment
        }
    }

    fun clearViewCache() {
        this.viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}

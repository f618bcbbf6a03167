/*
 * A dialog lets the user pick an hour and a five-minute step inside a start/end window, for a
 * given appointment date. newInstance packs the default time, window and date as strings into the
 * arguments. onCreateDialog parses them into the hour/minute fields and builds two list adapters
 * plus a row of quick-pick chips. Every click writes the same hour and minute fields, then
 * refreshes both lists, the chip highlight and the chosen-time text. setTitleFromResource must run
 * before the dialog is created, and OK or cancel only dismiss when a callback has been set, after
 * which the listener is called.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import logging.AppLog
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterYearMonthBinding
import cn.valririo.www.valririo_pos_android_new.databinding.ValririoAppointmentTimePickerBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import resources.ImageOptions
import cn.valririo.www.util.DateUtil
import cn.valririo.www.view.PredicateLayout
import java.util.Calendar

/**
 * 选择预约取货时间（时/分）
 */
class AppointmentTimePicker : BaseDialogFragment() {
    val viewCache = mutableMapOf<Int, View>()

    // 选中的时间
    private var title : String? = null
    /**
     * Current selection shared by both lists, the chips and the OK button; starts at 10:00 unless
     * a parseable defaultTime argument replaces it.
     */
    private var hour = 10
    private var minute = 0
    /**
     * Inclusive window bounds, compared as minutes since midnight in isInRange.
     */
    private var startHour = 0
    private var startMinute = 0
    private var endHour = 23
    private var endMinute = 55
    /**
     * Decides whether quick options are limited to times still ahead of now.
     */
    private var dateStr = DateUtil.getDateStr()
    
    // 数据源
    private lateinit var hours: IntArray
    private lateinit var minutes: IntArray
    private lateinit var hourAdapter: BaseAdapter
    private lateinit var minuteAdapter: MinuteAdapter 
    
    /**
     * While null, the OK and cancel buttons do nothing, not even dismiss.
     */
    private var callback:OnTimePickedListener? = null
    
    /**
     * label is the chip text; time is the string from DateUtil.formatTime, matched against the
     * current selection and split on ':' when the chip is clicked.
     */
    private data class QuickTimeOption(
        val label: String,
        val time: String
    )
    
    private val quickTimeOptions = mutableListOf<QuickTimeOption>()
    
    /**
     * Takes now plus offsetHour and rounds up to the next five minutes. At 11:58 with offset 0
     * this gives 12:00. The time is dropped if rounding or the offset moved it to another day, or
     * if it falls outside the window.
     */
    private fun addQuickOption(optionMap: LinkedHashMap<String, String>, label: String, offsetHour: Int) {
        val target = Calendar.getInstance().apply {
            add(Calendar.HOUR_OF_DAY, offsetHour)
            roundUpToFiveMinutes(this)
        }
        
        val targetData = DateUtil.getDateStr(target)
        if(!isToday(targetData)) return
        val targetTime = DateUtil.formatTime(target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE))
        if(!isInRange(target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE))) return
        /**
         * Keyed by time, so a later call that lands on the same time replaces the label but keeps
         * the earlier position in the LinkedHashMap.
         */
        optionMap[targetTime] = label
    }
    
    private fun buildQuickTimeOptions() {
        val optionMap = linkedMapOf<String, String>()
        val today = isToday(dateStr)

        // Relative options such as "as soon as possible" only make sense when the appointment is
        // for today.
        if(today) {
            addQuickOption(optionMap, getString(R.string.appointment_take_time_asap), 0)
            addQuickOption(optionMap, getString(R.string.appointment_take_time_after_1_hour), 1)
            addQuickOption(optionMap, getString(R.string.appointment_take_time_after_2_hour), 2)
        }

        val now = Calendar.getInstance()
        val nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)

        // Fixed whole-hour suggestions, kept only inside the window and, for today, not earlier
        // than the current minute; exactly now is kept.
        intArrayOf(10, 12, 14, 16, 18, 19, 20).forEach { hour ->
            val time = DateUtil.formatTime(hour, 0)
            if(!isInRange(hour, 0)) return@forEach
            if(today) {
                val optionMinutes = hour * 60
                if(optionMinutes < nowMinutes) return@forEach
            }

            // Does not overwrite a relative label. At 11:58 the 12:00 slot keeps the ASAP label
            // instead of becoming a plain "12:00".
            if(!optionMap.containsKey(time)) {
                optionMap[time] = time
            }
        }

        // Adds a fallback option when none remain and 10:00 lies inside the allowed range.
        if(optionMap.isEmpty() && isInRange(10, 0)) {
            optionMap["10:00"] = "10:00"
        }

        // Cleared before refilling so a repeated build does not duplicate chips.
        quickTimeOptions.clear()
        // The map stores time to label, while QuickTimeOption takes label first, so the pair is
        // swapped here.
        optionMap.forEach { (time, label) ->
            quickTimeOptions.add(QuickTimeOption(label, time))
        }
    }

    /**
     * Compares year, month and day numerically, so padded and unpadded parts such as "03" and "3"
     * are treated as equal. Falls back to an exact string match with today when either string has
     * fewer than three '-' parts or a part is not a number.
     */
    private fun isToday(dateStr:String):Boolean {
        val todayDate = DateUtil.getDateStr()
        val todayParts = todayDate.split("-")
        val dateParts = dateStr.split("-")
        if(todayParts.size < 3 || dateParts.size < 3) return dateStr == DateUtil.getDateStr()

        val todayYear = todayParts[0].toIntOrNull()
        val todayMonth = todayParts[1].toIntOrNull()
        val todayDay = todayParts[2].toIntOrNull()
        val year = dateParts[0].toIntOrNull()
        val month = dateParts[1].toIntOrNull()
        val day = dateParts[2].toIntOrNull()

        if(todayYear == null || todayMonth == null || todayDay == null || year == null || month == null || day == null) {
            return dateStr == DateUtil.getDateStr()
        }

        return todayYear == year && todayMonth == month && todayDay == day
    }    
    
    /**
     * Reads the time tag set in populateQuickTimes and activates only the chip whose time equals
     * the current selection; a child without a String tag is deactivated.
     */
    private fun updateQuickTimeSelection(quickTimeL: PredicateLayout) {
        val selectTime = DateUtil.formatTime(hour, minute)
        for (i in 0 until quickTimeL.childCount) {
            val child = quickTimeL.getChildAt(i) ?: continue
            val time = child.tag as? String
            child.isActivated = time == selectTime
        }
    }

    /**
     * Rebuilds one chip per quick option, reusing the year-month item layout. A chip click copies
     * its time into hour and minute and refreshes the same views that list clicks refresh.
     */
    private fun populateQuickTimes(quickTimeL: PredicateLayout, choseInfoTv: TextView) {
        quickTimeL.removeAllViews()

        quickTimeOptions.forEach { option ->
            val timeView = AdapterYearMonthBinding.inflate(
                LayoutInflater.from(requireContext()), quickTimeL, false
            )
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                rightMargin = dpToPx(8)
                bottomMargin = dpToPx(12)
            }
            timeView.root.layoutParams = params
            timeView.contentTv.text = option.label
            timeView.root.isActivated = DateUtil.formatTime(hour, minute) == option.time
            timeView.root.setOnClickListener {
                // Assumes the formatted time has two numeric parts around ':'; toInt throws
                // otherwise.
                val parts = option.time.split(":")
                hour = parts[0].toInt()
                minute = parts[1].toInt()
                hourAdapter.notifyDataSetChanged()
                minuteAdapter.notifyDataSetChanged()
                updateQuickTimeSelection(quickTimeL)
                updateChoseInfo(choseInfoTv)
            }
            // This tag is what updateQuickTimeSelection compares against.
            timeView.root.tag = option.time
            quickTimeL.addView(timeView.root)
        }
    }
    
    /**
     * Both ends are inclusive and there is no wrap past midnight. With a window of 09:30–18:00,
     * 18:00 (1080) is accepted and 18:05 (1085) is not. If end is before start, no time is in
     * range.
     */
    private fun isInRange(h: Int, m: Int): Boolean {
        val t = h * 60 + m
        return startHour * 60 + startMinute <= t && t <= endHour * 60 + endMinute
    }

    /**
     * Integer ceiling to a multiple of 5: minute 57 gives (61/5)*5 = 60, so the hour advances and
     * the minute becomes 0; 55 stays 55. At 23:57 the day rolls over, which addQuickOption then
     * rejects through isToday.
     */
    private fun roundUpToFiveMinutes(calendar: Calendar) {
        val minute = calendar.get(Calendar.MINUTE)
        val rounded = ((minute + 4) / 5) * 5
        if(rounded >= 60) {
            calendar.add(Calendar.HOUR_OF_DAY, 1)
            calendar.set(Calendar.MINUTE, 0)
        } else {
            calendar.set(Calendar.MINUTE, rounded)
        }
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }
    
    /**
     * 更新已选时间显示
     */
    private fun updateChoseInfo(choseInfoTv: TextView) {
        choseInfoTv.text = getString(
            R.string.has_chose, 
            DateUtil.formatTime(hour, minute)
        )
    }

    /**
     * Must be called before onCreateDialog, which is the only place title is applied.
     */
    fun setTitleFromResource(strId:Int) {
        this@AppointmentTimePicker.title = ImageOptions.getString(strId)
    }

    fun setCallback(callBack: OnTimePickedListener) {
        this.callback = callBack
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        
        // Each time argument is read by fixed positions 0–2 and 3–5. "09:30" gives 9 and 30;
        // "9:30" is shorter than 5 characters and is ignored; a non-numeric part keeps the current
        // field.
        arguments?.let {
            it.getString("defaultTime").also { defaultTime ->
                if(defaultTime != null && defaultTime.length >= 5) {
                    this@AppointmentTimePicker.hour = defaultTime.substring(0, 2).toIntOrNull() ?: this@AppointmentTimePicker.hour
                    this@AppointmentTimePicker.minute = defaultTime.substring(3, 5).toIntOrNull() ?: this@AppointmentTimePicker.minute
                }
            }

            it.getString("startTime").also { startTime ->
                if(startTime != null && startTime.length >= 5) {
                    this@AppointmentTimePicker.startHour = startTime.substring(0, 2).toIntOrNull() ?: this@AppointmentTimePicker.startHour
                    this@AppointmentTimePicker.startMinute = startTime.substring(3, 5).toIntOrNull() ?: this@AppointmentTimePicker.startMinute
                }
            }

            it.getString("endTime").also { endTime ->
                if(endTime != null && endTime.length >= 5) {
                    this@AppointmentTimePicker.endHour = endTime.substring(0, 2).toIntOrNull() ?: this@AppointmentTimePicker.endHour
                    this@AppointmentTimePicker.endMinute = endTime.substring(3, 5).toIntOrNull() ?: this@AppointmentTimePicker.endMinute
                }
            }

            // Without an appointmentDate argument the dialog treats the date as today.
            dateStr = it.getString("appointmentDate") ?: DateUtil.getDateStr()
            
            // 确保值在有效范围内
            this@AppointmentTimePicker.hour = hour.coerceIn(0..23)
            // Clamped but not snapped to a step of five. A default minute of 7 stays 7, so no
            // minute row is activated until the user picks one. startMinute and endMinute are not
            // clamped.
            this@AppointmentTimePicker.minute = minute.coerceIn(0..55)
            this@AppointmentTimePicker.startHour = startHour.coerceIn(0..23)
            this@AppointmentTimePicker.endHour = endHour.coerceIn(0..23)
        }

        val contentView = ValririoAppointmentTimePickerBinding.inflate(LayoutInflater.from(requireContext()))
        // An empty title leaves the title bar's own text.
        title?.takeIf { it.isNotEmpty() }?.let { v -> contentView.titleBar.setTitleName(v) }
        contentView.titleBar.getCloseBtn().setOnClickListener { 
            dismissAllowingStateLoss() 
        }

        // 初始化数据源
        hours = (0..23).toList().toIntArray()
        minutes = (0..55 step 5).toList().toIntArray() // 只提供5的倍数

        // Must run after the arguments are parsed, because the window and date decide which
        // options survive.
        buildQuickTimeOptions()
        if (quickTimeOptions.isEmpty()) {
            contentView.quickTimeLl.visibility = View.GONE
        } else {
            contentView.quickTimeLl.visibility = View.VISIBLE
            // Runs before the lateinit adapters below are assigned. Chip listeners touch them only
            // on a later click, by which time they are set.
            populateQuickTimes(contentView.quickTimePl, contentView.choseInfoTv)
        }
        
        // 小时选择器
        contentView.hourList.setOnItemClickListener { view, v, i, l ->
            if (hours[i] < startHour || hours[i] > endHour) return@setOnItemClickListener
            // The hour filter compares whole hours only. A minute left from the previous hour may
            // then fall outside the window; the minute list shows it disabled and OK refuses it.
            hour = hours[i]
            hourAdapter.notifyDataSetChanged()
            // Minute rows are refreshed because their enabled state depends on the newly chosen
            // hour.
            minuteAdapter.notifyDataSetChanged()
            updateQuickTimeSelection(contentView.quickTimePl)
            updateChoseInfo(contentView.choseInfoTv)
        }
        hourAdapter = HourAdapter()
        contentView.hourList.adapter = hourAdapter
        
        // 分钟选择器
        minuteAdapter = MinuteAdapter()
        contentView.minuteList.adapter = minuteAdapter
        contentView.minuteList.setOnItemClickListener { view, v, i, l ->
            if (!isInRange(hour, minutes[i])) return@setOnItemClickListener
            // Only the minute list is refreshed; hour rows do not depend on the minute.
            minute = minutes[i]
            minuteAdapter.notifyDataSetChanged()
            updateQuickTimeSelection(contentView.quickTimePl)
            updateChoseInfo(contentView.choseInfoTv)
        }
        
        // 取消按钮
        contentView.cancelBtn.setOnClickListener {
            // The dialog is dismissed before the listener runs.
            callback?.let {cb->
                dismiss()
                cb.onCancel()
            }
        }
        
        // 确定按钮
        contentView.okBtn.setOnClickListener {
            // Final guard: a time outside the window, reached through an hour click, keeps the
            // dialog open with no callback.
            if (!isInRange(hour, minute)) return@setOnClickListener
            callback?.let {cb ->
                dismiss()
                cb.onTimeSelected(hour, minute)
            }
        }
        
        // 初始化已选时间显示
        updateChoseInfo(contentView.choseInfoTv)
        
        dialog.setContentView(contentView.root)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Assumes the dialog and its window exist while resumed, and reapplies the fixed width on
        // every resume.
        val window = dialog!!.window!!
        window.setLayout(getDimenPx(R.dimen.pop_time_picker_width), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    
    private fun dpToPx(dp: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel. 8dp at density 1.33 gives
        // 10.64 + 0.5 = 11.14, so 11.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 时间结果回调接口
     */
    interface OnTimePickedListener {
        /**
         * 时间选择确定
         * @param hour 小时(0-23)
         * @param minute 分钟(0-59，实际值方式为5的倍数)
         */
        fun onTimeSelected(hour: Int, minute: Int)

        /**
         * 取消选择
         */
        fun onCancel()
    }

    /**
     * 小时选择器适配器
     */
    inner class HourAdapter : BaseAdapter(){
        override fun getCount(): Int {
            return hours.size
        }

        override fun getItem(position: Int): Any {
            return hours[position]
        }

        /**
         * The position serves as a stable id because the hour array never changes after creation.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Recycled rows keep their binding in the view tag, so only the first inflation creates
         * one.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val binding : AdapterYearMonthBinding
            val itemView : View
            if (convertView == null) {
                binding = AdapterYearMonthBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                itemView = binding.root
                itemView.setTag(binding)
            } else {
                itemView = convertView
                binding = convertView.tag as AdapterYearMonthBinding
            }
            binding.contentTv.text = "${hours[position]}时"

            // Only the text is greyed out and the row stays clickable; the hour click listener
            // enforces the range.
            binding.contentTv.isEnabled = startHour <= hours[position] && hours[position] <= endHour

            // Drives the selected look; notifyDataSetChanged is what re-evaluates it after a
            // click.
            itemView.isActivated = hour == hours[position]

            return itemView
        }

        /**
         * Delegates to BaseAdapter, so every row reports itself as enabled regardless of the
         * window.
         */
        override fun isEnabled(position: Int): Boolean {
            return super.isEnabled(position)
        }
    }

    /**
     * 分钟选择器适配器
     */
    inner class MinuteAdapter : BaseAdapter(){
        override fun getCount(): Int {
            return minutes.size
        }

        override fun getItem(position: Int): Any {
            return minutes[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Uses the same recycling scheme and item layout as HourAdapter, but labels rows with the
         * minute suffix.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val binding : AdapterYearMonthBinding
            val itemView : View
            if (convertView == null) {
                binding = AdapterYearMonthBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                itemView = binding.root
                itemView.setTag(binding)
            } else {
                itemView = convertView
                binding = convertView.tag as AdapterYearMonthBinding
            }
            binding.contentTv.text = "${minutes[position]}分"

            // 根据当前选中的小时来决定分钟是否可用
            binding.contentTv.isEnabled = isInRange(hour, minutes[position])
            // Exact match only, so an unsnapped minute such as 7 activates no row.
            itemView.isActivated = minute == minutes[position]

            return itemView
        }
    }
    
    /**
     * Called from onDestroyView, so the map never outlives the dialog's views.
     */
    fun clearViewCache() {
        viewCache.clear()
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
    
    companion object {
        @JvmOverloads
        fun newInstance(
            defaultTimeStr: String?,
            startDate: String?,
            endDate: String?,
            appointmentDate: String?,
        ): AppointmentTimePicker {
            val picker = AppointmentTimePicker()
            val args = Bundle()

            args.putString("defaultTime", defaultTimeStr)
            // A null start or end becomes the whole-day bound "00:00" or "23:55". A null default
            // time is stored as null and leaves the 10:00 default in place.
            if (startDate == null) {
                args.putString("startTime", "00:00")
            } else  {
                args.putString("startTime", startDate)
            }

            if (endDate == null) {
                args.putString("endTime", "23:55")
            } else  {
                args.putString("endTime", endDate)
            }
            // A null date is replaced by today when the arguments are packed, so onCreateDialog
            // always finds one.
            args.putString("appointmentDate", appointmentDate ?: DateUtil.getDateStr())

            AppLog.i("defaultTimeStr = $defaultTimeStr")

            picker.arguments = args
            return picker
        }
    }
}

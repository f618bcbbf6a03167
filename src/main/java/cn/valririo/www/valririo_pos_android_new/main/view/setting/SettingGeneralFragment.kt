/*
 * Shows and saves the general device settings: label and receipt printer IPs, start on boot,
 * camera during feeding, and speech when production completes. onViewCreated fills the fields from
 * DeviceSettings and AiSettings. saveSettings, which the activity calls before every page switch
 * or exit, checks the IPs and writes every value back. The fragment also sends test prints,
 * limited to one every 3 s, opens the logout confirmation and posts a log-upload event that the
 * activity handles. It shows the init-process entry only for dashboard type 1.
 */
package cn.valririo.www.valririo_pos_android_new.main.view.setting

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.valririo.www.util.StringUtil
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.ClickUtil

import app.config.AppState
import app.config.EventBusHolder
import app.hang.DeviceSettings
import app.kds.common.OrderBundle
import settings.AiSettings

class SettingGeneralFragment : BaseFragment() {
    /**
     * True only between onViewCreated and onDestroyView; saveSettings uses it so it never reads
     * views that do not exist.
     */
    private var viewCreated = false
    /**
     * Time in ms of the last accepted test print; the starting value of 0 lets the first test
     * through.
     */
    private var lastTestTime: Long = 0

    private fun onDeviceLabelTestClicked(v: View) {
        printTest(requireView().findViewById<EditText>(R.id.device_label_ip_et).getText().toString(), true);
    }

    private fun onReceiptTestClicked(v: View) {
        printTest(requireView().findViewById<EditText>(R.id.receive_receipt_ip_et).getText().toString(), false);
    }

    /**
     * Confirming in this dialog runs LogoutConfirmListener, which finishes the settings activity.
     */
    private fun onLogoutClicked(v: View) {
        val dialog: DialogOperateTip = DialogOperateTip.newInstance(getContext())
        dialog.show()
        dialog.setResultCallBack(LogoutConfirmListener(this))
        dialog.setInfo(getContext()?.getString(R.string.confirm_account_logout))
    }

    private fun onInitProcessClicked(v: View) {
        val activity = getActivity()
        if (activity is SettingActivity) {
            activity.showInitProcessFragment()
        }
    }

    /**
     * An empty or invalid IP shows an error toast. Otherwise the test is queued with type 1 for
     * the label printer and 0 for the receipt printer.
     */
    private fun printTest(ip: String, isLabel: Boolean) {
        if (TextUtils.isEmpty(ip) || !ClickUtil.isValidIp(ip)) {
            showToast(
                requireActivity().getString(R.string.print_dev_ip_input_error)
            )
            return
        }

        //限制打印间隔3s
        if (System.currentTimeMillis() - lastTestTime <= 3000) {
            showToast(R.string.print_test_warning)
            return
        }

        //开始打印
        lastTestTime = System.currentTimeMillis()
        if (isLabel) {
            EventBusHolder.printQueue.printTest(ip, 1)
        } else {
            EventBusHolder.printQueue.printTest(ip, 0)
        }

        showToast(R.string.push_test_to_print)
    }

    /**
     * Returns true without saving when there is no view, so the activity can still switch pages.
     * Only IPs for which StringUtil.isStringNotNull is true are checked; others are saved as
     * typed. The label IP is written before the receipt IP is checked, so a bad receipt IP still
     * leaves a new label IP saved.
     */
    fun saveSettings(): Boolean {
        if (!viewCreated) {
            return true
        }

        val printIp = requireView().findViewById<EditText>(R.id.device_label_ip_et).getText().toString()
        if (StringUtil.isStringNotNull(printIp) && !ClickUtil.isValidIp(printIp)) {
            showToast(requireActivity().getString(R.string.print_dev_ip_input_error))
            return false
        }
        DeviceSettings.setLabelPrinterIp(printIp);

        val receiptIp = requireView().findViewById<EditText>(R.id.receive_receipt_ip_et).getText().toString()
        if (StringUtil.isStringNotNull(receiptIp) && !ClickUtil.isValidIp(receiptIp)) {
            showToast(requireActivity().getString(R.string.print_dev_ip_input_error))
            return false
        }
        DeviceSettings.setReceiptPrinterIp(receiptIp);

        DeviceSettings.setStartOnBoot(requireView().findViewById<CheckBox>(R.id.is_start_in_boot_iv).isChecked());
        AiSettings.setFeedOpenCamera(requireView().findViewById<CheckBox>(R.id.feed_production_open_camera_iv).isChecked())
        AiSettings.setCompleteSpeechSynthesis(requireView().findViewById<CheckBox>(R.id.production_complete_speech_synthesis_iv).isChecked())

        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_setting_general_v2, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewCreated = true

        //label printer
        requireView().findViewById<EditText>(R.id.device_label_ip_et).setText(DeviceSettings.getLabelPrinterIp())
        requireView().findViewById<TextView>(R.id.device_label_ip_test_tv).setOnClickListener { v -> onDeviceLabelTestClicked(v) }

        //printer
        requireView().findViewById<EditText>(R.id.receive_receipt_ip_et).setText(DeviceSettings.getReceiptPrinterIp())
        requireView().findViewById<TextView>(R.id.receive_receipt_ip_test_tv).setOnClickListener { v -> onReceiptTestClicked(v) }

        //开机自启
        requireView().findViewById<CheckBox>(R.id.is_start_in_boot_iv).isChecked = (DeviceSettings.isStartOnBoot())

        //投料开启摄像头
        requireView().findViewById<CheckBox>(R.id.feed_production_open_camera_iv).isChecked = (AiSettings.isFeedOpenCamera())

        //生产完成播放语音
        requireView().findViewById<CheckBox>(R.id.production_complete_speech_synthesis_iv).isChecked = (AiSettings.isCompleteSpeechSynthesis())

        //初始化工序（仅类型为 1 时可见）
        val isDaType = AiSettings.kitchenDashBoard?.getType() == 1
        requireView().findViewById<LinearLayout>(R.id.init_process_setting_item_ll).visibility =
            if (isDaType) View.VISIBLE else View.GONE

        //账号信息
        requireView().findViewById<TextView>(R.id.login_account_info_tv).setText(
            getString(
                R.string.login_account_info_str,
                AppState.sdkUser.getAccount(),
                AppState.sdkUser.getCompany()
            )
        )
        requireView().findViewById<TextView>(R.id.login_out_tv).setOnClickListener { v -> onLogoutClicked(v) }
        requireView().findViewById<TextView>(R.id.upload_log_tv).setOnClickListener { v -> onUploadLogClicked(v) }
        requireView().findViewById<TextView>(R.id.init_process_setting_tv).setOnClickListener { v -> onInitProcessClicked(v) }
    }

    /**
     * SettingActivity.onProcessEvent answers type 6663 by uploading logs.
     */
    private fun onUploadLogClicked(v: View) {
        BusProvider.getInstance().post(OrderBundle(6663))
    }
}

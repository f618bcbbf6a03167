/*
 * Shows the scale settings. The scale type and serial port are saved as soon as a popup item is
 * picked, but the kg-to-jin checkbox is written only by saveScaleSettings. viewReady is set in
 * onViewCreated and cleared in onDestroyView, so that method can return without touching a missing
 * view.
 */
package cn.valririo.www.valririo_pos_android_new.main.view.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android_serialport_api.SerialPortFinder
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.ListUtil
import app.hang.DeviceSettings
import app.kds.common.ListPopup

class SettingScaleFragment : BaseFragment() {
    private var viewReady = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_setting_scale, container, false).also { rootView = it }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewReady = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewReady = true
        val typeItems = resources.getStringArray(R.array.kds_scale_type_items).toList()
        requireView().findViewById<TextView>(R.id.scale_type_tv).apply {
            // The scale type is stored as a 0-based index into kds_scale_type_items, so a stored 0
            // shows the first item.
            text = typeItems[DeviceSettings.getScaleType()]
            setOnClickListener {
                ListPopup.create(this@SettingScaleFragment.context, typeItems, { intent ->
                    val position = intent.getIntExtra("position", 0)
                    DeviceSettings.setScaleType(position)
                    text = typeItems[position]
                }, null).showBelow(this)
            }
        }

        val finder = SerialPortFinder()
        // Device paths are listed once each time the view is created, so ports attached later
        // appear only after the view is rebuilt.
        val allDevices = finder.getAllDevicesPathList()
        requireView().findViewById<TextView>(R.id.scale_port_tv).apply {
            // Shows the stored port even when it is not among the devices found.
            text = DeviceSettings.getScalePort()
            // the port can only be chosen when serial devices were found
            if (ListUtil.isNotEmpty(allDevices)) {
                setOnClickListener {
                    ListPopup.create(this@SettingScaleFragment.context, allDevices, { intent ->
                        val position = intent.getIntExtra("position", 0)
                        val selected = allDevices?.get(position)
                        DeviceSettings.setScalePort(selected)
                        text = selected
                    }, null).showBelow(this)
                }
            }
        }

        // Changes to the checkbox stay only in the view until saveScaleSettings stores them.
        requireView().findViewById<CheckBox>(R.id.scale_value_kg_to_jin_cb).isChecked = DeviceSettings.isScaleKgToJin()
    }

    /**
     * Always returns true. It copies the checkbox state into DeviceSettings only while a view
     * exists.
     */
    fun saveScaleSettings(): Boolean {
        // nothing to save while the view is not shown
        if (!viewReady) {
            return true
        }
        DeviceSettings.setScaleKgToJin(requireView().findViewById<CheckBox>(R.id.scale_value_kg_to_jin_cb).isChecked)
        return true
    }
}

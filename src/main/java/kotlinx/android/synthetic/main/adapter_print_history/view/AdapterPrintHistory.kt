// kotlinx.android.synthetic accessors of layout adapter_print_history (views of an inflated row), as the Kotlin Android Extensions plugin generated them.
package kotlinx.android.synthetic.main.adapter_print_history.view

import android.view.View
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

val View.type_tv: TextView get() = findViewById(R.id.type_tv)

val View.state_tv: TextView get() = findViewById(R.id.state_tv)

val View.time_tv: TextView get() = findViewById(R.id.time_tv)

val View.print_abstract_tv: TextView get() = findViewById(R.id.print_abstract_tv)

val View.device_info_tv: TextView get() = findViewById(R.id.device_info_tv)

val View.result_msg_tv: TextView get() = findViewById(R.id.result_msg_tv)

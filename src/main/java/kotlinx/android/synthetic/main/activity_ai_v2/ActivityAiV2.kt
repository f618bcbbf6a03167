// kotlinx.android.synthetic accessors of layout activity_ai_v2, as the Kotlin Android Extensions plugin generated them.
package kotlinx.android.synthetic.main.activity_ai_v2

import android.app.Activity
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

val Activity.detect_ll: LinearLayout get() = findViewById(R.id.detect_ll)

val Fragment.detect_ll: LinearLayout get() = view!!.findViewById(R.id.detect_ll)

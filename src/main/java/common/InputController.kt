package common

import android.widget.TextView
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.util.DecimalUtil
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * Puts the scale's weight (kg) into the quantity display of the make screen, in the unit of the
 * item being weighed (g / 克 and 斤 converted). Listens on the bus from creation until release.
 */
class InputController {
    private var displayView: TextView? = null
    private var unitName: String? = null
    private var currentItem: Any? = null

    init {
        BusProvider.getInstance().register(this)
    }

    fun setDisplayView(view: TextView?) {
        displayView = view
    }

    fun setUnitName(name: String?) {
        unitName = name
    }

    fun setCurrentItem(item: Any?) {
        currentItem = item
    }

    @Subscribe
    fun onScaleEvent(event: ScaleEvent) {
        val kg = event.netWeight ?: return
        val weight = when (unitName) {
            "g", "克" -> kg.multiply(BigDecimal(1000))
            "斤" -> kg.multiply(BigDecimal(2))
            else -> kg
        }
        displayView?.let { view -> view.post { view.text = DecimalUtil.format(weight) } }
    }

    fun release() {
        BusProvider.getInstance().unregister(this)
        displayView = null
    }
}

package common

import android.widget.TextView
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.util.DecimalUtil
import com.squareup.otto.Subscribe

/**
 * Puts the scale's readings into a quantity view: bound to the view it listens on the bus, each weight
 * the scale reports is written there (2 decimals), until release.
 */
class KeyboardHelper {
    private var quantityView: TextView? = null

    fun bind(view: TextView) {
        quantityView = view
        BusProvider.getInstance().register(this)
    }

    @Subscribe
    fun onScaleEvent(event: ScaleEvent) {
        val weight = event.netWeight ?: return
        quantityView?.let { view -> view.post { view.text = DecimalUtil.format(weight) } }
    }

    fun release() {
        if (quantityView != null) {
            BusProvider.getInstance().unregister(this)
            quantityView = null
        }
    }
}

package status

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import resources.ImageOptions

/** The text of a transfer (stock-flow) order's general status: 2 waiting to be received, 3 rejected, 4 received. */
object TransferOrderStatusText {
    @JvmStatic
    fun getStatusText(generalStatus: Int): String = when (generalStatus) {
        2 -> ImageOptions.getString(R.string.transfer_order_status_wait_receive)
        3 -> ImageOptions.getString(R.string.transfer_order_status_reject)
        4 -> ImageOptions.getString(R.string.transfer_order_status_finish)
        else -> ""
    }
}

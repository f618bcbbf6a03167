/*
 * Defers applying a production receive-store config to the fragment by wrapping the call in a
 * Runnable that can be posted and run later.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import cn.valririo.www.vo.ProductionReceiveStoreConfigDTO

class ApplyReceiveConfigRunnable(
    private val fragment: BakeAppointmentDetailFragment,
    private val config: ProductionReceiveStoreConfigDTO,
) : Runnable {
    override fun run() {
        BakeAppointmentDetailFragment.applyReceiveConfig(fragment, config)
    }
}

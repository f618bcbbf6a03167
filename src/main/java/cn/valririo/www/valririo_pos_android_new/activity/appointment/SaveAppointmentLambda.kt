/*
 * Final step of saving an appointment. It takes the appointment number produced upstream, writes
 * it onto the fragment's current appointment, and then passes the full order to
 * PendingOrderPaymentDao.saveAppointment. Values captured at construction, such as order id,
 * payments, customer, products, channel and count, are combined with values read from the fragment
 * at call time: customer id, total, date, service type, delivery details and shop code.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import cn.valririo.www.mo.Product
import cn.valririo.www.vo.AppointmentPayment
import cn.valririo.www.vo.SdkGuider
import common.PendingOrderPaymentDao
import java.math.BigDecimal
import kotlin.jvm.internal.Ref

class SaveAppointmentLambda(
    private val fragment: BakeAppointmentDetailFragment,
    private val orderId: Long,
    private val paidAmount: BigDecimal,
    private val payments: List<AppointmentPayment>,
    private val customerName: String,
    private val customerPhone: String,
    private val remarkRef: Ref.ObjectRef<String?>,
    private val guiderRef: Ref.ObjectRef<SdkGuider?>,
    private val shopName: String,
    private val products: ArrayList<Product>,
    private val channel: String,
    private val number: Int,
) : (String) -> Unit {
    override fun invoke(finalAppointmentNo: String) {
        // When the fragment has no current appointment, nothing is written here, but the number
        // still goes to the save below.
        BakeAppointmentDetailFragment.currentAppointment(fragment)?.appointmentNo = finalAppointmentNo
        // Remark and guider are read from their shared Ref holders only now, so edits made after
        // this object was built are still saved. shopName fills two consecutive parameters, and
        // number is passed as a string.
        PendingOrderPaymentDao.saveAppointment(
            fragment.activity,
            BakeAppointmentDetailFragment.customerId(fragment),
            orderId,
            paidAmount,
            BakeAppointmentDetailFragment.totalAmount(fragment),
            payments,
            customerName,
            customerPhone,
            remarkRef.element,
            guiderRef.element,
            shopName,
            shopName,
            products,
            channel,
            number.toString(),
            finalAppointmentNo,
            BakeAppointmentDetailFragment.appointmentDate(fragment),
            BakeAppointmentDetailFragment.serviceType(fragment),
            BakeAppointmentDetailFragment.deliveryAddress(fragment),
            BakeAppointmentDetailFragment.deliveryContact(fragment),
            BakeAppointmentDetailFragment.deliveryTime(fragment),
            BakeAppointmentDetailFragment.shopCode(fragment),
            fragment,
        )
    }
}

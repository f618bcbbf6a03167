/*
 * Continuation run once the product photo upload finishes. It receives the failure count and shows
 * an error message with that count when any upload failed. It then submits the appointment, using
 * the fragment's selected tags text as the note, and chains a SaveAppointmentLambda built from the
 * same captured order data.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import cn.valririo.www.mo.Product
import cn.valririo.www.vo.AppointmentPayment
import cn.valririo.www.vo.SdkGuider
import java.math.BigDecimal
import kotlin.jvm.internal.Ref

class UploadPictureLambda(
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
) : (Int) -> Unit {
    override fun invoke(errorCount: Int) {
        onUploadResult(errorCount)
    }

    private fun onUploadResult(errorCount: Int) {
        // Failures do not stop the flow. For example, an errorCount of 2 shows the message and the
        // appointment is still submitted, just without those photos.
        if (errorCount > 0) {
            fragment.showError(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.upload_bake_picture_fail, errorCount)
        }
        BakeAppointmentDetailFragment.submitWithNote(
            fragment,
            BakeAppointmentDetailFragment.binding(fragment).selectedTags.text.toString(),
            SaveAppointmentLambda(
                fragment,
                orderId,
                paidAmount,
                payments,
                customerName,
                customerPhone,
                remarkRef,
                guiderRef,
                shopName,
                products,
                channel,
                number,
            ),
        )
    }
}

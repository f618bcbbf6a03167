/*
 * Takes the sale's amount from the selling state as the total and builds a popup panel with the
 * total, the amount still left, an amount field, one button per pay method, the parts so far, and
 * done and cancel buttons. Each pay-method button adds one payment. left() works out what remains
 * from the payments list, and refresh() redraws the remaining line and the parts from that same
 * list. Done sends the payments only when nothing remains.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.config.AppState
import app.config.CurrencyConfig
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal

/**
 * The checkout's split bill: the sale's amount paid in parts, each an amount typed (or what is left) on a pay
 * method picked. Once the parts cover the amount, "完成" hands the payments back (result extras "payments",
 * "gratuity", "rounding"); closing it cancels the split.
 */
class BillSplitFragment : BaseFragment() {

    private var payMethods: ArrayList<SdkCustomerPayMethod> = ArrayList()
    private var ticketUid: String? = null
    private var tipShown = false
    private val payments = ArrayList<SdkTicketPayment>()
    /**
     * Read once when the view is built. A null sale amount counts as zero, and then done succeeds
     * at once with no payments.
     */
    private var total: BigDecimal = BigDecimal.ZERO
    private lateinit var leftTv: TextView
    private lateinit var partsTv: TextView

    companion object {
        fun newInstance(payMethods: ArrayList<SdkCustomerPayMethod>, ticketUid: String?, tipShown: Boolean): BillSplitFragment {
            val fragment = BillSplitFragment()
            fragment.payMethods = payMethods
            fragment.ticketUid = ticketUid
            fragment.tipShown = tipShown
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        total = AppState.sellingManager.sellingData.amount ?: BigDecimal.ZERO
        val panel = buildPopupPanel()

        val totalTv = TextView(context)
        totalTv.text = getString(R.string.bill_split_total, CurrencyConfig.symbol + DecimalUtil.format(total))
        totalTv.textSize = 18f
        panel.addView(totalTv)
        leftTv = TextView(context)
        panel.addView(leftTv)
        val amountEt = EditText(context)
        amountEt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        panel.addView(amountEt)

        val methodsLl = LinearLayout(context)
        methodsLl.orientation = LinearLayout.HORIZONTAL
        for (payMethod in payMethods) {
            val methodBtn = Button(context)
            methodBtn.text = payMethod.displayName
            methodBtn.setOnClickListener {
                val left = left()
                val typed = DecimalUtil.toBigDecimal(amountEt.text.toString())
                // The typed amount is used only when it is above zero and below what remains;
                // otherwise the whole remainder is taken. Example: a total of 100 with 30 paid
                // leaves 70, so typing 50 adds 50, while typing 80 or 0 adds 70. The parts
                // therefore never add up past the total.
                val amount = if (typed.signum() > 0 && typed < left) typed else left
                // Once nothing remains the amount is zero, so further presses add no payment and
                // leave the typed text in place.
                if (amount.signum() > 0) {
                    payments.add(SdkTicketPayment.getTicketPayment(payMethod, amount))
                    amountEt.setText("")
                    refresh()
                }
            }
            methodsLl.addView(methodBtn)
        }
        panel.addView(methodsLl)

        partsTv = TextView(context)
        panel.addView(partsTv)

        val doneBtn = Button(context)
        doneBtn.setText(R.string.bill_split_done)
        doneBtn.setOnClickListener {
            // Any remainder keeps the split open with a toast, so the result is sent only when the
            // parts add up exactly to the total.
            if (left().signum() > 0) {
                showToast(R.string.bill_split_not_covered)
                return@setOnClickListener
            }
            val data = Intent()
            data.putExtra("payments", payments)
            // Gratuity and rounding are sent as zero, since the split adds neither.
            data.putExtra("gratuity", BigDecimal.ZERO)
            data.putExtra("rounding", BigDecimal.ZERO)
            closePopup()
            setResult(Activity.RESULT_OK, data)
        }
        panel.addView(doneBtn)

        val cancelBtn = Button(context)
        cancelBtn.setText(R.string.cancel)
        cancelBtn.setOnClickListener {
            closePopup()
            setResult(Activity.RESULT_CANCELED, null)
        }
        panel.addView(cancelBtn)
        // leftTv and partsTv get their text only from refresh, and this first call runs after both
        // are assigned, so the remaining line starts at the full total.
        refresh()
        return rootView
    }

    private fun left(): BigDecimal {
        var paid = BigDecimal.ZERO
        for (payment in payments) {
            paid = paid.add(payment.amount)
        }
        // Clamped at zero so the remaining line and the done check never go negative. For example,
        // a total of 100 with parts of 60 and 40 gives 0.
        return total.subtract(paid).max(BigDecimal.ZERO)
    }

    private fun refresh() {
        leftTv.text = getString(R.string.bill_split_left, CurrencyConfig.symbol + DecimalUtil.format(left()))
        val parts = StringBuilder()
        for (payment in payments) {
            parts.append(payment.name).append(' ').append(CurrencyConfig.symbol).append(DecimalUtil.format(payment.amount)).append('\n')
        }
        partsTv.text = parts.toString()
    }
}

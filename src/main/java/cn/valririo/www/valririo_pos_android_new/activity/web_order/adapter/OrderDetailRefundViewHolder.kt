/*
 * Shows one takeout order with a pending refund request inside an expandable list, and lets staff
 * agree to or refuse that refund. bindOrderDetail fills the amount, payment, source and remark
 * views from the order. It also starts an asynchronous logistics query, whose reply reaches the
 * views through DeliverInfoCallback and updateDeliverStatus, and it wires the two refund buttons.
 * A button click opens a warning dialog; on confirm the agree or reject request is sent, and a
 * successful reply saves the new refund state, disables both buttons and posts an OrderStateEvent.
 * productOrderAndItems is the shared state that every callback reads, so it must be set by
 * bindOrderDetail before any of them runs.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import api.ApiCallback
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.OrderStateEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ChildViewHolder
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.LogisticsOrderDistributionInfo
import cn.valririo.www.vo.SyncProductOrderRefundRequest
import cn.valririo.www.vo.TakeoutDeliverOrderDetail
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import cn.valririo.www.vo.web_order.ProductorderExtraFee
import app.config.CurrencyConfig
import db.RefundRepository
import java.math.BigDecimal
import logging.AppLog
import order.OrderDetail
import resources.ImageOptions
import app.takeout.WebOrderHelper
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.*

class OrderDetailRefundViewHolder

    (itemView: View, private val fragment: TakeOutRefundFragment)

    : ChildViewHolder<OrderDetail>(itemView) {

    // Set only by bindOrderDetail and replaced on every rebind. Reading it before the first bind
    // throws, and it is also what DeliverInfoCallback compares against to detect a rebind.
    private lateinit var productOrderAndItems: ProductOrderAndItems
    // Loaded once per holder from the application resources. It is reused as the leading icon of
    // take_deliver_tv for statuses 1 and 2, and of success_deliver_tv for status 10.
    private var deliveringDrawable: Drawable? = ManagerApp.getInstance().resources.getDrawable(R.drawable.delivering)

    // Fills every order view from scratch. Optional views get an explicit VISIBLE or GONE in both
    // branches, so nothing left over from a previously bound order stays on screen.
    @SuppressLint("SetTextI18n")

    fun bindOrderDetail(orderDetail: OrderDetail) {
        productOrderAndItems = orderDetail.productOrderAndItems

        val lopUid = productOrderAndItems.logisticsOrderUid
        val comment = productOrderAndItems.comment


        if (!TextUtils.isEmpty(comment)) {
            itemView.findViewById<TextView>(remark_str_tv).visibility = View.VISIBLE
            itemView.findViewById<TextView>(remark_str_tv).text = comment
        } else {
            itemView.findViewById<TextView>(remark_str_tv).visibility = View.GONE
        }

        val totalQuantity = productOrderAndItems.totalQuantity
        // Total quantity is formatted by DecimalUtil and placed into the takeout_order_total
        // string resource as its argument.
        itemView.findViewById<TextView>(total_qty_tv).text = ImageOptions.getString(R.string.takeout_order_total, DecimalUtil.format(totalQuantity))

        val items = productOrderAndItems.orderItems
        // Product subtotal is recomputed from the items rather than read from the order. For
        // example, items with productTotalAmount 12.50 and 7.50 give 20.00, and an empty item list
        // gives 0.
        var itemTotal = BigDecimal.ZERO

        for (orderItem in items) {
            itemTotal = itemTotal.add(orderItem.productTotalAmount)
        }

        val extraFees = productOrderAndItems.extraFees
        // Null when there are no extra fees, which the elvis below turns into nothing appended.
        val formatExtraFees = formatExtraFees(extraFees)
        // Builds one line shaped like product label, symbol, subtotal, '+', package label, symbol,
        // packageFee, '+', shipping label, symbol, shippingFee, then the extra fee lines. Package
        // and shipping fees are appended as-is (0 when null), not through DecimalUtil.format.
        itemView.findViewById<TextView>(original_amount_tv).text = ImageOptions.getString(R.string.takeout_order_product_total_amount) + CurrencyConfig.symbol + DecimalUtil.format(itemTotal) +
                '+' +
                ImageOptions.getString(R.string.takeout_order_package_fee) + CurrencyConfig.symbol + (productOrderAndItems.packageFee ?: 0) +
                '+' +
                ImageOptions.getString(R.string.takeout_order_shipping_fee) + CurrencyConfig.symbol + (productOrderAndItems.shippingFee ?: 0) +
                (formatExtraFees ?: "")

        // Discount text is always the fixed no-discount string; no discount value from the order
        // is used here.
        itemView.findViewById<TextView>(discount_tv).text = ImageOptions.getString(R.string.takeout_order_checkout_no_discount)

        val totalAmount = productOrderAndItems.totalAmount
        // Receivable line shows the order's stored totalAmount, not the subtotal plus fees
        // computed above.
        itemView.findViewById<TextView>(amount_tv).text = "=" + ImageOptions.getString(R.string.takeout_order_receivable_amount) + ":      " + CurrencyConfig.symbol + DecimalUtil.format(totalAmount)

        var payTypeStr = ""
        val orderPayInfos = productOrderAndItems.orderPayinfos
        // With pay info records, each payment is listed separately. Without them, one payment name
        // is derived from paymentMethod or payType.
        if (ListUtil.isNotEmpty(orderPayInfos)) {
            val payTypeStrBuilder = StringBuilder()
            for (payInfo in orderPayInfos) {
                payTypeStrBuilder.append(WebOrderHelper.getPayTypeName(payInfo.payMethodName, payInfo, true))
                        .append(CurrencyConfig.symbol).append(DecimalUtil.format(payInfo.payAmount))
                if (payInfo.surchargeAmount != null) {
                    payTypeStrBuilder.append(" (").append("Surcharge:").append(CurrencyConfig.symbol)
                            .append(DecimalUtil.formatAmount(payInfo.surchargeAmount)).append(")")
                }
                // A '+' follows every entry, including the last one. The substring below drops
                // that final character, so cash 10 and card 5 become "Cash¥10+Card¥5" when the
                // symbol is ¥.
                payTypeStrBuilder.append("+")
            }

            // The list is non-empty in this branch, so the builder holds at least one '+', and
            // length - 1 is never negative.
            payTypeStr = payTypeStrBuilder.substring(0, payTypeStrBuilder.length - 1)
            itemView.findViewById<TextView>(pay_type_tv).text = payTypeStr
        } else {
            val paymentMethod = productOrderAndItems.paymentMethod
            // paymentMethod takes priority. Only when it is empty does payType decide: exactly 1
            // gives cash on delivery, and null or any other value gives pay online.
            payTypeStr = if (!TextUtils.isEmpty(paymentMethod)) {
                WebOrderHelper.getPayTypeNameForCustomer(paymentMethod)
            } else {
                val payType = productOrderAndItems.payType
                if (payType != null && payType == 1)
                    ImageOptions.getString(R.string.takeout_order_cash_on_delivery)
                else
                    ImageOptions.getString(R.string.takeout_order_pay_online)
            }

            // In this branch the whole totalAmount is shown against the single payment name.
            itemView.findViewById<TextView>(pay_type_tv).text = payTypeStr + CurrencyConfig.symbol + DecimalUtil.format(totalAmount)

        }

        // Received amount also shows totalAmount, so it always matches the receivable line.
        itemView.findViewById<TextView>(pay_total_tv).text =
                "=" + ImageOptions.getString(R.string.takeout_order_received_amount) + ":      " + CurrencyConfig.symbol + DecimalUtil.format(totalAmount)

        //网络订单号
        val orderSource = productOrderAndItems.orderSource
        // The source key row is shown only for this exact orderSource value; every other source
        // hides it.
        if (orderSource == "KOUBEI_WAIMAI") {
            itemView.findViewById<TextView>(sourcekey_tv).visibility = View.VISIBLE
            itemView.findViewById<TextView>(sourcekey_tv).setText("订单编号：" + productOrderAndItems.orderSourceKey)
        } else {
            itemView.findViewById<TextView>(sourcekey_tv).visibility = View.GONE
        }

        // 快递查询
        itemView.findViewById<TextView>(deliver_info_tv).visibility = View.GONE
        // A lopUid of 0 means no logistics order to query, so the delivery section is hidden.
        // Otherwise the query runs asynchronously and its reply arrives later in
        // DeliverInfoCallback. deliver_info_tv was hidden just above so that showDeliverInfo can
        // re-show it only if the reply carries deliverer details.
        if (lopUid != 0L) {
            val deliverInfoCallback = DeliverInfoCallback()
            WebOrderHelper.queryLogisticsOrderDetail(lopUid, 102, deliverInfoCallback)
            itemView.findViewById<LinearLayout>(ll_deliver).visibility = View.VISIBLE
        } else {
            itemView.findViewById<LinearLayout>(ll_deliver).visibility = View.GONE
        }

        val productOrderRefundRequest = productOrderAndItems.productOrderRefundRequest
        // Refund buttons are active only while the request state is 0. The result callbacks set
        // state to 1 or 2, which keeps the buttons disabled on later binds.
        if (productOrderRefundRequest.state == 0) {
            itemView.findViewById<Button>(refuse_btn).isEnabled = true
            itemView.findViewById<Button>(agree_btn).isEnabled = true
        } else {
            itemView.findViewById<Button>(refuse_btn).isEnabled = false
            itemView.findViewById<Button>(agree_btn).isEnabled = false
        }

        // Listeners are replaced on each bind and capture this bind's request object, so a click
        // always acts on the request of the order currently shown.
        itemView.findViewById<Button>(refuse_btn).setOnClickListener { view ->
            refuseRefund(this@OrderDetailRefundViewHolder, productOrderRefundRequest, view)
        }
        itemView.findViewById<Button>(agree_btn).setOnClickListener { view ->
            agreeRefund(this@OrderDetailRefundViewHolder, productOrderRefundRequest, view)
        }
    }

    // Returns null for a null or empty list. Otherwise it returns one line per fee, each starting
    // with a newline. A positive fee gets "+ "; zero or negative gets "- " with the absolute
    // value. For example, fee -3 with desc "coupon" becomes "\n- ¥3(coupon)" when the symbol is ¥.
    private fun formatExtraFees(extraFees: List<ProductorderExtraFee>?): String? {
        if (ListUtil.isNotEmpty(extraFees)) {
            val feeBuilder = StringBuilder()
            for (extraFee in extraFees!!) {
                var number = extraFee.fee
                // compareTo is used instead of equals so that the scale of the BigDecimal does not
                // matter.
                number = if (number.compareTo(BigDecimal.ZERO) > 0) {
                    feeBuilder.append("\n+ ")
                    number
                } else {
                    feeBuilder.append("\n- ")
                    number.abs()
                }
                feeBuilder.append(CurrencyConfig.symbol).append(DecimalUtil.format(number))
                        .append("(").append(extraFee.desc).append(")")
            }
            return feeBuilder.toString()
        }
        return null
    }

    // Applies one distribution record to the delivery views. Only the branches for 1 and 2, and
    // for -1, set every step view. Branches 5, 10 and 100 change only some views and keep whatever
    // an earlier call left. Any other status changes no step view, but deliverer details are still
    // shown.
    fun updateDeliverStatus(distributionInfo: LogisticsOrderDistributionInfo) {
        val time = distributionInfo.updateTime
        // Needs updateTime to be at least 16 characters long, or substring throws. For a
        // "yyyy-MM-dd HH:mm:ss" layout, indexes 5 to 15 keep "MM-dd HH:mm", dropping the year and
        // the seconds.
        val dateTime = time.substring(5, 16)
        when (distributionInfo.currentStatus) {
            // Statuses 1 and 2 show all three steps and the cancel row, and use the same time for
            // both the checkout and receive texts.
            1, 2 -> {
                //未开始配送
                itemView.findViewById<ImageView>(iv_allow1).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(iv_allow2).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(iv_allow3).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(ll_checkout_deliver).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(ll_receive_deliver).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(ll_take_deliver).visibility = View.VISIBLE

                itemView.findViewById<LinearLayout>(ll_deliver_success).visibility = View.GONE
                itemView.findViewById<TextView>(fail_deliver_tv).visibility = View.GONE
                itemView.findViewById<TextView>(redeliver_tv).visibility = View.GONE

                itemView.findViewById<LinearLayout>(ll_deliver_cancel).visibility = View.VISIBLE
                itemView.findViewById<View>(line_divider).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(ll_deliver).visibility = View.VISIBLE

                itemView.findViewById<TextView>(type_deliver_tv).text =
                        WebOrderHelper.getDeliveryName(productOrderAndItems.logisticsPlatform)

                itemView.findViewById<TextView>(checkout_deliver_tv).text =
                        ImageOptions.getString(R.string.deliver_checkout_success, dateTime)
                itemView.findViewById<TextView>(receive_deliver_tv).text =
                        ImageOptions.getString(R.string.deliver_pay_order_success, dateTime)

                itemView.findViewById<TextView>(take_deliver_tv).text =
                        ImageOptions.getString(R.string.deliver_waiting_receive)
                // Status 2 differs from status 1 only by the waiting text, which overwrites the
                // one set just above.
                if (distributionInfo.currentStatus == 2) {
                    itemView.findViewById<TextView>(take_deliver_tv).text =
                            ImageOptions.getString(R.string.deliver_waiting_retry_receive)
                }

                itemView.findViewById<TextView>(take_deliver_tv).setCompoundDrawablesWithIntrinsicBounds(deliveringDrawable, null, null, null)
                itemView.findViewById<TextView>(take_deliver_tv).compoundDrawablePadding = ImageOptions.dp(5f)
                itemView.findViewById<TextView>(take_deliver_tv).setTextColor(ImageOptions.getColor(R.color.pp_blue))
            }

            // Only the waiting text changes; icon, colour and row visibility stay as earlier calls
            // left them.
            5 -> itemView.findViewById<TextView>(take_deliver_tv).text =
                    ImageOptions.getString(R.string.deliver_waiting_take)

            // Switches the take step to finished in green, drops its icon, and moves the blue icon
            // and text to the success row that replaces the cancel row.
            10 -> {
                itemView.findViewById<TextView>(take_deliver_tv).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                itemView.findViewById<TextView>(take_deliver_tv).setTextColor(ImageOptions.getColor(R.color.deliver_green))
                itemView.findViewById<TextView>(take_deliver_tv).text =
                        ImageOptions.getString(R.string.deliver_take_success, dateTime)

                itemView.findViewById<LinearLayout>(ll_deliver_cancel).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ll_deliver_success).visibility = View.VISIBLE
                itemView.findViewById<TextView>(success_deliver_tv).text =
                        ImageOptions.getString(R.string.delivering)

                itemView.findViewById<TextView>(success_deliver_tv).setCompoundDrawablesWithIntrinsicBounds(deliveringDrawable, null, null, null)
                itemView.findViewById<TextView>(success_deliver_tv).compoundDrawablePadding = ImageOptions.dp(5f)
                itemView.findViewById<TextView>(success_deliver_tv).setTextColor(ImageOptions.getColor(R.color.pp_blue))
            }

            // Marks the success row finished in green; the other rows stay as an earlier status
            // left them.
            100 -> {
                itemView.findViewById<TextView>(success_deliver_tv).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                itemView.findViewById<TextView>(success_deliver_tv).setTextColor(ImageOptions.getColor(R.color.deliver_green))
                itemView.findViewById<TextView>(success_deliver_tv).text =
                        ImageOptions.getString(R.string.deliver_success, dateTime)
            }

            -1 -> {
                //配送失败
                itemView.findViewById<ImageView>(iv_allow1).visibility = View.GONE
                // Every step row is hidden, so only the failure and redeliver texts remain
                // visible.
                itemView.findViewById<ImageView>(iv_allow2).visibility = View.GONE
                itemView.findViewById<ImageView>(iv_allow3).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ll_checkout_deliver).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ll_receive_deliver).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ll_take_deliver).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ll_deliver_cancel).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ll_deliver_success).visibility = View.GONE
                itemView.findViewById<TextView>(fail_deliver_tv).visibility = View.VISIBLE
                itemView.findViewById<TextView>(redeliver_tv).visibility = View.VISIBLE
            }
        }

        // Runs for every status, including values no branch handles.
        showDeliverInfo(distributionInfo)
    }

    // True when either the name or the phone is present, so a record with only one of them still
    // shows the info line.
    private fun hasDeliverInfo(distributionInfo: LogisticsOrderDistributionInfo): Boolean {
        return StringUtil.isNotEmpty(distributionInfo.deliverName) || StringUtil.isNotEmpty(
            distributionInfo.deliverTel
        )
    }

    // Returns without hiding the view. It relies on bindOrderDetail having hidden deliver_info_tv
    // before the query started.
    private fun showDeliverInfo(distributionInfo: LogisticsOrderDistributionInfo) {
        if (!hasDeliverInfo(distributionInfo)) {
            return
        }

        itemView.findViewById<TextView>(deliver_info_tv).visibility = View.VISIBLE
        // A missing name or phone is filled in as an empty string, so the format string never
        // receives null.
        itemView.findViewById<TextView>(deliver_info_tv).text =
                ImageOptions.getString(
                    R.string.delivering_info,
                    textOrEmpty(distributionInfo.deliverName),
                    textOrEmpty(distributionInfo.deliverTel)
                )
    }

    // Maps null or empty to "", and passes any other text through unchanged.
    private fun textOrEmpty(text: String?): String {
        return if (StringUtil.isNotEmpty(text)) text!! else ""
    }

    // The position is read when the event is posted, not when the dialog was opened, so it
    // reflects the holder's place at reply time.
    private fun postRefundState(state: Int) {
        val pos = childAdapterPosition
        val orderStateEvent = OrderStateEvent(OrderStateEvent.TYPE_REFUND_REQUEST)
        orderStateEvent.setState(state)
        orderStateEvent.setPostion(pos)
        BusProvider.getInstance().post(orderStateEvent)
    }

    // This is an inner class, so each reply for the order still bound updates this holder's views
    // through updateDeliverStatus.
    inner class DeliverInfoCallback : ApiCallback {
        /**
         * Captured when the callback is created, which happens in bindOrderDetail right after
         * productOrderAndItems is set.
         */
        private val boundOrder = productOrderAndItems

        override fun error(apiRespondData: ApiRespondData<*>) {
            // Errors are logged and only the first message, if any, is shown as a toast. The
            // delivery views are left as bind set them.
            val messages = apiRespondData.messages!!
            AppLog.error("chl", " error message : $messages")
            if (messages.isNotEmpty()) {
                ManagerApp.getInstance().showToast(messages[0])
            }
        }

        override fun success(apiRespondData: ApiRespondData<*>) {
            val successly = apiRespondData.isSuccess
            // A reply marked unsuccessful is handled like an error, and the result is not read.
            if (!successly) {
                val messages = apiRespondData.messages!!
                AppLog.error("chl", " error message : $messages")
                if (messages.size > 0) {
                    ManagerApp.getInstance().showToast(messages[0])
                }
                return
            }

            val result = apiRespondData.result as TakeoutDeliverOrderDetail
            // Identity check: if the holder was rebound to another order while the query was
            // running, the reply is dropped so it cannot overwrite the new order's views.
            if (boundOrder !== productOrderAndItems) {
                return
            }
            // Records are applied in list order. Where two records touch the same view, the later
            // one wins.
            if (result.getDistributionInfos() != null && result.getDistributionInfos().isNotEmpty()) {
                for (distributionInfo in result.getDistributionInfos()) {
                    updateDeliverStatus(distributionInfo)
                }
            }

        }
    }

    // Handles the refuse confirmation dialog. Cancel and dismiss do nothing, so no request is sent
    // unless the user confirms.
    class RefuseCallback : BaseDialogFragment.DialogCallback {
        private var holder: OrderDetailRefundViewHolder
        private var request: SyncProductOrderRefundRequest

        constructor(syncProductOrderRefundRequest: SyncProductOrderRefundRequest, orderDetailRefundViewHolder: OrderDetailRefundViewHolder) {
            holder = orderDetailRefundViewHolder
            request = syncProductOrderRefundRequest
        }


        override fun onCancel() {
        }

        override fun onDismiss() {
        }

        override fun onConfirm(data: Intent?) {
            // orderNo is read from the order the holder is bound to when confirm is pressed.
            WebOrderHelper.refundReject(holder.productOrderAndItems.orderNo, RefuseResultCallback(request, holder))
        }

        /**
         * Applies the reject reply to the request object and to the holder that were passed in.
         */
        class RefuseResultCallback : ApiCallback {
            private var holder: OrderDetailRefundViewHolder
            private var request: SyncProductOrderRefundRequest

            constructor(syncProductOrderRefundRequest: SyncProductOrderRefundRequest, orderDetailRefundViewHolder: OrderDetailRefundViewHolder) {
                holder = orderDetailRefundViewHolder
                request = syncProductOrderRefundRequest
            }

            override fun error(apiRespondData: ApiRespondData<*>?) {
                if (apiRespondData != null) {
                    val messages = apiRespondData.messages
                    AppLog.error("chl", " error message : $messages")
                    // Only the first server message is shown; a null reply is ignored.
                    if (messages.size > 0) {
                        ManagerApp.getInstance().showToast(messages[0])
                    }
                }
            }

            override fun success(apiRespondData: ApiRespondData<*>?) {
                if (apiRespondData != null) {
                    val successly = apiRespondData.isSuccess
                    if (successly) {
                        // State 2 is saved locally before the buttons are disabled and the event
                        // is posted. Because the state is no longer 0, a later bind also keeps the
                        // buttons disabled.
                        request.state = 2
                        RefundRepository.getInstance().update(request)
                        ManagerApp.getInstance().showToast(ImageOptions.getString(R.string.refused_refund))
                        holder.itemView.findViewById<Button>(refuse_btn).isEnabled = false
                        holder.itemView.findViewById<Button>(agree_btn).isEnabled = false

                        holder.postRefundState(request.state)
                    } else {
                        val messages = apiRespondData.messages!!
                        AppLog.error("chl", " error message : $messages")
                        if (messages.size > 0) {
                            ManagerApp.getInstance().showToast(messages[0])
                        }
                    }
                }
            }
        }
    }

    // Mirrors RefuseCallback, but confirming sends the agree request.
    class AgreeCallback : BaseDialogFragment.DialogCallback {
        private var holder: OrderDetailRefundViewHolder
        private var request: SyncProductOrderRefundRequest

        constructor(syncProductOrderRefundRequest: SyncProductOrderRefundRequest, orderDetailRefundViewHolder: OrderDetailRefundViewHolder) {
            holder = orderDetailRefundViewHolder
            request = syncProductOrderRefundRequest
        }

        override fun onCancel() {
        }

        override fun onDismiss() {
        }

        override fun onConfirm(data: Intent?) {
            WebOrderHelper.agreeRefund(holder.productOrderAndItems.orderNo, AgreeResultCallback(request, holder))
        }

        /**
         * Same flow as RefuseResultCallback, except that success sets the request state to 1.
         */
        class AgreeResultCallback : ApiCallback {
            private var holder: OrderDetailRefundViewHolder
            private var request: SyncProductOrderRefundRequest

            constructor(syncProductOrderRefundRequest: SyncProductOrderRefundRequest, orderDetailRefundViewHolder: OrderDetailRefundViewHolder) {
                holder = orderDetailRefundViewHolder
                request = syncProductOrderRefundRequest
            }

            override fun error(apiRespondData: ApiRespondData<*>?) {
                if (apiRespondData != null) {
                    val messages = apiRespondData.messages
                    AppLog.error("chl", " error message : $messages")
                    if (messages.size > 0) {
                        ManagerApp.getInstance().showToast(messages[0])
                    }
                }
            }

            override fun success(apiRespondData: ApiRespondData<*>?) {
                if (apiRespondData != null) {
                    val successly = apiRespondData.isSuccess
                    if (successly) {
                        // State 1 is persisted, then the buttons are disabled and subscribers
                        // receive the new state with this holder's position.
                        request.state = 1
                        RefundRepository.getInstance().update(request)
                        ManagerApp.getInstance().showToast(ImageOptions.getString(R.string.agreed_refund))
                        holder.itemView.findViewById<Button>(refuse_btn).isEnabled = false
                        holder.itemView.findViewById<Button>(agree_btn).isEnabled = false

                        holder.postRefundState(request.state)
                    } else {
                        val messages = apiRespondData.messages!!
                        AppLog.error("chl", " error message : $messages")
                        if (messages.size > 0) {
                            ManagerApp.getInstance().showToast(messages[0])
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Opens a warning dialog hosted by the holder's fragment. Nothing is sent until its
         * confirm reaches RefuseCallback.onConfirm.
         */
        private fun refuseRefund(holder: OrderDetailRefundViewHolder, request: SyncProductOrderRefundRequest, view: View) {
            val fragment = WarningDialogFragment.newInstance(ImageOptions.getString(R.string.whether_refuse_refund_request))
            fragment.setCallback(RefuseCallback(request, holder))
            fragment.show(holder.fragment)
        }

        /**
         * Same as refuseRefund, but with the agree prompt and AgreeCallback.
         */
        private fun agreeRefund(holder: OrderDetailRefundViewHolder, request: SyncProductOrderRefundRequest, view: View) {
            val fragment = WarningDialogFragment.newInstance(ImageOptions.getString(R.string.whether_agree_refund_request))
            fragment.setCallback(AgreeCallback(request, holder))
            fragment.show(holder.fragment)
        }
    }


}

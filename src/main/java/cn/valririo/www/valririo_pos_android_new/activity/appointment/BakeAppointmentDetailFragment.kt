/*
 * Drives one screen for bake appointments. It either builds a new appointment from the products
 * and customer held by AppState.sellingManager, or shows an Appointment passed in the arguments so
 * it can be viewed, edited, reprinted, cancelled, dispatched or picked up. On view creation it
 * asks for the bake KDS list and the production receive stores. The successful or failed response
 * with requestType 10 then calls loadAppointmentOrDefaults, which fills the form and chooses
 * between the add and edit layouts. Saving a new order validates the form and hands off to
 * MainActivity.startAppointmentPrepay. The PrepayEvent that comes back drives photo upload, number
 * resolution and addAppointment, and the type 1 success prints the slip and pushes kitchen orders.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import appointmentno.AppointmentNoCache
import booking.AppointmentCanceller
import booking.AppointmentHelper
import booking.AppointmentRequests
import api.ApiCallback
import cn.valririo.www.hardware.printer.oject.AppointmentReceipt
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.AppointmentExt
import cn.valririo.www.mo.KitchenOrder
import cn.valririo.www.mo.PickupInfo
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.SdkKitchenProductItem
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.mo.TicketUsedCoupon
import cn.valririo.www.mo.UsePromotionRuleDiscountTime
import cn.valririo.www.mo.appointment.AddressPickerResult
import cn.valririo.www.mo.appointment.KdsBakePrintInfo
import cn.valririo.www.mo.appointment.SaveAppointmentNoData
import cn.valririo.www.otto.AppointmentEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.otto.PrepayEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.activity.product.AppointmentProductSnSelectFragment
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentBakeAppointmentDetailBinding
import cn.valririo.www.valririo_pos_android_new.databinding.ItemAppointmentProductBinding
import cn.valririo.www.valririo_pos_android_new.databinding.ItemTagBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.view.AppointmentTimePicker
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.AppointmentPayment
import cn.valririo.www.vo.KdsBakeResult
import cn.valririo.www.vo.PrepaidCardCost
import cn.valririo.www.vo.ProductionReceiveStoreConfigDTO
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerSearch
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkTicketPayment
import com.google.gson.reflect.TypeToken
import app.config.GlobalConfig
import app.config.AppState
import app.config.CurrencyConfig
import app.config.EventBusHolder
import app.db.ProductCommonAttributeDao
import app.db.ProductDao
import app.db.ProductImageDao
import app.db.SyncUserConfigDao
import app.db.TicketExtDao
import app.hang.PaymentRecordHelper
import app.kds.image.ImageLoader
import app.takeout.WebOrderHelper
import cn.valririo.www.valririo_pos_android_new.activity.comm.PhotoPickerActivity
import picker.PickedDate
import host.ImageHost
import com.squareup.otto.Subscribe
import logging.AppLog
import member.CustomerSearchHelper
import org.json.JSONException
import logger.AppLogger
import request.BrotherUserRequest
import request.CustomerRequests
import sale.SaleUtil
import app.checkout.surcharge.SellingManager
import settings.AppSettings
import ui.AppointmentNavigator
import resources.ImageOptions
import java.math.BigDecimal
import java.net.URLEncoder
import java.util.Random
import kotlin.concurrent.thread

/**
 * Serves as its own ApiCallback for most requests, so success and error below branch on
 * response.requestType. Anonymous callbacks are used where one request needs separate handling:
 * receive stores, pickup and the server-generated appointment number.
 */
class BakeAppointmentDetailFragment : BaseFragment(), View.OnClickListener, ApiCallback {
    /**
     * Set in onCreateView and cleared in onDestroyView. Every binding!! access assumes the view
     * still exists, so UI callbacks must only run while it does.
     */
    private var binding: FragmentBakeAppointmentDetailBinding? = null

    /**
     * The member attached to the order. For new orders it is copied from the sale; for existing
     * ones it comes from the customer search (request type 7). A CustomerEvent of type 1 clears
     * it. When it is set, saveAppointment skips the phone-format check.
     */
    private var customer: SdkCustomer? = null

    /**
     * Filled by the queryUsePromotionTimes response in onHttpRespond. It becomes an empty array
     * when that query fails or is not started. It is handed to startPickupCheckout in
     * confirmFinish.
     */
    private var promotionTimes: Array<UsePromotionRuleDiscountTime>? = null

    /**
     * The rows ProductAdapter shows. For an existing appointment they are rebuilt from its lines.
     * For a new order they are the sale's own Product objects, reloaded on RefreshEvent type 19.
     */
    private val products = ArrayList<Product>()

    /**
     * Read from the APPOINTMENT argument, where null means a new order. onPrepayEvent replaces it
     * with a freshly built Appointment whose uid stays unset until sendStartPrint copies in
     * newAppointmentUid.
     */
    private var appointment: Appointment? = null

    /**
     * Date part in DateUtil.getDateStr form. pickupTime holds HH:mm, or null while no time is
     * chosen, and lastTimeString joins the two for saving and printing.
     */
    private var pickupDate: String = DateUtil.getDateStr()
    private var pickupTime: String? = null

    // 是否查看/修改已有预约单
    private var hasAppointment = false

    /**
     * For a new order, this first holds the amount asked of the prepay screen and is then
     * overwritten with the sum of the payments actually taken. For an existing order it mirrors
     * the appointment's prepaid amount.
     */
    private var prepayAmount: BigDecimal = BigDecimal.ZERO

    /**
     * Payments from the prepay event. They are set back to null when the add request fails, so a
     * retry starts without stale payments.
     */
    private var selectedPayments: List<SdkTicketPayment>? = null

    /**
     * Bake KDS stations from the request type 10 response. They feed the per-row station selector
     * and the per-station print path of sendStartPrint, and a null or empty list hides the row
     * selector.
     */
    private var kdsResults: Array<KdsBakeResult>? = null

    /**
     * Coupons for the slip. They come from the prepay event for new orders, or are built once from
     * the appointment's coupon logs by loadUsedCoupons.
     */
    private var usedCoupons: ArrayList<TicketUsedCoupon>? = null

    /**
     * Last parsed address-picker result. Its coordinates are sent back to the picker only while
     * the address text still matches it.
     */
    private var addressPickerResult: AddressPickerResult? = null

    // 提交中，拦截返回
    private var submitting = false

    /**
     * Generated in saveAppointment before the prepay hand-off. It is reused as the ticket
     * extension's ticketUid, the uid sent to addAppointment, the uid given to the kitchen order
     * and the payment appointmentUid on the slip.
     */
    private var newAppointmentUid = 0L

    /**
     * Becomes true once a successful add used the cached number unchanged. onBackPressed then
     * skips releasing it back to AppointmentNoCache.
     */
    private var appointmentNoConsumed = false

    /**
     * Number taken from AppointmentNoCache for a new order when the server does not generate
     * numbers. It is null otherwise, and it controls the release and consume calls.
     */
    private var savedAppointmentNoData: SaveAppointmentNoData? = null

    /**
     * Created in onViewCreated, so anything that calls notifyDataSetChanged before then hits null
     * and does nothing.
     */
    private var productAdapter: ProductAdapter? = null

    /**
     * Store where the customer collects the order. It is null while delivery is selected, and an
     * edit saves it as 0 for delivery.
     */
    private var pickupStoreId: Long? = AppState.sdkUser?.userId

    /**
     * Production store id. setDefaultProduceStore falls back to the logged-in store. When the
     * appointment carries no production store, resolveNotifyUserId uses this value for new-KDS
     * notices.
     */
    private var produceStoreId: Long? = null

    // 门店列表状态
    private val storeIds = ArrayList<Long>()
    /**
     * Kept index-aligned with storeIds by buildReceiveStores. Index 0 is always the please-select
     * placeholder paired with id 0, so a real store exists only when the size is above 1.
     */
    private val storeNames = ArrayList<String>()

    /**
     * Server-side default receive store. A store flagged isDefault in the list overrides it, and 0
     * means none.
     */
    private var defaultReceiveStoreId = 0L

    /**
     * Row whose photos are being picked. It is -1 when no photo picker is open, and
     * onActivityResult resets it after use.
     */
    private var pickedPhotoIndex = -1

    /**
     * Selected guiders. Only the first entry is saved as the reserving guider or shown in the
     * guider field.
     */
    private var guiders = ArrayList<SdkGuider>(1)

    /**
     * Set when checkout for pickup starts and cleared by RefreshEvent type 53 or SaleEvent type 1.
     * While it is set, the in-store button ignores clicks, so checkout cannot start twice.
     */
    private var completing = false

    /**
     * Set through markPickupDone after a successful pickup request. When it is set, the in-store
     * button skips its confirmation dialog.
     */
    private var pickupDone = false

    /**
     * Makes sure a reprint adds a balance-paid prepayment to the member's money only once per
     * loaded customer. It is reset whenever a customer is loaded from the search.
     */
    private var prepayBalanceAdded = false

    /**
     * System number built in onPrepayEvent as the literal prefix plus a timestamp and a random
     * suffix. It is sent with addAppointment and printed as sysAppointmentNo.
     */
    private var ticketNo: String? = null
    private var ticketExt: TicketExt? = null

    private var prepaidCardCosts: List<PrepaidCardCost>? = null

    /**
     * Discount details text from the prepay event, kept as an empty string when the event has
     * none, and passed to addAppointment unchanged.
     */
    private var discountDetails = ""

    /**
     * The sale's discount, captured by reloadSellingProducts. Until that runs it holds
     * DecimalUtil.DEFAULT_DISCOUNT, and it is stored on the new appointment and sent to
     * addAppointment.
     */
    private var appointDiscount: BigDecimal = DecimalUtil.DEFAULT_DISCOUNT

    /**
     * Order total. It is copied from the sale when saving or reloading, and replaced by the prepay
     * event's appointAmount when that is present; the slip derives the rest as this minus
     * prepayAmount.
     */
    private var totalAmount: BigDecimal = BigDecimal.ZERO

    /**
     * Opens the photo picker for one row, seeded with the row's current photos and photo ids and a
     * limit of 9. The result returns under request code 10972, and onActivityResult finds the row
     * again through pickedPhotoIndex. Positions outside the list do nothing.
     */
    private fun showPickPhoto(position: Int) {
        if (position < 0 || position >= products.size) return
        val item = products[position]
        pickedPhotoIndex = position
        val intent = Intent(activity, PhotoPickerActivity::class.java)
        intent.putExtra("product", item)
        intent.putExtra("MAX_COUNT", 9)
        intent.putExtra("SELECTED_PHOTOS", ArrayList(item.photos))
        intent.putExtra("SELECTED_PHOTO_IDS", ArrayList(item.photoIds))
        startActivityForResult(intent, 10972)
    }

    private fun showCanceledMessage() {
        // Uses the manual appointmentNo when it is set and the system number otherwise. When both
        // are empty, no void notice is sent.
        val orderNo = if (appointment?.appointmentNo.isNullOrEmpty()) {
            appointment?.sysAppointmentNo
        } else {
            appointment?.appointmentNo
        }
        if (orderNo.isNullOrEmpty()) return

        val sb = StringBuilder()
        sb.append("您有一条订单编号为:")
        sb.append(orderNo)
        sb.append("的订单已被门店")
        sb.append(AppState.sdkUser?.company ?: "")
        sb.append("作废")
        AppointmentRequests.sendNoticeMessage(activity, sb.toString())
    }

    private fun showPickReadyMessage() {
        // The time is sent in the same "date HH:mm:00" form that was submitted, followed by the
        // ordering store's company name.
        val time = lastTimeString()
        if (time.isEmpty()) return

        val sb = StringBuilder()
        sb.append("您有一条新的预订单，期望到货时间：")
        sb.append(time)
        sb.append("，下单门店：")
        sb.append(AppState.sdkUser?.company ?: "")
        AppointmentRequests.sendNoticeMessage(activity, sb.toString())
    }

    /**
     * Pushes the rows to production with the given kitchen state. Callers pass 0 after a new order
     * or reprint, 1 after an update and -1 after cancelling. With the new bake KDS it sends one
     * notice to the production store; otherwise it sends one print payload per station. It does
     * nothing without rows or an appointment.
     */
    private fun sendStartPrint(kitchenOrderState: Int) {
        if (ListUtil.isEmpty(products)) return
        val appointment = appointment ?: return
        // An appointment built in onPrepayEvent has no uid yet. Copying the uid that was sent to
        // addAppointment makes the kitchen order carry the same id.
        if (appointment.uid <= 0L) {
            appointment.uid = newAppointmentUid
        }

        if (GlobalConfig.newBakeKdsEnabled) {
            // The appointment's production store is preferred, then the field. With neither a
            // positive id, no notice can be addressed, so the push is logged and skipped.
            val notifyUserId = resolveNotifyUserId()
            if (notifyUserId <= 0L) {
                AppLogger.getInstance().write(
                    "BakeAppointmentDetailFragment.printToBakeKds--->>>已开启新版裱花,但生产部门为空,跳过notice, appointmentUid=${appointment.uid}",
                )
                return
            }

            val order = buildKitchenOrder(kitchenOrderState, products)
            AppLogger.getInstance().write(
                "BakeAppointmentDetailFragment.printToBakeKds--->>>已开启新版裱花,按生产部门推送notice, notifyUserId=$notifyUserId, appointmentUid=${appointment.uid}, orderNo=${appointment.appointmentNo}",
            )
            WebOrderHelper.pushBakeNotice(
                order,
                notifyUserId,
                tagPrefix + "printToBakeKds",
            )
            return
        }

        // The per-station path needs the station list from the KDS query. When it is missing or
        // empty, nothing is sent.
        val results = kdsResults
        if (results == null || results.isEmpty()) return
        val printInfos = ArrayList<KdsBakePrintInfo>()

        // Rows without a station get the saved default so they print with it. When no default is
        // saved they stay null, and the grouping loop skips them.
        for (product in products) {
            if (product.bakeKds == null) {
                product.bakeKds = AppSettings.getDefaultBakeKds()
            }
        }

        // LinkedHashMap keeps stations in the order their first product appears. Example: A on
        // station 1, B on station 2 and C on station 1 give two payloads, one with A and C and one
        // with B.
        val classified = LinkedHashMap<KdsBakeResult?, ArrayList<Product>>()
        for (product in products) {
            classified.getOrPut(product.bakeKds) { ArrayList() }.add(product)
        }

        for ((kds, list) in classified) {
            if (kds == null || ListUtil.isEmpty(list)) continue
            val order = buildKitchenOrder(kitchenOrderState, list)
            val info = KdsBakePrintInfo()
            info.kdsNo = kds.clientNo
            info.toUserId = kds.userId
            // Each payload gets its own uid, the station's client number and user id, and the
            // kitchen order serialized to JSON with the shared Gson.
            info.uid = DecimalUtil.generateUid()
            info.printContent = JsonUtil.getGson().toJson(order)
            printInfos.add(info)
        }

        if (printInfos.isNotEmpty()) {
            AppointmentRequests.sendBakeKdsPrint(activity, printInfos, this)
        }
    }

    /**
     * Fetches the production receive store configuration for the logged-in store. Failures show a
     * toast or are ignored, which leaves storeIds empty so the production store picker does not
     * open. Building the list waits for the brother stores through runWhenReady so that names can
     * be resolved.
     */
    private fun loadReceiveStores() {
        AppointmentRequests.queryProductionReceiveStore(
            requireContext(),
            AppState.sdkUser.userId,
            object : ApiCallback {
                override fun success(response: ApiRespondData<*>) {
                    if (!response.isSuccess) {
                        showToast(response.allErrorMessage)
                        return
                    }
                    val config = response.result as? ProductionReceiveStoreConfigDTO ?: return
                    runWhenReady(Runnable { buildReceiveStores(config) })
                }

                override fun error(response: ApiRespondData<*>) {}
            },
        )
    }

    /**
     * Fills the whole form. With an appointment it shows it read-only in the edit layout and
     * rebuilds rows from its lines. Without one it starts a new order from the current sale. It
     * adds to products and guiders rather than replacing them, so it expects both to start empty.
     */
    private fun loadAppointmentOrDefaults() {
        hasAppointment = appointment != null
        if (hasAppointment) {
            val appointment = appointment!!
            pickupStoreId = appointment.pickupStoreId
            // The sale must not stay linked to an appointment while this one is shown, so the link
            // is cleared and the sale is refreshed.
            val sellingMrg = AppState.sellingManager
            sellingMrg.sellingData.appointment = null
            sellingMrg.refreshSelling()
            // Null amounts are set to zero so the formatting and signum calls below do not hit
            // null.
            if (appointment.prepayAount == null) {
                appointment.prepayAount = BigDecimal.ZERO
            }
            if (appointment.appointAmount == null) {
                appointment.appointAmount = BigDecimal.ZERO
            }
            if (appointment.restAmount == null) {
                appointment.restAmount = BigDecimal.ZERO
            }
            prepayAmount = appointment.prepayAount
            // Status 1 hides the void and edit actions, and the in-store button then only goes
            // back (see its click branch). Any other status labels that button by pickup type and
            // searches the customer by phone; the answer arrives as request type 7.
            if (appointment.status == 1) {
                binding!!.invalidBtn.visibility = View.GONE
                binding!!.editBtn.visibility = View.GONE
                binding!!.instoreBtn.setText(R.string.complete_iknow)
            } else {
                // pickupType 1 matches the self-pickup chip throughout this class, and every other
                // value is handled as delivery.
                if (appointment.pickupType == 1) {
                    binding!!.instoreBtn.text = getString(R.string.instore)
                } else {
                    binding!!.instoreBtn.text = getString(R.string.order_delivery)
                }
                showLoading()
                AppointmentRequests.searchCustomer(activity, appointment.customerTel, this)
            }
            if (appointment.appointmentNo.isNullOrEmpty()) {
                binding!!.orderNoEt.hint = getString(R.string.null_str)
            } else {
                binding!!.orderNoEt.setText(appointment.appointmentNo)
            }
            binding!!.customerNameEt.setText(appointment.customerName)
            binding!!.customerTelEt.setText(appointment.customerTel)
            if (appointment.pickupType == 1) {
                binding!!.pickupSelfTv.isActivated = true
                binding!!.pickupDeliveryTv.isActivated = false
                binding!!.pickupTypeTv.text = getString(R.string.pickup_self)
                binding!!.deliveryAddressLl.visibility = View.GONE
                binding!!.pickupStoreLl.visibility = View.VISIBLE
                binding!!.pickupTimeLabelTv.text = getString(R.string.appointment_instore_time)
            } else {
                binding!!.pickupSelfTv.isActivated = false
                binding!!.pickupDeliveryTv.isActivated = true
                binding!!.pickupTypeTv.text = getString(R.string.order_delivery)
                binding!!.deliveryAddressLl.visibility = View.VISIBLE
                binding!!.pickupStoreLl.visibility = View.GONE
                binding!!.pickupTimeLabelTv.text = getString(R.string.appointment_take_time)
            }
            if (appointment.customerAddress.isNullOrEmpty()) {
                binding!!.deliveryAddressEt.hint = getString(R.string.null_str)
            } else {
                binding!!.deliveryAddressEt.setText(appointment.customerAddress)
            }
            // Splits the stored begin time into pickupDate and pickupTime, so the pickers and
            // lastTimeString start from the saved values.
            parsePickupDateTime(appointment.beginDateTime)
            refreshPickupTimeViews()
            binding!!.pickupStoreTv.text = appointment.pickupStoreName ?: ""
            // The appointment stores the production store as Int, widened here. A stored name
            // wins; otherwise the name comes from the brother stores, and otherwise the own store
            // is used.
            produceStoreId = appointment.produceStoreId?.toLong()
            if (!appointment.produceStoreName.isNullOrEmpty()) {
                binding!!.produceStoreTv.text = appointment.produceStoreName
            } else {
                val storeId = produceStoreId
                if (storeId != null && storeId > 0L) {
                    binding!!.produceStoreTv.text = resolveStoreName(storeId)
                } else {
                    setDefaultProduceStore()
                }
            }
            // A beReservedorUid of 0 means no guider was recorded. When the uid is not in the
            // cached guider list, the field shows the null hint.
            if (appointment.beReservedorUid != 0L) {
                for (guider: SdkGuider in AppState.guiders) {
                    if (guider.uid == appointment.beReservedorUid) {
                        guiders.add(guider)
                    }
                }
            }
            if (guiders.isNotEmpty()) {
                binding!!.guiderTv.text = guiders[0].name + guiders[0].jobNumber
            } else {
                binding!!.guiderTv.hint = getString(R.string.null_str)
            }
            if (appointment.remarks.isNullOrEmpty()) {
                binding!!.remarkEt.hint = getString(R.string.null_str)
            } else {
                binding!!.remarkEt.setText(appointment.remarks)
            }
            binding!!.takenAmountLl.visibility = View.VISIBLE
            binding!!.detailDivider.visibility = View.VISIBLE

            val appointAmountText = DecimalUtil.format(appointment.appointAmount)
            // Starts from the formatted prepaid amount. The payment breakdown built below is
            // appended when it is not empty.
            var prepayText = DecimalUtil.format(appointment.prepayAount)
            // 预付款明细：(支付方式+金额,...)
            val paymentSummary = StringBuilder(32)
            // Builds "(" followed by "name, symbol, amount," for each payment whose method is
            // known. Example: methods A for 50 and B for 30 give "(A<sym>50,B<sym>30,". Payments
            // with unknown methods are left out.
            paymentSummary.append('(')
            val payments = appointment.payments
            if (!payments.isNullOrEmpty()) {
                for (payment in appointment.payments) {
                    val method = AppState.customerPayMethods.firstOrNull { it.code == payment.payMethod }
                    if (method != null) {
                        val showName = method.showName ?: method.displayName
                        paymentSummary.append(showName)
                        paymentSummary.append(CurrencyConfig.symbol)
                        paymentSummary.append(payment.amount)
                        paymentSummary.append(',')
                    }
                }
            }
            // Removes the trailing comma. When no payment matched it removes the lone "(" instead,
            // which empties the builder so no ")" is added. Example: "(A<sym>50," becomes
            // "(A<sym>50)", and "(" becomes "".
            paymentSummary.deleteCharAt(paymentSummary.length - 1)
            if (paymentSummary.isNotEmpty()) {
                paymentSummary.append(')')
                prepayText += paymentSummary
            }
            // With money still due and status 0, the HTML string shows the total, the prepaid
            // amount with its breakdown, and the rest. Otherwise the second string shows the total
            // and only the breakdown, which may be empty.
            if (appointment.restAmount.signum() != 0 && appointment.status == 0) {
                binding!!.takeAmountTv.text = Html.fromHtml(
                    getString(
                        R.string.appointment_pay_amount,
                        CurrencyConfig.symbol + appointAmountText,
                        CurrencyConfig.symbol + prepayText,
                        CurrencyConfig.symbol + DecimalUtil.format(appointment.restAmount),
                    ),
                )
            } else {
                binding!!.takeAmountTv.text = getString(
                    R.string.appointment_pay_amount2,
                    CurrencyConfig.symbol + appointAmountText,
                    paymentSummary.toString(),
                )
            }

            val apProducts = appointment.products
            var totalQty = BigDecimal.ZERO
            if (ListUtil.isNotEmpty(apProducts)) {
                for (apProduct in apProducts) {
                    // Lines whose product is missing from the local database are skipped with a
                    // toast. The row count can then be lower than the appointment's line count,
                    // and totalQty leaves them out.
                    val sdkProduct = ProductDao.getInstance().queryByUid(apProduct.productUid)
                    if (sdkProduct == null) {
                        showToast(R.string.product_not_exist)
                        continue
                    }
                    // For products flagged isCurrentProduct, the stored line price replaces the
                    // catalogue price on the loaded product object.
                    if (sdkProduct.isCurrentProduct && apProduct.sellPrice != null) {
                        sdkProduct.sellPrice = apProduct.sellPrice
                    }
                    totalQty = totalQty.add(apProduct.quantity)
                    val product = Product(sdkProduct, apProduct.quantity)
                    val apAppointDiscount = apProduct.appointDiscount
                    if (apAppointDiscount != null) {
                        product.manualDiscount = apAppointDiscount
                    }
                    product.remarks = apProduct.remarks
                    product.greetings = apProduct.greetings
                    product.groupBatchUId = apProduct.groupBatchUId
                    product.uid = apProduct.uid
                    product.manualDiacountType = apProduct.discountType
                    product.images = apProduct.images
                    // A non-empty parsed array replaces the product's discount details. A null or
                    // empty result leaves them as they are.
                    val discountDetail: Array<SdkDiscountDetail>? = JsonUtil.getGson().fromJson(
                        apProduct.discountDetails,
                        object : TypeToken<Array<SdkDiscountDetail>>() {}.type,
                    )
                    if (discountDetail != null && discountDetail.isNotEmpty()) {
                        product.discountDetails = discountDetail.toMutableList()
                    }
                    val attributes = apProduct.attributes
                    var totalTagAmount = BigDecimal.ZERO
                    if (attributes != null && attributes.size > 0) {
                        val tags = ArrayList<SdkProductAttribute>(attributes.size)
                        for (attribute in attributes) {
                            // 数量为空或不大于 0 时按 1 计
                            val attributeQuantity = if (attribute.attributeQuantity != null &&
                                attribute.attributeQuantity.compareTo(BigDecimal.ZERO) > 0
                            ) {
                                attribute.attributeQuantity
                            } else {
                                BigDecimal.ONE
                            }
                            // Each attribute adds value × line quantity × attribute quantity.
                            // Example: value 2, quantity 3 and attribute quantity 2 add 12.
                            // attributeValue must be a numeric string for the BigDecimal
                            // constructor.
                            totalTagAmount = totalTagAmount.add(
                                BigDecimal(attribute.attributeValue).multiply(product.qty).multiply(attributeQuantity),
                            )
                            val productAttribute = SdkProductAttribute()
                            productAttribute.attributeGroup = attribute.attributeGroup
                            productAttribute.attributeName = attribute.attributeName
                            productAttribute.attributeValue = attribute.attributeValue
                            productAttribute.originalAttributeValue = attribute.attributeValue
                            productAttribute.packageUid = attribute.packageUid
                            productAttribute.uid = attribute.productAttributeUid
                            productAttribute.quantity = attributeQuantity
                            // selectedQty is the integer part of the attribute quantity and is
                            // what bindTags shows as "x N".
                            productAttribute.selectedQty = attributeQuantity.toInt()
                            tags.add(productAttribute)
                        }
                        product.tags = tags
                    }
                    // Only with both the SN region and SN feature on, and only when the product's
                    // first common-attribute record has enableSN 1, does the row get SN selection.
                    // The in-store check later compares the SN count with the quantity.
                    if (DeviceUtil.isProductSnRegion() && DeviceUtil.isProductSnEnabled()) {
                        val list = ProductCommonAttributeDao.getInstance()
                            .queryList("productUid=?", arrayOf("" + product.sdkProduct.uid))
                        if (list.isNotEmpty()) {
                            val enableSN = list[0].enableSN
                            if (enableSN != null && enableSN == 1) {
                                product.enableSn = enableSN
                            }
                        }
                    }
                    // The stored line price is used when present, else the sell price, times
                    // quantity, plus tags. Example: price 10, quantity 3 and tags 12 give 42.
                    product.amount = (apProduct.appointAmount ?: sdkProduct.sellPrice).multiply(product.qty).add(totalTagAmount)
                    // the slip's subtotal adds each line's original amount (the sale's lines carry it)
                    product.originalAmount = product.amount
                    // Restores the row's station by matching the line's crossStoreKdsSettingUid in
                    // the loaded list. Lines without a match keep no station here and get the
                    // default when printed.
                    if (kdsResults != null && apProduct.crossStoreKdsSettingUid != null) {
                        val result = kdsResults!!.firstOrNull { it.uid == apProduct.crossStoreKdsSettingUid }
                        if (result != null) {
                            product.bakeKds = result
                        }
                    }
                    products.add(product)
                }
            }
            binding!!.cntTv.text = getString(R.string.product_total_cnt, products.size, DecimalUtil.format(totalQty))
            binding!!.addAppointmentLl.visibility = View.GONE
            binding!!.editAppointmentLl.visibility = View.VISIBLE
            // Opens read-only; the edit button switches to editable later. hasAppointment is
            // already set, so the dispatch button can be evaluated.
            setEditable(false)
            refreshDispatchButton()
            return
        }

        // For a new order in server-number mode the field starts empty and ensureAppointmentNo
        // fills it at submit time. Otherwise a cached number is shown when AppointmentNoCache has
        // one.
        if (needsServerAppointmentNo()) {
            binding!!.orderNoEt.setText("")
        } else {
            savedAppointmentNoData = AppointmentNoCache.get()
            if (savedAppointmentNoData != null) {
                binding!!.orderNoEt.setText(savedAppointmentNoData!!.appointmentNo)
            }
        }

        // addAll keeps references, so stations assigned below are set on the sale's own Product
        // objects too.
        products.addAll(AppState.sellingManager.sellingData.products)
        val defaultBakeKds = AppSettings.getDefaultBakeKds()
        if (defaultBakeKds != null) {
            for (product in products) {
                if (product.bakeKds == null) {
                    product.bakeKds = defaultBakeKds
                }
            }
        }
        var totalQty = BigDecimal.ZERO
        for (product in products) {
            totalQty = totalQty.add(product.qty)
        }
        binding!!.cntTv.text = getString(R.string.product_total_cnt, products.size, DecimalUtil.format(totalQty))
        customer = AppState.sellingManager.sellingData.customer
        if (customer != null) {
            binding!!.customerNameEt.setText(customer!!.name)
            binding!!.customerTelEt.setText(customer!!.tel)
        }
        // The total shown here comes from sell price × quantity; the amount actually saved is
        // taken from the sale and the prepay event later.
        refreshTotalAmount()

        binding!!.pickupSelfTv.isActivated = true
        pickupStoreId = AppState.sdkUser.userId
        binding!!.pickupStoreTv.text = AppState.sdkUser.company
        binding!!.pickupDeliveryTv.isActivated = false
        binding!!.deliveryAddressLl.visibility = View.GONE
        binding!!.pickupStoreLl.visibility = View.VISIBLE
        produceStoreId = null
        setDefaultProduceStore()
        // A locally saved default production store overrides the own-store default just set.
        val defaultProduceStoreId = AppSettings.getDefaultProduceStoreId()
        if (defaultProduceStoreId > 0L) {
            produceStoreId = defaultProduceStoreId
            binding!!.produceStoreTv.text = resolveStoreName(defaultProduceStoreId)
        }
        pickupDate = DateUtil.getDateStr()
        pickupTime = null
        refreshPickupTimeViews()
        binding!!.addAppointmentLl.visibility = View.VISIBLE
        binding!!.editAppointmentLl.visibility = View.GONE
        binding!!.dispatchBtn.visibility = View.GONE
        setEditable(true)
        // If the receive stores arrived first, their default is applied now. Otherwise
        // buildReceiveStores applies it on arrival, and it returns at once while only the
        // placeholder is listed.
        applyReceiveConfig()
    }

    /**
     * Shows the total as sell price × quantity per row, which leaves out tags and discounts, along
     * with the selling manager's deposit and rest = total − deposit. Example: rows 20×2 and 30×2
     * with deposit 30 show 100 and 70.
     */
    private fun refreshTotalAmount() {
        var total = BigDecimal.ZERO
        for (product in products) {
            if (product.sdkProduct != null) {
                total = total.add(product.sdkProduct.sellPrice.multiply(product.qty))
            }
        }
        val deposit = AppState.sellingManager.getDepositAmount()
        val rest = total.subtract(deposit)
        binding!!.amountTv.text = getString(
            R.string.appointment_total_amount,
            CurrencyConfig.symbol + DecimalUtil.format(total),
            CurrencyConfig.symbol + DecimalUtil.format(rest),
            CurrencyConfig.symbol + DecimalUtil.format(deposit),
        )
    }

    /**
     * Sets the production store, taking the name from the receive list when the id is in it and
     * from the brother stores otherwise. A null or non-positive id falls back to the own store.
     */
    private fun onStoreSelected(storeId: Long?) {
        if (storeId != null && storeId > 0L) {
            produceStoreId = storeId
            val index = storeIds.indexOf(storeId)
            binding!!.produceStoreTv.text = if (index >= 0) storeNames[index] else resolveStoreName(storeId)
        } else {
            setDefaultProduceStore()
        }
        // 同步到 appointment 供 KDS 使用
        appointment?.produceStoreId = produceStoreId?.toInt()
        appointment?.produceStoreName = binding!!.produceStoreTv.text.toString()
    }

    /**
     * Builds the slip's coupon list from the appointment's coupon logs, one coupon of count 1 per
     * entry. It runs once: a list already present, including one from the prepay event, is kept.
     */
    private fun loadUsedCoupons() {
        if (usedCoupons != null) return
        val appointment = appointment ?: return
        val logs = appointment.promotionCouponCodeUseByAppointmentLogs ?: return
        usedCoupons = ArrayList(logs.size)
        for (log in logs) {
            val coupon = TicketUsedCoupon()
            coupon.count = 1
            coupon.name = log.promotionCouponName
            usedCoupons!!.add(coupon)
        }
    }

    /**
     * Shown only for an existing appointment that is not yet dispatched while delivery management
     * is enabled.
     */
    private fun refreshDispatchButton(forceHide: Boolean = false) {
        binding!!.dispatchBtn.visibility =
            if (hasAppointment && !forceHide && !isDispatched() && DeviceUtil.isDeliveryManageEnabled()) View.VISIBLE else View.GONE
    }

    /**
     * With no time chosen, the read-only summary shows the appointment's stored begin time, which
     * is empty for new orders; otherwise it shows the joined date and time.
     */
    private fun refreshPickupTimeViews() {
        binding!!.dateTv.text = pickupDate
        binding!!.startTimeTv.text = pickupTime ?: ""
        binding!!.pickupDatetimeTv.text = if (pickupTime.isNullOrEmpty()) {
            appointment?.beginDateTime ?: ""
        } else {
            lastTimeString()
        }
    }

    /**
     * Runs on every resume, so changes to the guider and remark requirements show up when
     * returning to this screen.
     */
    private fun applyRequiredHints() {
        if (GlobalConfig.isGuiderRequired) {
            binding!!.guiderRequiredTv.visibility = View.VISIBLE
            binding!!.guiderTv.setHint(R.string.have_to_input)
        } else {
            binding!!.guiderRequiredTv.visibility = View.INVISIBLE
            binding!!.guiderTv.setHint(R.string.no_need_to_input)
        }
        if (GlobalConfig.remarkRequired) {
            binding!!.remarkRequiredTv.visibility = View.VISIBLE
            binding!!.remarkEt.setHint(R.string.have_to_input)
        } else {
            binding!!.remarkRequiredTv.visibility = View.INVISIBLE
            binding!!.remarkEt.setHint(R.string.no_need_to_input)
        }
    }

    /**
     * Only rows with locally picked photos are uploaded, on a background thread through
     * UploadProductImagesTask, which receives the callback. With no such rows the callback runs at
     * once on the caller's thread with 0.
     */
    private fun uploadImages(needUploadProducts: List<Product>, callback: (Int) -> Unit) {
        val productsWithPhotos = needUploadProducts.filter { !it.photos.isNullOrEmpty() }

        if (productsWithPhotos.isEmpty()) {
            callback(0)
            return
        }

        thread(block = UploadProductImagesTask(productsWithPhotos, this, callback))
    }

    /**
     * Records a pickup with a new uid, the logged-in cashier, the appointment's store and uid, and
     * a millisecond timestamp. On success it marks pickup done, hides void and edit, and posts
     * AppointmentEvent type 1 with the uid.
     */
    private fun submitPickup() {
        showLoading()
        val info = PickupInfo(
            DecimalUtil.generateUid(),
            AppState.cashierData.loginCashier.uid,
            appointment!!.userId,
            appointment!!.uid,
            DateUtil.getDateTimeWithMsStr(),
        )
        AppointmentRequests.pickup(
            requireContext(),
            info,
            object : ApiCallback {
                override fun error(response: ApiRespondData<*>) {
                    dismissLoading()
                    showWarning(response.allErrorMessage)
                }

                override fun success(response: ApiRespondData<*>) {
                    dismissLoading()
                    if (response.isSuccess) {
                        markPickupDone(true)
                        binding!!.invalidBtn.visibility = View.GONE
                        binding!!.editBtn.visibility = View.GONE
                        showWarning(getString(R.string.appointment_pickup_success))
                        val uid = appointment!!.uid
                        BusProvider.getInstance().post(AppointmentEvent(1, uid))
                    } else {
                        showWarning(response.allErrorMessage)
                    }
                }
            },
        )
    }

    /**
     * Validates in this order and stops at the first failure with a toast: rows, date, time, name,
     * phone, phone format (only without a member), then the address for delivery or the pickup
     * store for self-pickup, the guider if required (also opening the selector), and the remark if
     * required.
     */
    private fun saveAppointment() {
        if (products.isEmpty()) {
            showToast(R.string.pls_add_product_appointment)
            return
        }
        if (pickupDate.isEmpty()) {
            showToast(R.string.please_select_take_date)
            return
        }
        if (pickupTime.isNullOrEmpty()) {
            showToast(R.string.please_select_take_time)
            return
        }
        val customerName = binding!!.customerNameEt.text.toString()
        if (TextUtils.isEmpty(customerName)) {
            showToast(R.string.pls_enter_customer_name)
            return
        }
        val customerTel = binding!!.customerTelEt.text.toString()
        if (customerTel.isEmpty()) {
            showToast(R.string.phone_can_not_null)
            return
        }
        if (customer == null && !DecimalUtil.isValidPhone(customerTel)) {
            showToast(R.string.phone_not_legal)
            return
        }
        val address = binding!!.deliveryAddressEt.text.toString()
        if (binding!!.pickupDeliveryTv.isActivated) {
            if (TextUtils.isEmpty(address)) {
                showToast(R.string.address_is_empty)
                return
            }
        } else if (binding!!.pickupSelfTv.isActivated && pickupStoreId == null) {
            showToast(R.string.select_pickup_store_first)
            return
        }
        if (GlobalConfig.isGuiderRequired && guiders.isEmpty()) {
            showToast(R.string.pls_add_guider)
            showGuiderSelector()
            return
        }

        if (GlobalConfig.remarkRequired && TextUtils.isEmpty(binding!!.remarkEt.text.toString())) {
            showToast(R.string.input_remark_first)
            return
        }

        val appointmentNo = binding!!.orderNoEt.text.toString()
        val remarks = binding!!.remarkEt.text.toString()
        val beginDateTime = lastTimeString()
        // An edit writes straight into the appointment object and sends it, and success arrives as
        // request type 3.
        if (hasAppointment) {
            showLoading()
            val appointment = appointment!!
            appointment.appointmentNo = appointmentNo
            appointment.customerName = customerName
            appointment.customerTel = customerTel
            appointment.pickupType = if (binding!!.pickupSelfTv.isActivated) 1 else 2
            appointment.customerAddress = address
            appointment.beginDateTime = beginDateTime
            appointment.endDateTime = beginDateTime
            appointment.remarks = remarks
            // Delivery is saved with pickup store 0, and self-pickup with the chosen store.
            appointment.pickupStoreId = if (binding!!.pickupSelfTv.isActivated) pickupStoreId else 0L
            appointment.produceStoreId = produceStoreId?.toInt()
            appointment.produceStoreName = binding!!.produceStoreTv.text.toString()
            // The reserving guider is only filled in when none was recorded, so an existing one is
            // never replaced.
            if (appointment.beReservedorUid == 0L && guiders.isNotEmpty()) {
                appointment.beReservedorUid = guiders[0].uid
            }

            // Copies each row's greetings and station back to the appointment line with the same
            // uid. Rows without a matching line change nothing.
            for (product in products) {
                val apProduct = this.appointment!!.products.firstOrNull { it.uid == product.uid }
                if (apProduct != null) {
                    apProduct.greetings = product.greetings
                    if (product.bakeKds != null) {
                        apProduct.crossStoreKdsSettingUid = product.bakeKds.uid
                        apProduct.crossStoreKdsSettingUserId = product.bakeKds.userId
                    }
                }
            }

            // Images are cleared from every line before the update is sent.
            for (apProduct in appointment.products) {
                apProduct.images = null
            }

            AppointmentRequests.updateAppointment(activity, this.appointment, this)
        } else {
            // The uid is generated before prepay so the prepay screen and the later add request
            // share it.
            newAppointmentUid = DecimalUtil.generateUid()
            totalAmount = AppState.sellingManager.sellingData.amount.add(BigDecimal.ZERO)
            // The deposit is asked for on delivery, when the setting requires prepay for pickup,
            // or when pickup is at another store. Only same-store self-pickup without that setting
            // asks for zero. Example: pickup at store 5 while logged in at store 7 takes the
            // deposit.
            prepayAmount = if (!binding!!.pickupDeliveryTv.isActivated && !AppSettings.isPrepayRequiredForPickup()) {
                if (pickupStoreId != null && pickupStoreId != AppState.sdkUser.userId) {
                    AppState.sellingManager.getDepositAmount()
                } else {
                    BigDecimal.ZERO
                }
            } else {
                AppState.sellingManager.getDepositAmount()
            }
            AppState.sellingManager.sellingData.customer = customer
            // Delivery is always cross-store; self-pickup is cross-store only when the pickup
            // store is not the logged-in store.
            val crossStore = if (binding!!.pickupDeliveryTv.isActivated) {
                true
            } else {
                pickupStoreId != null && pickupStoreId != AppState.sdkUser.userId
            }
            // The host must be MainActivity; the result comes back later as a PrepayEvent handled
            // in onPrepayEvent.
            val mainActivity = activity as MainActivity?
            mainActivity!!.startAppointmentPrepay(true, crossStore, prepayAmount, newAppointmentUid)
        }
    }

    /**
     * Calls onReady with the number to save. Without server numbering that is the typed text. With
     * it, a new number is requested and written into the field. Every failure clears submitting
     * and the loader without calling onReady, so no add request is sent.
     */
    private fun ensureAppointmentNo(originAppointmentNo: String, onReady: (String) -> Unit) {
        if (!needsServerAppointmentNo()) {
            onReady(originAppointmentNo)
            return
        }
        val activity = activity
        if (activity == null) {
            submitting = false
            dismissLoading()
            return
        }
        AppointmentRequests.generateAppointmentNo(
            activity,
            object : ApiCallback {
                override fun error(response: ApiRespondData<*>) {
                    submitting = false
                    dismissLoading()
                    showToast(
                        if (response.allErrorMessage.isNullOrEmpty()) getString(R.string.request_error) else response.allErrorMessage,
                    )
                }

                override fun success(response: ApiRespondData<*>) {
                    val orderNo = response.result as? String
                    if (response.isSuccess && !orderNo.isNullOrEmpty()) {
                        binding!!.orderNoEt.setText(orderNo)
                        onReady(orderNo)
                    } else {
                        submitting = false
                        dismissLoading()
                        showToast(
                            if (response.allErrorMessage.isNullOrEmpty()) getString(R.string.request_error) else response.allErrorMessage,
                        )
                    }
                }
            },
        )
    }

    // 拆分 "yyyy-MM-dd HH:mm:ss" 为日期和时间
    private fun parsePickupDateTime(dateTime: String?) {
        // Needs at least "yyyy-MM-dd HH:mm". substring(0, 10) is the date and substring(11, 16) is
        // HH:mm, which drops the seconds. Shorter or empty input resets to today with no time.
        if (!dateTime.isNullOrEmpty() && dateTime.length >= 16) {
            pickupDate = dateTime.substring(0, 10)
            pickupTime = dateTime.substring(11, 16)
        } else {
            pickupDate = DateUtil.getDateStr()
            pickupTime = null
        }
    }

    private fun setDefaultProduceStore() {
        // Falls back to the logged-in store as both id and display name.
        produceStoreId = AppState.sdkUser.userId
        binding!!.produceStoreTv.text = AppState.sdkUser.company
    }

    @Suppress("UNUSED_PARAMETER")
    private fun applyReceiveConfig(config: ProductionReceiveStoreConfigDTO? = null) {
        // Only the placeholder, or nothing, means there is no real store to choose.
        if (storeIds.size <= 1) return

        // 预约单已有门店 - 尝试匹配列表
        val currentStoreId = produceStoreId
        // An already chosen production store, whether restored or saved as default, is re-applied
        // so its name comes from the receive list.
        if (currentStoreId != null && currentStoreId > 0L) {
            onStoreSelected(currentStoreId)
            return
        }
        if (hasAppointment) {
            if (appointment?.produceStoreId != null) {
                onStoreSelected(appointment?.produceStoreId?.toLong())
            } else {
                setDefaultProduceStore()
            }
            return
        }
        // 新单 - 优先使用本地收货默认，其次服务 DefaultReceiveStoreId，最后回退到第 1 个门店（索引 0 为空选项）
        var target = AppSettings.getDefaultProduceStoreId()
        if (target <= 0L) {
            target = if (defaultReceiveStoreId > 0L && storeIds.contains(defaultReceiveStoreId)) {
                defaultReceiveStoreId
            } else {
                storeIds[1]
            }
        }
        onStoreSelected(target)
    }

    /**
     * Rebuilds both lists from scratch with the placeholder at index 0. Entries without a storeId
     * are skipped. A store flagged isDefault overrides the config default, and the last flagged
     * one wins. Names fall back to the id as text.
     */
    private fun buildReceiveStores(config: ProductionReceiveStoreConfigDTO) {
        storeIds.clear()
        storeNames.clear()
        storeIds.add(0L)
        storeNames.add(getString(R.string.please_select))

        defaultReceiveStoreId = config.defaultReceiveStoreId ?: 0L
        val receiveStores = config.receiveStores
        if (receiveStores != null) {
            for (receiveStore in receiveStores) {
                val storeId = receiveStore.storeId ?: continue
                storeIds.add(storeId)
                if (receiveStore.isDefault == true) defaultReceiveStoreId = storeId
                storeNames.add(resolveStoreName(storeId))
            }
        }

        applyReceiveConfig(config)
    }

    /**
     * Sends the current address text URL-encoded. Coordinates from the last pick are sent only
     * when that pick has no address or its address equals the text. Example: text X and pick X
     * send address, lng and lat; after the text changes, only address is sent.
     */
    private fun buildAddressUrl(): String {
        val keywords = ArrayList<String>(3)
        val currentAddress = binding!!.deliveryAddressEt.text?.toString()
        if (!currentAddress.isNullOrBlank()) {
            keywords.add("address=${encodeAddress(currentAddress)}")
        }
        val result = addressPickerResult
        if (result != null) {
            val addr = result.address
            val shouldUseAddress = !addr.isNullOrBlank() && result.address != currentAddress
            if (!shouldUseAddress) {
                val lng = result.lng
                if (lng != null && !lng.toDouble().isNaN()) {
                    keywords.add("lng=${lng.toDouble()}")
                }
                val lat = result.lat
                if (lat != null && !lat.toDouble().isNaN()) {
                    keywords.add("lat=${lat.toDouble()}")
                }
            }
        }
        return if (keywords.isEmpty()) {
            "https://kds.example/app/cake_kds/#/address-picker"
        } else {
            "https://kds.example/app/cake_kds/#/address-picker?${keywords.joinToString("&")}"
        }
    }

    /**
     * Fills the order's header from the appointment, which may be null, and one item per given
     * product.
     */
    private fun buildKitchenOrder(kitchenOrderState: Int, productList: List<Product>): KitchenOrder {
        val order = KitchenOrder(kitchenOrderState)
        order.setToBakeKdsPropertyByAppointment(appointment)
        order.productItems = buildKitchenItems(productList)
        return order
    }

    private fun buildKitchenItems(productList: List<Product>): ArrayList<SdkKitchenProductItem> {
        val items = ArrayList<SdkKitchenProductItem>()
        for (product in productList) {
            val item = SdkKitchenProductItem()
            item.setToBakeKdsProperty(product)
            items.add(item)
        }
        return items
    }

    /**
     * Only the pickup store may complete. An order created by this store goes to checkout. An
     * order from another store goes to checkout only when sync config 960 has value "1"; otherwise
     * only a pickup record is sent.
     */
    private fun tryCompleteAppointment() {
        val appointment = appointment!!
        if (appointment.pickupStoreId != null) {
            val userId = AppState.sdkUser.userId
            if (userId != appointment.pickupStoreId) {
                showWarning(getString(R.string.only_pickup_store_can_operate))
                return
            }
        }
        val userId = AppState.sdkUser.userId.toLong()
        if (userId != appointment.userId) {
            val configs = SyncUserConfigDao.getInstance().query("configTypeNumber=?", arrayOf("960"))
            if (ListUtil.isNotEmpty(configs) && "1" == configs[0].configValue) {
                confirmFinish()
            } else {
                submitPickup()
            }
        } else {
            confirmFinish()
        }
    }

    /**
     * UTF-8 form encoding, so spaces become "+".
     */
    private fun encodeAddress(value: String): String = URLEncoder.encode(value, "UTF-8")

    /**
     * Runs at once when the brother stores are cached, otherwise after BrotherUserRequest.load
     * finishes, so store names can be resolved.
     */
    private fun runWhenReady(onReady: Runnable) {
        if (BrotherUserRequest.getBrotherUsers() != null) {
            onReady.run()
            return
        }
        BrotherUserRequest.load(tagPrefix) { onReady.run() }
    }

    /**
     * A missing time becomes 00:00. Example: time "09:30" gives "<pickupDate> 09:30:00". The
     * result is never empty.
     */
    private fun lastTimeString(): String {
        val timeStr = pickupTime ?: "00:00"
        return "$pickupDate $timeStr:00"
    }

    private fun storeNameArray(): Array<String> {
        return storeNames.toTypedArray()
    }

    /**
     * Example: an appointment production store of 0 with the field at 12 gives 12, and both
     * missing give 0.
     */
    private fun resolveNotifyUserId(): Long = (appointment?.produceStoreId?.toLong() ?: 0L).takeIf { it > 0 } ?: (produceStoreId ?: 0L)

    /**
     * Marks completing and that an appointment is applied to the sale, then starts checkout with
     * the appointment's prepaid amount, the loaded rows, customer, promotion times, guiders and
     * coupon logs.
     */
    private fun confirmFinish() {
        completing = true
        AppState.sellingManager.appointmentApplied = true
        val mainActivity = requireActivity() as MainActivity
        AppointmentHelper.startPickupCheckout(
            mainActivity,
            appointment!!,
            appointment!!.prepayAount,
            products,
            customer,
            promotionTimes,
            guiders,
            appointment!!.promotionCouponCodeUseByAppointmentLogs,
        )
    }

    private fun showGuiderSelector() {
        // Hides the keyboard first. The selected guiders replace the list, and the field shows the
        // first one or becomes empty.
        ClickUtil.hideKeyboard(binding!!.guiderLl)
        val popupGuiderSelector = PopupGuiderSelector.newInstance(guiders, true)
        popupGuiderSelector.setOnSelectListener { list ->
            guiders.clear()
            guiders.addAll(list)
            if (guiders.isNotEmpty()) {
                binding!!.guiderTv.text = guiders[0].name + " " + guiders[0].jobNumber
            } else {
                binding!!.guiderTv.text = ""
            }
        }
        (activity as BaseActivity).showFragment(popupGuiderSelector)
    }

    /**
     * Parse errors are only logged and keep the previous result. A result with a blank address is
     * stored but leaves the text as it is.
     */
    private fun handleAddressPickerResult(json: String?) {
        if (json.isNullOrBlank()) return
        try {
            val result = JsonUtil.getGson().fromJson(json, AddressPickerResult::class.java)
            addressPickerResult = result
            val addr = result?.address
            if (!addr.isNullOrBlank()) {
                binding!!.deliveryAddressEt.setText(addr)
            }
        } catch (e: Exception) {
            AppLog.info("handleAddressPickerResult parse json error = ${e.message}")
        }
    }

    /**
     * Name and phone stay locked for existing appointments even while editing, and the settings
     * icon only shows for new orders. The number field also stays locked in server-number mode for
     * a saved record. Ends by redrawing rows so the greeting and KDS controls follow.
     */
    private fun setEditable(canEdit: Boolean) {
        binding!!.customerNameEt.isEnabled = canEdit && !hasAppointment
        binding!!.customerTelEt.isEnabled = canEdit && !hasAppointment
        binding!!.settingIv.visibility = if (hasAppointment) View.GONE else View.VISIBLE
        if (canEdit) {
            binding!!.orderNoEt.setBackgroundResource(R.drawable.valririo_white_rect_gray05)
        } else {
            binding!!.orderNoEt.setBackgroundResource(0)
        }
        binding!!.orderNoEt.isEnabled = canEdit && !isNewAppointmentNoEditable()

        // Pickup type chips appear only while editing a new order or an appointment with status 0.
        // Otherwise a read-only label shows the type.
        val showPicker = canEdit && (!hasAppointment || appointment?.status == 0)
        binding!!.pickupSelfTv.visibility = if (showPicker) View.VISIBLE else View.GONE
        binding!!.pickupDeliveryTv.visibility = if (showPicker) View.VISIBLE else View.GONE
        binding!!.pickupTypeTv.visibility = if (showPicker) View.GONE else View.VISIBLE
        binding!!.dateIv.visibility = if (canEdit) View.VISIBLE else View.INVISIBLE
        binding!!.timeArrowIv.visibility = if (canEdit) View.VISIBLE else View.INVISIBLE
        binding!!.pickupStoreArrowIv.visibility = if (canEdit) View.VISIBLE else View.INVISIBLE
        binding!!.produceStoreArrowIv.visibility = if (canEdit) View.VISIBLE else View.INVISIBLE
        binding!!.addressArrowIv.visibility = if (canEdit && binding!!.pickupDeliveryTv.isActivated) View.VISIBLE else View.INVISIBLE
        binding!!.pickupTimeLl.visibility = if (canEdit) View.VISIBLE else View.GONE
        binding!!.pickupDatetimeTv.visibility = if (canEdit) View.GONE else View.VISIBLE
        binding!!.deliveryAddressEt.isEnabled = canEdit
        binding!!.deliveryAddressMapIv.isEnabled = canEdit
        binding!!.deliveryAddressMapIv.visibility = if (canEdit) View.VISIBLE else View.GONE
        // The guider can be picked while editing, unless an existing appointment already has one.
        binding!!.guiderLl.isEnabled = canEdit && !(hasAppointment && guiders.isNotEmpty())
        binding!!.guiderArrowIv.visibility = if (canEdit && !hasAppointment) View.VISIBLE else View.GONE
        binding!!.deliveryAddressEt.isEnabled = canEdit
        binding!!.remarkEt.isEnabled = canEdit
        binding!!.pickupStoreTv.isEnabled = canEdit
        binding!!.produceStoreTv.isEnabled = canEdit
        if (canEdit) {
            binding!!.pickupStoreTv.setBackgroundResource(R.drawable.valririo_white_rect_gray05)
            binding!!.produceStoreTv.setBackgroundResource(R.drawable.valririo_white_rect_gray05)
        } else {
            binding!!.pickupStoreTv.background = null
            binding!!.produceStoreTv.background = null
        }
        productAdapter?.notifyDataSetChanged()
    }

    /**
     * Runs three steps in order: upload picked photos, resolve the appointment number, then send
     * addAppointment with this fragment as callback. Each step starts only after the previous one
     * calls back, and success returns as request type 1.
     */
    private fun submitAppointment(
        eventProducts: ArrayList<Product>,
        customerUid: Long,
        realAppointAmount: BigDecimal,
        appointmentPayments: List<AppointmentPayment>,
        customerName: String,
        customerTel: String,
        remark: String,
        sdkGuider: SdkGuider?,
        pickupDatetime: String,
        customerAddress: String,
        pickupType: Int,
    ) {
        showLoading(R.string.adding_appointment_information)
        // The upload count is ignored; the number is read from the field after the upload
        // finishes.
        uploadImages(eventProducts) { _ ->
            ensureAppointmentNo(binding!!.orderNoEt.text.toString()) { appointmentNo ->
                AppointmentRequests.addAppointment(
                    activity,
                    newAppointmentUid,
                    ticketNo,
                    appointmentNo,
                    customerUid,
                    customerName,
                    customerTel,
                    customerAddress,
                    pickupType,
                    pickupDatetime,
                    pickupStoreId,
                    produceStoreId,
                    remark,
                    sdkGuider,
                    realAppointAmount,
                    appointDiscount,
                    prepayAmount,
                    appointmentPayments,
                    eventProducts,
                    discountDetails,
                    prepaidCardCosts,
                    this,
                )
            }
        }
    }

    private fun addPrepayment(event: PrepayEvent) {
        // Sends the extra payment for an existing appointment, with the event's ticket uid, real
        // amount and payments.
        showLoading()
        AppointmentRequests.addPrepayment(
            activity,
            appointment!!,
            event.ticketUid,
            this,
            event.realAmount,
            event.sdkTicketPayments,
        )
    }

    private fun reloadSellingProducts() {
        // Adding zero gives a separate BigDecimal with the same value, and the rows are the sale's
        // own Product objects.
        totalAmount = AppState.sellingManager.sellingData.amount.add(BigDecimal.ZERO)
        appointDiscount = AppState.sellingManager.sellingData.discount.add(BigDecimal.ZERO)
        products.clear()
        products.addAll(AppState.sellingManager.sellingData.products)
        productAdapter?.notifyDataSetChanged()
        refreshTotalAmount()
    }

    private fun openAddressPicker() {
        // The map icon is disabled outside edit mode, which blocks opening the picker there.
        if (!binding!!.deliveryAddressMapIv.isEnabled) return
        AppointmentNavigator.openAddressPicker(this, buildAddressUrl())
    }

    private fun showGreetingsDialog(product: Product) {
        // Skips when the fragment is not attached. GreetingsCallback gets the product and this
        // fragment.
        if (!isAdded) return
        val fragment = AppointmentGreetingsDialogFragment.newInstance(product.greetings ?: "")
        fragment.setCallback(GreetingsCallback(product, this))
        fragment.show(this)
    }

    override fun onBackPressed(): Boolean {
        // While an add is in flight, back is consumed. Otherwise a cached number not yet used is
        // released, the result listener gets 1, and base handling runs.
        if (submitting) {
            return true
        }
        if (savedAppointmentNoData != null && !appointmentNoConsumed) {
            AppointmentNoCache.release()
        }
        resultListener?.onResult(1, null)
        return super.onBackPressed()
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        applyRequiredHints()
    }

    override fun error(response: ApiRespondData<*>?) {
        // Shared failure path for requests that use this fragment as callback: it clears
        // submitting and the loader. Request type 10 still loads the form, so the screen works
        // without the KDS list.
        submitting = false
        dismissLoading()
        showToast("" + response!!.allErrorMessage)
        if (response.requestType == 10) {
            loadAppointmentOrDefaults()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 6038 returns the address picker JSON under extra_address_json. Code 10972 returns
        // photos for the row in pickedPhotoIndex, and new photos replace that row's remote images.
        if (requestCode == 6038) {
            if (resultCode == Activity.RESULT_OK) {
                handleAddressPickerResult(data?.getStringExtra("extra_address_json"))
            }
            return
        }
        if (requestCode == 10972 && resultCode == Activity.RESULT_OK) {
            val selectedPhotos = data?.getStringArrayListExtra("SELECTED_PHOTOS")
            val selectedPhotoIds = data?.getIntegerArrayListExtra("SELECTED_PHOTO_IDS")
            if (pickedPhotoIndex >= 0 && pickedPhotoIndex < products.size) {
                val item = products[pickedPhotoIndex]
                item.photos = selectedPhotos ?: ArrayList()
                item.photoIds = selectedPhotoIds ?: ArrayList()
                if (!selectedPhotos.isNullOrEmpty()) {
                    item.images = null
                }
                productAdapter?.notifyDataSetChanged()
            }
            pickedPhotoIndex = -1
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        // Most branches drop rapid repeat clicks through ClickUtil.isFastClick before acting.
        when (v?.id) {
            binding!!.titleRl.backTv.id -> {
                if (ClickUtil.isFastClick()) return
                activity?.onBackPressed()
            }

            binding!!.titleRl.action1Tv.id -> {
                if (ClickUtil.isFastClick()) return
                CustomerSearchHelper.openCustomerSearch(activity as BaseActivity, 4)
            }

            binding!!.settingIv.id -> {
                if (ClickUtil.isFastClick()) return
                val fragment = AppointmentSettingFragment()
                val results = kdsResults
                if (!results.isNullOrEmpty()) {
                    fragment.setKdsBakeResults(results)
                }
                (activity as BaseActivity).showFragment(fragment)
            }

            binding!!.pickupSelfTv.id -> {
                if (ClickUtil.isFastClick()) return
                // Switching type is blocked for existing appointments unless delivery management
                // is on. Self-pickup resets the pickup store to the logged-in store.
                if (hasAppointment && !DeviceUtil.isDeliveryManageEnabled()) {
                    showToast(R.string.delivery_type_cannot_be_changed)
                    return
                }
                binding!!.pickupSelfTv.isActivated = true
                binding!!.pickupDeliveryTv.isActivated = false
                binding!!.deliveryAddressLl.visibility = View.GONE
                binding!!.pickupStoreLl.visibility = View.VISIBLE
                binding!!.addressArrowIv.visibility = View.INVISIBLE
                binding!!.pickupTimeLabelTv.text = getString(R.string.appointment_instore_time)
                pickupStoreId = AppState.sdkUser.userId
                binding!!.pickupStoreTv.text = AppState.sdkUser.company
            }

            binding!!.pickupDeliveryTv.id -> {
                if (ClickUtil.isFastClick()) return
                // Delivery clears the pickup store, so saveAppointment then asks for an address
                // instead of a store.
                if (hasAppointment && !DeviceUtil.isDeliveryManageEnabled()) {
                    showToast(R.string.delivery_type_cannot_be_changed)
                    return
                }
                binding!!.pickupSelfTv.isActivated = false
                binding!!.pickupDeliveryTv.isActivated = true
                binding!!.deliveryAddressLl.visibility = View.VISIBLE
                binding!!.pickupStoreLl.visibility = View.GONE
                binding!!.addressArrowIv.visibility = View.VISIBLE
                binding!!.pickupTimeLabelTv.text = getString(R.string.appointment_take_time)
                pickupStoreId = null
                binding!!.pickupStoreTv.text = ""
            }

            binding!!.pickupDateRl.id -> {
                if (ClickUtil.isFastClick()) return
                // Passes the current pickup date, 2, today's date string and
                // DateUtil.getDateNearStr(1). The picked solar date is formatted back into
                // pickupDate.
                val picker = ValririoDatePicker.newInstance(pickupDate, 2, DateUtil.getDateStr(), DateUtil.getDateNearStr(1))
                picker.setTitleRes(R.string.appointment_take_date)
                picker.setOnDatePickedListener(
                    object : ValririoDatePicker.OnDatePickedListener {
                        override fun onDatePicked(date: PickedDate) {
                            pickupDate = DateUtil.formatDate(date.solar)
                            refreshPickupTimeViews()
                        }

                        override fun onCancel() {}
                    },
                )
                picker.show(this)
            }

            binding!!.pickupTimeLl.id -> {
                if (ClickUtil.isFastClick()) return
                // Passes the current time, "00:00", "23:55" and the chosen date. The picked hour
                // and minute are formatted into pickupTime.
                val picker = AppointmentTimePicker.newInstance(pickupTime, "00:00", "23:55", pickupDate)
                picker.setTitleFromResource(R.string.appointment_select_time)
                picker.setCallback(
                    object : AppointmentTimePicker.OnTimePickedListener {
                        override fun onTimeSelected(hour: Int, minute: Int) {
                            pickupTime = DateUtil.formatTime(hour, minute)
                            refreshPickupTimeViews()
                        }

                        override fun onCancel() {}
                    },
                )
                picker.show(this)
            }

            binding!!.deliveryAddressMapIv.id -> {
                if (ClickUtil.isFastClick()) return
                openAddressPicker()
            }

            binding!!.guiderLl.id -> {
                if (ClickUtil.isFastClick()) return
                showGuiderSelector()
            }

            // Both buttons share saveAppointment, and hasAppointment picks between update and new
            // order.
            binding!!.okBtn.id, binding!!.updateBtn.id -> {
                if (ClickUtil.isFastClick()) return
                saveAppointment()
            }

            binding!!.invalidBtn.id -> {
                if (ClickUtil.isFastClick()) return
                // Cancelling is refused when produceStatus is 100, when canRefund rejects the
                // appointment, or when another store created it. Otherwise a confirmation dialog
                // follows.
                if (appointment?.produceStatus == 100) {
                    showToast(R.string.appointment_produce_finished_cannot_cancel)
                    return
                }
                if (!AppointmentHelper.canRefund(appointment!!)) {
                    showToast(R.string.appointment_online_pay_cannot_refund)
                    return
                }
                if (appointment!!.userId != AppState.sdkUser.userId) {
                    showToast(R.string.appointment_store_cannot_refund)
                    return
                }
                showInvalidWarning()
            }

            binding!!.printBtn.id -> {
                if (ClickUtil.isFastClick()) return
                showPrintWarning()
            }

            binding!!.dispatchBtn.id -> {
                if (ClickUtil.isFastClick()) return
                // Needs a saved uid. Success arrives as request type 14, which marks the
                // appointment dispatched and hides this button.
                val uid = appointment?.uid ?: 0L
                if (uid <= 0L) return
                showLoading()
                AppointmentRequests.dispatchSchedule(requireContext(), uid, this)
            }

            binding!!.editBtn.id -> {
                if (ClickUtil.isFastClick()) return
                // Only the update button stays visible. ProductViewHolder reads updateBtn
                // visibility to decide whether greetings and stations are editable, so it changes
                // before the rows redraw.
                binding!!.updateBtn.visibility = View.VISIBLE
                binding!!.invalidBtn.visibility = View.INVISIBLE
                binding!!.printBtn.visibility = View.INVISIBLE
                binding!!.dispatchBtn.visibility = View.INVISIBLE
                binding!!.editBtn.visibility = View.INVISIBLE
                binding!!.instoreBtn.visibility = View.INVISIBLE
                productAdapter?.notifyDataSetChanged()
                setEditable(true)
            }

            binding!!.instoreBtn.id -> {
                if (completing) return
                if (ClickUtil.isFastClick()) return
                // Status 1 only goes back. With SN tracking on, each SN-enabled row needs as many
                // SNs as its quantity. Example: quantity 2 with 1 SN lists that product in a
                // dialog and stops completion.
                if (appointment!!.status == 1) {
                    activity?.onBackPressed()
                    return
                }
                if (DeviceUtil.isProductSnRegion() && DeviceUtil.isProductSnEnabled()) {
                    val builder = StringBuilder()
                    for (product in products) {
                        if (product.enableSn != null && product.enableSn == 1) {
                            val snCount = BigDecimal(product.productSnList?.size ?: 0)
                            if (product.qty.subtract(snCount).signum() != 0) {
                                builder.append("【").append(product.sdkProduct.name).append("】").append("、")
                            }
                        }
                    }
                    if (builder.isNotEmpty()) {
                        // Removes the separator after the last bracketed name before the list goes
                        // into the warning.
                        builder.deleteCharAt(builder.length - 1)
                        val dialog = SimpleWarningDialogFragment.newInstance(
                            getString(
                                R.string.sn_no_select_error,
                                builder.toString(),
                            ),
                        )
                        dialog.setSingleButton(true)
                        dialog.setPositiveText(getString(R.string.continue_choose))
                        dialog.show(this)
                        return
                    }
                }
                // After a recorded pickup, the confirmation dialog is skipped.
                if (pickupDone) {
                    tryCompleteAppointment()
                } else {
                    val dialog = WarningDialogFragment.newInstance(getString(R.string.complete_appointment))
                    dialog.show(this)
                    dialog.setCallback(
                        object : BaseDialogFragment.DialogCallback {
                            override fun onCancel() {}
                            override fun onDismiss() {}

                            override fun onConfirm(data: Intent?) {
                                tryCompleteAppointment()
                            }
                        },
                    )
                }
            }

            binding!!.pickupStoreTv.id -> {
                // Works only once the brother stores are cached. It lists their company names and
                // preselects the current pickup store; if ids repeat, the last match wins.
                if (BrotherUserRequest.getBrotherUsers() != null) {
                    val nameList = ArrayList<String>()
                    val users = BrotherUserRequest.getBrotherUsers()!!
                    for (user in users) {
                        nameList.add(user.company)
                    }
                    var selectedPos = -1
                    if (pickupStoreId != null) {
                        val brotherUsers = BrotherUserRequest.getBrotherUsers()!!
                        for (i in brotherUsers.indices) {
                            if (brotherUsers[i].userId == pickupStoreId) {
                                selectedPos = i
                            }
                        }
                    }
                    val dialog = PopValueSelector.newInstance(10001, nameList.toArray(), selectedPos)
                    dialog.setTitleRes(R.string.pickup_store)
                    dialog.show(this)
                    dialog.setOnSelectListener(
                        object : PopValueSelector.OnSelectListener {
                            override fun onSelect(position: Int, value: String) {
                                val user = BrotherUserRequest.getBrotherUsers()!![position]
                                pickupStoreId = user.userId
                                binding!!.pickupStoreTv.text = user.company
                                appointment?.pickupStoreName = user.company
                            }

                            override fun onCancel() {}
                        },
                    )
                }
            }

            R.id.produce_store_tv -> {
                // Uses the receive list, so nothing opens before it loads. Picking the placeholder
                // at index 0 resets to the logged-in store. Either way the id and name are copied
                // onto the appointment.
                if (storeNames.isEmpty()) return
                var selectedIndex = 0
                if (produceStoreId != null) {
                    val index = storeIds.indexOf(produceStoreId)
                    if (index >= 0) selectedIndex = index
                }
                val dialog = PopValueSelector.newInstance(10002, storeNameArray(), selectedIndex)
                dialog.setTitleRes(R.string.production_department)
                dialog.show(this)
                dialog.setOnSelectListener(
                    object : PopValueSelector.OnSelectListener {
                        override fun onSelect(position: Int, value: String) {
                            val selectedStoreId = storeIds[position]
                            if (selectedStoreId > 0L) {
                                produceStoreId = selectedStoreId
                                binding!!.produceStoreTv.text = storeNames[position]
                                // 同步保存到 appointment，供 KDS 使用
                                appointment?.produceStoreName = storeNames[position]
                            } else {
                                setDefaultProduceStore()
                                appointment?.produceStoreName = binding!!.produceStoreTv.text.toString()
                            }
                            appointment?.produceStoreId = produceStoreId?.toInt()
                        }

                        override fun onCancel() {}
                    },
                )
            }
        }
    }

    /**
     * On confirm it prints a mode 2 slip and re-sends the kitchen order with state 0.
     * prepayBalanceAdded keeps repeated reprints from adding the balance payment to the customer
     * twice.
     */
    private fun showPrintWarning() {
        val dialog = WarningDialogFragment.newInstance(R.string.confirm_re_print_appointment)
        dialog.setCallback(
            object : BaseDialogFragment.DialogCallback {
                override fun onConfirm(data: Intent?) {
                    loadUsedCoupons()
                    val sdkCustomer = customer
                    if (sdkCustomer != null) {
                        // 余额支付的预付款计入会员余额后再打印
                        val customerPay = appointment!!.payments.firstOrNull { it.payMethod == 2 }
                        if (customerPay != null && !prepayBalanceAdded) {
                            sdkCustomer.money = sdkCustomer.money.add(customerPay.amount)
                            prepayBalanceAdded = true
                        }
                    }
                    val printJob = AppointmentReceipt(products, appointment, customer, 2)
                    printJob.setCoupons(usedCoupons)
                    EventBusHolder.printQueue.addJob(printJob)
                    sendStartPrint(0)
                    showToast(R.string.has_sent_print_job)
                }

                override fun onCancel() {}
                override fun onDismiss() {}
            },
        )
        dialog.show(this)
    }

    private fun showInvalidWarning() {
        val dialog = WarningDialogFragment.newInstance(
            R.string.confirm_invalid_appointment,
            R.string.confirm_invalid_appointment_warning,
        )
        dialog.setCallback(
            object : BaseDialogFragment.DialogCallback {
                override fun onConfirm(data: Intent?) {
                    val fragment = this@BakeAppointmentDetailFragment
                    // When tryOnlineRefund returns true, cancelling is left to the lambda passed
                    // to it. When it returns false, the appointment is cancelled here directly.
                    if (AppointmentHelper.tryOnlineRefund(fragment, appointment!!) {
                            AppointmentCanceller.cancel(fragment, appointment)
                        }
                    ) {
                        return
                    }
                    AppointmentCanceller.cancel(fragment, appointment)
                }

                override fun onCancel() {}
                override fun onDismiss() {}
            },
        )
        dialog.show(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentBakeAppointmentDetailBinding.inflate(inflater, container, false)
        rootView = binding!!.root
        // Registers for bus events as soon as the view is created, so the subscribers below can
        // receive responses and events.
        registerBus()
        return rootView
    }

    @Subscribe
    fun onCustomerEvent(event: CustomerEvent) {
        // Handled only while this screen is visible and, during checkout, only when configured.
        // Type 0 takes the sale's customer, type 1 clears it, and both refresh the sale.
        if (isVisibleToUser() && (!AppState.sellingManager.inCheckout || GlobalConfig.handleCustomerInCheckout)) {
            val type = event.type
            if (type == 0) {
                customer = AppState.sellingManager.sellingData.customer
                binding!!.customerNameEt.setText(customer?.name)
                binding!!.customerTelEt.setText(customer?.tel)
            } else if (type == 1) {
                customer = null
                binding!!.customerNameEt.setText("")
                binding!!.customerTelEt.setText("")
            }
            AppState.sellingManager.refreshSelling()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @Subscribe
    @Throws(JSONException::class)
    fun onHttpRespond(data: ApiRespondData<*>) {
        // The promotion-times response is matched by tag and dismisses the loader started in the
        // type 7 branch. Other responses go to AppointmentHelper.handleHttpRespond.
        if (data.tag == tagPrefix + "queryUsePromotionTimes") {
            dismissLoading()
            @Suppress("UNCHECKED_CAST")
            promotionTimes = if (data.isSuccess) {
                data.result as Array<UsePromotionRuleDiscountTime>
            } else {
                emptyArray()
            }
            return
        }
        AppointmentHelper.handleHttpRespond(null, this, data, appointment, this)
    }

    @Subscribe
    fun onPrepayEvent(event: PrepayEvent) {
        // Type 0 finishes a new order's prepay: it blocks back, builds the remark, ticket number,
        // payment list and a new Appointment, then posts submitAppointment. Type 1 posts
        // addPrepayment for an existing appointment.
        val type = event.type
        if (type == 0) {
            submitting = true
            if (event.appointAmount != null) {
                totalAmount = event.appointAmount
            }
            selectedPayments = event.sdkTicketPayments
            usedCoupons = event.ticketUsedCoupons
            prepaidCardCosts = event.prepaidCardCosts

            val customerName = binding!!.customerNameEt.text.toString()
            val customerTel = binding!!.customerTelEt.text.toString()
            var remark = binding!!.remarkEt.text.toString()

            // The ticket extension is stored under newAppointmentUid. An invoice number is
            // appended to the remark. Example: remark "A" and invoice N give "A,發票號碼:N".
            ticketExt = event.ticketExt
            val ext = ticketExt
            if (ext != null) {
                ext.ticketUid = newAppointmentUid
                TicketExtDao.getInstance().insert(ticketExt)
                val invoiceNo = ticketExt!!.miRleInvoiceNo
                if (!TextUtils.isEmpty(invoiceNo)) {
                    if (!TextUtils.isEmpty(remark)) {
                        remark += ","
                    }
                    remark += "發票號碼:$invoiceNo"
                }
            }

            val customerUid = event.customerUid
            var sdkGuider: SdkGuider? = null
            if (guiders.size > 0) {
                sdkGuider = guiders[0]
            }

            // The prepaid amount becomes the sum of the chosen payments. Example: 50 and 30 give
            // 80, replacing the amount requested earlier.
            var paidAmount = BigDecimal.valueOf(0L)
            for (payment in selectedPayments!!) {
                paidAmount = paidAmount.add(payment.amount)
            }
            prepayAmount = paidAmount

            val address = binding!!.deliveryAddressEt.text.toString()
            val pickupType = if (binding!!.pickupSelfTv.isActivated) 1 else 2
            // The random suffix ranges from 0 to 9999 and is appended without padding, so the
            // length of the number varies.
            val randomSuffix = Random().nextInt(10000)
            ticketNo = "YD" + DateUtil.getTimeStampStr() + randomSuffix
            val appointmentNo = binding!!.orderNoEt.text.toString()
            val pickupDatetime = lastTimeString()
            val payments = ArrayList<AppointmentPayment>()
            for (sdkPayment in selectedPayments!!) {
                val payment = AppointmentPayment()
                // Every payment line carries the event's ticket uid as its paymentId, and missing
                // order numbers fall back to the event's.
                payment.paymentId = event.ticketUid.toString()
                payment.amount = sdkPayment.amount
                payment.payMethod = sdkPayment.payMethodCode
                payment.externalOrderNo = sdkPayment.externalOrderNo ?: event.externalOrderNo
                payment.localOrderNo = sdkPayment.localOrderNo ?: event.localOrderNo
                payment.payMethodName = sdkPayment.payMethod
                payments.add(payment)
            }
            val eventProducts = event.products
            discountDetails = event.discountDetails ?: ""
            SaleUtil.distributePayments(selectedPayments, eventProducts)
            // Example: total 100 with an event discount of 15 saves 85. A missing discount counts
            // as zero.
            val realAppointAmount = totalAmount.subtract(event.discountAmount ?: BigDecimal.ZERO)

            val newAppointment = Appointment()
            newAppointment.appointmentNo = appointmentNo
            newAppointment.customerName = customerName
            newAppointment.customerTel = customerTel
            newAppointment.customerAddress = address
            newAppointment.pickupType = if (binding!!.pickupSelfTv.isActivated) 1 else 2
            newAppointment.beginDateTime = pickupDatetime
            newAppointment.endDateTime = pickupDatetime
            newAppointment.remarks = remark
            newAppointment.appointAmount = realAppointAmount
            newAppointment.appointDiscount = appointDiscount
            newAppointment.produceStoreId = produceStoreId?.toInt()
            newAppointment.produceStoreName = binding!!.produceStoreTv.text.toString()
            if (newAppointment.beReservedorUid == 0L && guiders.isNotEmpty()) {
                newAppointment.beReservedorUid = guiders[0].uid
            }
            // The new object replaces this.appointment. Its uid is still unset, so isNewRecord
            // stays true until sendStartPrint fills it.
            appointment = newAppointment
            // Posted to the view's queue so the submit starts after this event handler returns.
            rootView.post {
                submitAppointment(
                    eventProducts,
                    customerUid,
                    realAppointAmount,
                    payments,
                    customerName,
                    customerTel,
                    remark,
                    sdkGuider,
                    pickupDatetime,
                    address,
                    pickupType,
                )
            }
        } else if (type == 1) {
            rootView.post { addPrepayment(event) }
        }
    }

    @Subscribe
    fun onRefreshEvent(refreshEvent: RefreshEvent) {
        // Type 19 reloads rows from the sale, for new orders only. Type 53 clears completing and
        // reloads the sale.
        if (refreshEvent.type == 19 && !hasAppointment) {
            rootView.post { reloadSellingProducts() }
        } else if (refreshEvent.type == 53) {
            completing = false
            AppState.sellingManager.reload(true, tagPrefix + "onRefreshEvent")
        }
    }

    @Subscribe
    fun onSaleEvent(saleEvent: SaleEvent) {
        // Type 1 clears completing, so the in-store button works again.
        if (saleEvent.type == 1) {
            completing = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The number row is hidden while a new order waits for a server number. The loader shown
        // below is dismissed by the KDS query response, which then loads the form.
        appointment = arguments?.getSerializable("APPOINTMENT") as Appointment?
        productAdapter = ProductAdapter()
        binding!!.productLs.adapter = productAdapter
        binding!!.handOrderNoLl.visibility = if (shouldShowAppointmentNo()) View.VISIBLE else View.GONE

        binding!!.settingIv.setOnClickListener(this)
        binding!!.pickupDateRl.setOnClickListener(this)
        binding!!.pickupTimeLl.setOnClickListener(this)
        binding!!.pickupSelfTv.setOnClickListener(this)
        binding!!.pickupDeliveryTv.setOnClickListener(this)
        binding!!.deliveryAddressMapIv.setOnClickListener(this)
        binding!!.guiderLl.setOnClickListener(this)
        binding!!.okBtn.setOnClickListener(this)
        binding!!.invalidBtn.setOnClickListener(this)
        binding!!.printBtn.setOnClickListener(this)
        binding!!.dispatchBtn.setOnClickListener(this)
        binding!!.editBtn.setOnClickListener(this)
        binding!!.instoreBtn.setOnClickListener(this)
        binding!!.updateBtn.setOnClickListener(this)
        binding!!.titleRl.backTv.setOnClickListener(this)
        binding!!.titleRl.action1Tv.setOnClickListener(this)
        binding!!.pickupStoreTv.setOnClickListener(this)
        binding!!.produceStoreTv.setOnClickListener(this)

        // Replaces any other filters on the remark field with the emoji filter.
        binding!!.remarkEt.filters = arrayOf<InputFilter>(EmojiInputFilter())

        showLoading()
        AppointmentRequests.queryBakeKds(activity, this)
        loadReceiveStores()
    }

    override fun success(response: ApiRespondData<*>) {
        // Dismisses the loader first, then branches on requestType for successful responses.
        // Failures show the error, still load the form for type 10, and reset the submit state for
        // type 1.
        dismissLoading()
        val requestType = response.requestType
        if (response.isSuccess) {
            when (requestType) {
                1 -> {
                    submitting = false
                    val data = savedAppointmentNoData
                    // A cached number used unchanged is consumed, so onBackPressed does not
                    // release it.
                    if (data != null && data.appointmentNo == binding!!.orderNoEt.text.toString()) {
                        appointmentNoConsumed = true
                        AppointmentNoCache.consume()
                    }
                    showToast(getString(R.string.appointment_success))
                    showPickReadyMessage()
                    // Prepay payments go into the cashier records only when something was prepaid.
                    if (selectedPayments != null && prepayAmount.signum() > 0) {
                        for (payment in selectedPayments!!) {
                            AppState.cashierData.savePrepayPayment(payment, payment.amount, false, 0L)
                        }
                    }

                    // The slip uses a separate Appointment built from the form, with rest = total
                    // − prepay. Example: total 100 and prepay 80 give rest 20.
                    val printAppointment = Appointment()
                    printAppointment.sysAppointmentNo = ticketNo
                    printAppointment.appointmentNo = binding!!.orderNoEt.text.toString()
                    printAppointment.beginDateTime = lastTimeString()
                    printAppointment.endDateTime = lastTimeString()
                    printAppointment.createdDatetime = DateUtil.getDateTimeStr()
                    printAppointment.customerName = binding!!.customerNameEt.text.toString()
                    printAppointment.customerTel = binding!!.customerTelEt.text.toString()
                    printAppointment.restAmount = totalAmount.subtract(prepayAmount)
                    printAppointment.pickupType = if (binding!!.pickupSelfTv.isActivated) 1 else 2
                    printAppointment.prepayAount = prepayAmount
                    printAppointment.appointAmount = totalAmount
                    if (binding!!.pickupSelfTv.isActivated) {
                        printAppointment.pickupStoreName = binding!!.pickupStoreTv.text.toString()
                    }
                    printAppointment.produceStoreId = produceStoreId?.toInt()
                    if (produceStoreId != null && produceStoreId!! > 0L) {
                        printAppointment.produceStoreName = binding!!.produceStoreTv.text.toString()
                    }
                    printAppointment.payments = ArrayList()
                    val paymentList = ArrayList<AppointmentPayment>()
                    for (sdkPayment in selectedPayments!!) {
                        val payment = AppointmentPayment()
                        payment.appointmentUid = newAppointmentUid
                        payment.amount = sdkPayment.amount
                        payment.payMethod = sdkPayment.payMethodCode
                        payment.payMethodCode = sdkPayment.payMethodCode
                        payment.payMethodName = sdkPayment.payMethod // the slip names the payment (AppointmentReceipt reads it)
                        payment.localOrderNo = sdkPayment.localOrderNo
                        paymentList.add(payment)
                    }
                    printAppointment.payments.addAll(paymentList)
                    printAppointment.remarks = binding!!.remarkEt.text.toString()
                    printAppointment.customerAddress = binding!!.deliveryAddressEt.text.toString()
                    if (guiders.isNotEmpty()) {
                        printAppointment.beReservedorUid = guiders[0].uid
                    }
                    // Totals and store names are copied onto this.appointment so the kitchen order
                    // from sendStartPrint carries them.
                    appointment?.appointAmount = totalAmount
                    appointment?.pickupStoreName = printAppointment.pickupStoreName
                    appointment?.produceStoreId = produceStoreId?.toInt()
                    appointment?.produceStoreName = printAppointment.produceStoreName

                    sendStartPrint(0)
                    val printJob = AppointmentReceipt(products, printAppointment, customer)
                    AppLog.debug("dev appointment ticketUsedCoupons == ", usedCoupons?.size)
                    printJob.setCoupons(usedCoupons)
                    printJob.setTicketExt(ticketExt)
                    printJob.setPrepaidCards(prepaidCardCosts)
                    EventBusHolder.printQueue.addJob(printJob)
                    PaymentRecordHelper.record("新增预约单", "3101", printAppointment.sysAppointmentNo, "")
                    BusProvider.getInstance().post(AppointmentEvent(0))
                    // The result is set after going back, and only in the SN region or when the
                    // device needs a result on finish.
                    activity?.onBackPressed()
                    if (DeviceUtil.isProductSnRegion() || DeviceUtil.needsResultOnFinish()) {
                        setResult(Activity.RESULT_OK, null)
                    }
                }

                4 -> {
                    // Cancel success: sends the void notice, the kitchen order with state -1 and a
                    // mode 1 slip, then leaves.
                    showToast(R.string.invalid_success)
                    showCanceledMessage()
                    loadUsedCoupons()
                    sendStartPrint(-1)
                    val printJob = AppointmentReceipt(products, appointment, customer, 1)
                    printJob.setCoupons(usedCoupons)
                    EventBusHolder.printQueue.addJob(printJob)
                    BusProvider.getInstance().post(AppointmentEvent(2))
                    AppointmentHelper.onAppointmentInvalid(appointment!!)
                    PaymentRecordHelper.record("作废预约单", "3102", appointment!!.sysAppointmentNo, "")
                    activity?.onBackPressed()
                }

                3 -> {
                    // Update success re-sends the kitchen order with state 1 and posts
                    // AppointmentEvent type 1 with the uid.
                    sendStartPrint(1)
                    showToast(R.string.update_success)
                    val uid = appointment!!.uid
                    BusProvider.getInstance().post(AppointmentEvent(1, uid))
                    activity?.onBackPressed()
                }

                5 -> {
                    BusProvider.getInstance().post(AppointmentEvent(3))
                    activity?.onBackPressed()
                }

                10 -> {
                    // Stores the station list, and the first station becomes the saved default
                    // when none is set. The form is loaded after this, so row stations resolve
                    // against the list.
                    if (response.result != null) {
                        @Suppress("UNCHECKED_CAST")
                        val results = response.result as? Array<KdsBakeResult>
                        kdsResults = results
                        if (!results.isNullOrEmpty() && AppSettings.getDefaultBakeKds() == null) {
                            AppSettings.setDefaultBakeKds(kdsResults?.get(0))
                        }
                    }
                    loadAppointmentOrDefaults()
                }

                7 -> {
                    if (response.result != null) {
                        // Picks the result matching the appointment's customerUid, else the first
                        // one. Customers with enable 0 are ignored. For others, a started
                        // promotion-times query answers through onHttpRespond; otherwise the list
                        // is set empty now.
                        val sdkCustomers = (response.result as SdkCustomerSearch).sdkCustomers
                        if (sdkCustomers != null && sdkCustomers.size > 0) {
                            var matched = sdkCustomers[0]
                            for (sdkCustomer in sdkCustomers) {
                                val current = appointment
                                if (current != null && sdkCustomer.uid == current.customerUid) {
                                    matched = sdkCustomer
                                    break
                                }
                            }
                            if (matched.enable != 0) {
                                customer = matched
                                prepayBalanceAdded = false
                                if (CustomerRequests.queryUsePromotionTimes(tagPrefix + "queryUsePromotionTimes", matched.uid)) {
                                    showLoading()
                                    addRequestTag(tagPrefix + "queryUsePromotionTimes")
                                    return
                                }
                                promotionTimes = emptyArray()
                            }
                            return
                        }
                    }
                }

                14 -> {
                    showToast(R.string.appointment_dispatch_schedule_success)
                    // Creates the extension when it is missing so the dispatch flag can be set,
                    // then hides the button.
                    var appointmentExt = appointment?.appointmentExt
                    if (appointmentExt == null) {
                        appointmentExt = AppointmentExt()
                        appointment?.appointmentExt = appointmentExt
                    }
                    appointmentExt.isDispatch = 1
                    refreshDispatchButton()
                    BusProvider.getInstance().post(AppointmentEvent(1, appointment?.uid ?: 0L))
                }
            }
        } else {
            val errorMessage = response.allErrorMessage
            if (StringUtil.hasText(errorMessage)) {
                showToast(errorMessage)
            } else {
                showToast(R.string.json_error)
            }
            if (requestType == 10) {
                loadAppointmentOrDefaults()
            }
            if (requestType == 1) {
                selectedPayments = null
                submitting = false
                usedCoupons = null
            }
        }
    }

    // 已有预约单时单号不可编辑
    private fun isNewAppointmentNoEditable(): Boolean {
        // Combines server-number mode with a saved uid, and setEditable locks the number field
        // when this is true.
        return isLocalMode() && !isNewRecord()
    }

    // 新单由服务端生成单号
    private fun needsServerAppointmentNo(): Boolean {
        // True in server-number mode for a record without a uid. The field then starts empty and
        // ensureAppointmentNo asks the server.
        return isLocalMode() && isNewRecord()
    }

    private fun shouldShowAppointmentNo(): Boolean {
        // Hidden whenever bake KDS is off, and otherwise only for a new record in server-number
        // mode.
        return DeviceUtil.isBakeKdsEnabled() && (!isLocalMode() || !isNewRecord())
    }

    private fun resolveStoreName(storeId: Long): String {
        // Falls back to the id as text when the brother stores are not loaded or do not include
        // it.
        val users = BrotherUserRequest.getBrotherUsers()
        return users?.firstOrNull { it.userId == storeId }?.company ?: storeId.toString()
    }

    private fun isDispatched(): Boolean {
        val appointmentExt = appointment?.appointmentExt
        return appointmentExt?.isDispatch == 1
    }

    private fun isLocalMode(): Boolean {
        // Server numbering needs both the config flag and bake KDS.
        return GlobalConfig.serverAppointmentNo && DeviceUtil.isBakeKdsEnabled()
    }

    private fun isNewRecord(): Boolean {
        // A null appointment, or one whose uid is 0 or less, counts as new; this includes the
        // appointment built in onPrepayEvent until its uid is set.
        return appointment == null || (appointment?.uid ?: 0L) <= 0L
    }

    fun markPickupDone(done: Boolean) {
        // Called from submitPickup after a successful pickup, and public so code outside this
        // class can set it as well.
        pickupDone = done
    }

    inner class ProductAdapter : BaseAdapter() {
        /**
         * Reuses row views through the holder kept in the view tag, and binds the current product
         * on every call.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val itemBinding: ItemAppointmentProductBinding
            val holder: ProductViewHolder
            if (convertView == null) {
                itemBinding = ItemAppointmentProductBinding.inflate(layoutInflater, parent, false)
                holder = ProductViewHolder(itemBinding)
                itemBinding.root.tag = holder
            } else {
                holder = convertView.tag as ProductViewHolder
                itemBinding = holder.itemBinding
            }

            val product = products[position]
            AppLog.info("ProductAdapter item = $product")
            holder.bind(product, position)
            return itemBinding.root
        }

        override fun getCount(): Int {
            return products.size
        }

        override fun getItem(position: Int): Any {
            return products[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    /**
     * Binds one row. Listeners capture the product and position at bind time, so each bind sets
     * them again.
     */
    inner class ProductViewHolder(val itemBinding: ItemAppointmentProductBinding) {
        private var product: Product? = null

        private fun onPhotoClick(product: Product, position: Int) {
            // Existing appointments open an image viewer. New orders open the photo picker for
            // this row.
            if (hasAppointment) {
                AppointmentNavigator.showProductImages(context, product, 0)
            } else {
                showPickPhoto(position)
            }
        }

        private fun showKdsSelector(product: Product) {
            val list = ArrayList<String>()
            // Requires kdsResults, which bind only wires up when the list is not empty. It
            // preselects the row's station by equals, else index 0, and a choice changes only this
            // row.
            for (result in kdsResults!!) {
                list.add(result.showClientNo())
            }
            var selectedIndex = 0
            if (product.bakeKds != null) {
                val results = kdsResults!!
                for (i in results.indices) {
                    if (kdsResults!![i] == product.bakeKds) {
                        selectedIndex = i
                        break
                    }
                }
            }
            val selector = PopValueSelector.newInstance(93, list.toTypedArray(), selectedIndex)
            selector.setTitleRes(R.string.please_select_kds_bake)
            selector.setOnSelectListener(
                object : PopValueSelector.OnSelectListener {
                    override fun onSelect(position: Int, value: String) {
                        product.bakeKds = kdsResults!![position]
                        itemBinding.kdsTv.text = value
                    }

                    override fun onCancel() {}
                },
            )
            selector.show(this@BakeAppointmentDetailFragment)
        }

        private fun showSnSelector(product: Product, position: Int) {
            // ProductSnSelectCallback gets this fragment and the row position.
            val fragment = AppointmentProductSnSelectFragment.newInstance(product)
            fragment.setCallback(ProductSnSelectCallback(this@BakeAppointmentDetailFragment, position))
            (activity as BaseActivity).showFragment(fragment)
        }

        private fun bindGreetings(product: Product, canEdit: Boolean) {
            itemBinding.greetingsTv.isEnabled = canEdit
            itemBinding.greetingsTv.isClickable = canEdit
            itemBinding.greetingsTv.setBackgroundResource(if (canEdit) R.drawable.valririo_white_rect_gray05 else 0)
            val greetings = product.greetings ?: ""
            // The text is set only when it changed. A click opens the greetings dialog only while
            // editing.
            if (itemBinding.greetingsTv.text.toString() != greetings) {
                itemBinding.greetingsTv.text = greetings
            }
            itemBinding.greetingsTv.setOnClickListener(
                if (canEdit) {
                    View.OnClickListener {
                        if (!ClickUtil.isFastClick()) {
                            showGreetingsDialog(product)
                        }
                    }
                } else {
                    null
                },
            )
        }

        private fun bindTags(product: Product, tagLayout: PredicateLayout) {
            // Chips are rebuilt on every bind. A quantity above 1 shows as "namexN".
            tagLayout.removeAllViews()
            val tags = product.tags
            if (ListUtil.isNotEmpty(tags)) {
                tagLayout.visibility = View.VISIBLE
                for (attribute: SdkProductAttribute in tags) {
                    val tagBinding = ItemTagBinding.inflate(layoutInflater, tagLayout, false)
                    val selectedQty = attribute.selectedQty
                    tagBinding.tagTv.text = if (selectedQty > 1) {
                        attribute.attributeName + "x" + selectedQty
                    } else {
                        attribute.attributeName
                    }
                    tagLayout.addView(tagBinding.root)
                }
            } else {
                tagLayout.visibility = View.GONE
            }
        }

        private fun bindImages(product: Product) {
            // The thumbnail is picked in order: picked photos unless an existing order has remote
            // images, then remote images, then the product cover for existing orders, else the
            // add-photo prompt. Example: an existing order with no remote images and 3 catalogue
            // images shows 3 on the cover.
            val images = product.images?.filter { !it.imageUrl.isNullOrEmpty() } ?: emptyList()
            val imageCount = images.size
            val photoCount = product.photos?.size ?: 0
            val showRemoteImages = hasAppointment && imageCount > 0
            val localImages: List<*> = if (hasAppointment && imageCount == 0) {
                ProductImageDao.getInstance().queryImages("barcode=?", arrayOf(product.sdkProduct.barcode))
            } else {
                emptyList<Any>()
            }
            val count = if (photoCount > 0 && !hasAppointment) {
                photoCount
            } else if (imageCount > 0) {
                imageCount
            } else if (hasAppointment) {
                localImages.size
            } else {
                0
            }
            itemBinding.photoCountTv.visibility = if (count > 0) View.VISIBLE else View.INVISIBLE
            itemBinding.photoCountTv.text = count.toString()
            val placeholder = ImageOptions.getDefaultImageRes(false)
            if (photoCount > 0 && !showRemoteImages) {
                itemBinding.addPhotoTv.visibility = View.GONE
                ImageLoader.with(context).load(product.photos[0] as String)
                    .placeholder(placeholder).error(placeholder).into(itemBinding.photoIv)
                return
            }
            if (imageCount > 0) {
                itemBinding.addPhotoTv.visibility = View.GONE
                val imageUrl = images[0].imageUrl
                ImageLoader.with(context).load(ImageHost.APPOINTMENT_IMAGE_PREFIX + imageUrl)
                    .placeholder(placeholder).error(placeholder).into(itemBinding.photoIv)
                return
            }
            if (hasAppointment) {
                itemBinding.addPhotoTv.visibility = View.GONE
                val path = product.sdkProduct.cover
                if (!path.isNullOrEmpty()) {
                    ImageLoader.with(context).load(ImageHost.getProductImagePrefix() + path)
                        .placeholder(placeholder).error(placeholder).into(itemBinding.photoIv)
                } else {
                    itemBinding.photoIv.setImageResource(placeholder)
                }
            } else {
                itemBinding.addPhotoTv.visibility = View.VISIBLE
                itemBinding.photoIv.setImageDrawable(null)
            }
        }

        fun bind(product: Product, position: Int) {
            this.product = product
            itemBinding.snCountTv.visibility = View.GONE
            itemBinding.indexTv.text = DecimalUtil.formatIndex(position + 1)
            itemBinding.nameTv.text = SellingManager.buildDisplayName(product.sdkProduct, true)
            itemBinding.barcodeTv.text = getString(R.string.label_content_barcode) + " " + product.sdkProduct.barcode
            val attribute4 = product.sdkProduct.attribute4
            itemBinding.attribute4Tv.text = attribute4
            itemBinding.attribute4Tv.visibility = if (attribute4.isNullOrEmpty()) View.GONE else View.VISIBLE
            itemBinding.qtyTv.text = DecimalUtil.format(product.qty)
            bindImages(product)
            itemBinding.photoLl.setOnClickListener { onPhotoClick(product, position) }

            // The station row shows only with bake KDS on and stations loaded. It shows the row's
            // station, else the saved default.
            itemBinding.kdsLl.visibility = if (DeviceUtil.isBakeKdsEnabled() && !kdsResults.isNullOrEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (DeviceUtil.isBakeKdsEnabled() && !kdsResults.isNullOrEmpty()) {
                itemBinding.kdsLl.setOnClickListener { showKdsSelector(product) }
                itemBinding.kdsTv.text = ""
                val defaultBakeKds = AppSettings.getDefaultBakeKds()
                if (product.bakeKds != null) {
                    itemBinding.kdsTv.text = product.bakeKds.showClientNo()
                } else if (defaultBakeKds != null) {
                    itemBinding.kdsTv.text = defaultBakeKds.showClientNo()
                }
                itemBinding.kdsArrowIv.visibility = View.VISIBLE
            }

            if (product.enableSn != null) {
                itemBinding.snLl.visibility = View.VISIBLE
                val selectedCount = product.productSnList?.size ?: 0
                // A single unit shows its SN. Full selection shows "all selected". Otherwise a
                // count shows; example: quantity 3 with 1 SN shows 1.
                if (product.qty.compareTo(BigDecimal.ONE) == 0) {
                    if (!product.productSnList.isNullOrEmpty()) {
                        itemBinding.snTv.text = product.productSnList[0].sn
                    } else {
                        itemBinding.snTv.text = ""
                    }
                } else if (BigDecimal(selectedCount).compareTo(product.qty) == 0) {
                    itemBinding.snTv.text = getString(R.string.has_select_all)
                } else {
                    itemBinding.snCountTv.visibility = View.VISIBLE
                    itemBinding.snCountTv.text = getString(R.string.aicloud_has_choose_num, selectedCount.toString())
                    itemBinding.snTv.text = ""
                }
                itemBinding.snLl.isActivated = BigDecimal(selectedCount).compareTo(product.qty) == 0
                itemBinding.snLl.setOnClickListener { showSnSelector(product, position) }
            } else {
                itemBinding.snLl.visibility = View.GONE
            }

            // 已有预约单且未进入修改状态时，生产 KDS 不可改
            if (hasAppointment && binding!!.updateBtn.visibility == View.GONE) {
                // Replaces the selector listener set above with an empty one, since this check
                // runs after it.
                itemBinding.kdsLl.setOnClickListener { }
                itemBinding.kdsArrowIv.visibility = View.GONE
            }

            // Greetings can be edited unless this is an existing appointment outside edit mode.
            bindGreetings(product, !(hasAppointment && binding!!.updateBtn.visibility != View.VISIBLE))
            bindTags(product, itemBinding.tagPl)
        }
    }

    // 过滤 emoji 等符号
    inner class EmojiInputFilter : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            // Rejects the whole inserted text when any character is a surrogate, as in most emoji,
            // or OTHER_SYMBOL. Returning null keeps the input as typed.
            for (index in start until end) {
                val type = Character.getType(source[index])
                if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                    return ""
                }
            }
            return null
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(appointment: Appointment?): BakeAppointmentDetailFragment {
            val fragment = BakeAppointmentDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable("APPOINTMENT", appointment)
            fragment.arguments = bundle
            return fragment
        }

        // What the callbacks pulled out of this screen read (GreetingsCallback, ProductSnSelectCallback,
        // UploadProductImagesTask, ApplyReceiveConfigRunnable, BakeKdsSelectCallback, RefreshAppointmentAction).
        fun productAdapter(fragment: BakeAppointmentDetailFragment): ProductAdapter? = fragment.productAdapter

        fun productList(fragment: BakeAppointmentDetailFragment): ArrayList<Product> = fragment.products

        /**
         * Each call creates a new Handler bound to the main looper.
         */
        fun uiHandler(fragment: BakeAppointmentDetailFragment): Handler = Handler(Looper.getMainLooper())

        fun applyReceiveConfig(fragment: BakeAppointmentDetailFragment, config: ProductionReceiveStoreConfigDTO) =
            fragment.applyReceiveConfig(config)

        fun bakeKdsResults(fragment: BakeAppointmentDetailFragment): Array<KdsBakeResult>? = fragment.kdsResults

        fun currentAppointment(fragment: BakeAppointmentDetailFragment): Appointment? = fragment.appointment

        /**
         * Replaces the appointment and reloads the form. loadAppointmentOrDefaults adds to
         * products and guiders, so both should be empty first.
         */
        fun showAppointment(fragment: BakeAppointmentDetailFragment, appointment: Appointment?) {
            fragment.appointment = appointment
            fragment.loadAppointmentOrDefaults()
        }
    }
}

/*
 * Runs the pay screen's OK press: handleOK works through a long chain of gates, and most failed
 * gates show a dialog, toast or warning and return false. The chain covers re-entry and lock
 * flags, the invoice and weigh steps, pending orders, the amount tolerance, discount and price
 * limits, per-method permission and verification, customer and shopping-card balances, change, and
 * the price limit. A dialog that approves a step clears couponRunning and sends "OK" to the
 * keyboard, so the whole chain reruns with the new state. When offline pay is allowed together
 * with quick pay or an appointment, the online method and paidTotal are rebuilt from payItems.
 * That method is then sent to a scan, card, face, UnionPay, direct-channel or debt flow, each
 * ending in submitPayment or CouponHelper.continuePay. The private helpers share PayFragment state
 * such as selectedPayMethod, paidTotal, authCode, faceResult, isOffline and facePayCallBack.
 */
@file:JvmName("CheckoutPayHelper")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import app.hang.HangOrderSync
import app.hang.NetworkUtil
import app.takeout.CustomerApi
import callback.OperationCallback
import channel.PayChannelConfig
import cn.leapad.valririo.checkout.vo.DiscountType
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.fjInvoice.FjInvoiceHelper
import cn.valririo.www.mo.PayScanRequest
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPasswordDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.debt.PopDebtPayConfirmation
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import app.order.PendingOrderPaymentDao
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.ThreadUtils
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkVersion
import cn.valririo.www.vo.ThirdPartyDrivePayConfig
import cn.valririo.www.wxfacepay.FacePayCallBack
import app.config.AppState
import app.config.GlobalConfig
import dialog.SdkVersionDialog
import dialogs.CustomerDialogs
import drivepay.DrivePayConfigs
import einvoice.InvoiceService
import logging.AppLog
import logger.AppLogger
import overseas.ErrorCodes
import pay.FacePayHelper
import payment.ThirdPartyPayLauncher
import db.PermissionHelper
import product.ProductEventReporter
import resources.ImageOptions
import sale.SaleHelper
import app.checkout.surcharge.SellingManager
import thirdparty.ThirdPartyPayConfig
import unionpay.isUnionPayCode
import unionpay.startPayment
import version.VersionHelper
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicInteger

/**
 * Shows one download dialog per SdkVersion, taking them from the front of the list, so the
 * caller's list shrinks in place. The next dialog opens only after the current one is dismissed,
 * so downloads run one after another. An empty list does nothing.
 */
private fun PayFragment.downloadFile(sdkVersions: MutableList<SdkVersion>) {
    if (ListUtil.isNotEmpty(sdkVersions)) {
        // Removed before the dialog is shown so that the dismiss listener sees only the versions
        // still to download.
        val sdkVersion = sdkVersions.removeAt(0)
        val sdkVersionDialog: Dialog = SdkVersionDialog(activity, R.style.TransParentDialogStyle, sdkVersion)
        sdkVersionDialog.show()
        // 依次下载剩余的插件
        sdkVersionDialog.setOnDismissListener {
            if (ListUtil.isNotEmpty(sdkVersions)) {
                downloadFile(sdkVersions)
            }
        }
    }
}

/**
 * Gives the installed package's info, or null when it is not installed, because
 * NameNotFoundException is caught here. activity!! throws if the fragment has no activity.
 */
private fun PayFragment.getInstalledPackageInfo(packageName: String): PackageInfo? {
    val packageManager = activity!!.packageManager
    return try {
        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
    } catch (ignored: PackageManager.NameNotFoundException) {
        null
    }
}

/**
 * Opens the card-waiting screen for paidTotal and selectedPayMethod, and its result returns to
 * this fragment under request code 8668. The controls are locked first so that OK cannot start
 * another pass while the screen is up. Nothing happens when the activity is missing or not active.
 */
private fun PayFragment.go2SwingCard() {
    if (activity != null) {
        if ((activity as BaseActivity).isActive()) {
            lockCheckoutControls()
            val request = PayScanRequest(paidTotal, selectedPayMethod)
            val intent = Intent(activity, WaitSwingCardActivity::class.java)
            intent.putExtra("PayScanRequest", request)
            startActivityForResult(intent, 8668)
        }
    }
}

/**
 * Starts a scan for the online payment only while authCode is empty, so a held code makes this a
 * no-op. With scannerType 1 the scanner activity opens, and its result returns under request code
 * 12356. Any other scannerType calls runWithPermission(2) with a block that restores the checkout.
 */
private fun PayFragment.go2ScanQrCode() {
    if (activity != null) {
        if ((activity as BaseActivity).isActive() && StringUtil.isEmpty(authCode)) {
            lockCheckoutControls()
            if (GlobalConfig.scannerType == 1) {
                val request = PayScanRequest(paidTotal, selectedPayMethod)
                val intent = Intent(activity, WaitOnlinePayScannerActivity::class.java)
                intent.putExtra("PayScanRequest", request)
                startActivityForResult(intent, 12356)
            } else {
                runWithPermission(2) {
                    restoreCheckout()
                }
            }
        }
    }
}

/**
 * Alipay face methods first check two helper packages against minimum versions. Missing or older
 * ones are queued and offered for download, and the payment does not start in that pass. For code
 * 99, faceResult null re-inits the face SDK and false means still waiting, so only true goes on.
 * Other codes get a fresh callback. Then the screen switches, loading is shown, the ticket note is
 * set to preSn and the face payment starts for paidTotal.
 */
private fun PayFragment.handleAlipayFacePay(facePayMethod: SdkCustomerPayMethod) {
    // Face methods that are not Alipay skip the package check and go straight to the callback and
    // start steps below.
    if (facePayMethod.isAlipayFacePay) {
        val sdkVersions = ArrayList<SdkVersion>(2)
        val smilePackageInfo = getInstalledPackageInfo("com.alipay.zoloz.smile")
        // The package is queued when it is not installed or when needsUpdate reports its
        // versionName older than the required one.
        if (smilePackageInfo == null || VersionHelper.needsUpdate(smilePackageInfo.versionName, "6.1.46.88")) {
            val sdVersion = SdkVersion()
            sdVersion.url = "https://apk.vendor.example/abcp_release.apk"
            sdVersion.news = "smile插件"
            sdVersion.title = "支付宝刷脸插件下载"
            sdVersion.updateWithoutConfirmation = true
            sdVersion.quiet = 0
            sdkVersions.add(sdVersion)
        }
        val iotPackageInfo = getInstalledPackageInfo("com.alipay.iot.service")
        if (iotPackageInfo == null || VersionHelper.needsUpdate(iotPackageInfo.versionName, "6.0.7")) {
            val iotVersion = SdkVersion()
            iotVersion.url = "https://apk.vendor.example/alipay_Iotservice.apk"
            iotVersion.news = "iot插件"
            // When the first package is already queued, this second dialog gets its own title and
            // asks to confirm (updateWithoutConfirmation false). Alone, it downloads without
            // confirmation, like the first.
            if (ListUtil.isNotEmpty(sdkVersions)) {
                iotVersion.title = "还剩一个刷脸插件需下载"
                iotVersion.okBtnTv = "确认下载"
                iotVersion.updateWithoutConfirmation = false
            } else {
                iotVersion.title = "支付宝刷脸插件下载"
                iotVersion.okBtnTv = "确认下载"
                iotVersion.updateWithoutConfirmation = true
            }
            iotVersion.quiet = 0
            sdkVersions.add(iotVersion)
        }
        if (ListUtil.isNotEmpty(sdkVersions)) {
            val downloadFragment = WarningDialogFragment.newInstance("检测到支付宝刷脸插件未安装")
            downloadFragment.setCanceledOnTouchOutside(true)
            downloadFragment.setPositiveText("现在安装")
            downloadFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onDismiss() {
                }

                override fun onNegative() {
                }

                // Downloads start only on confirm. Dismiss and negative leave the queue unused,
                // and the payment stays unstarted.
                override fun onConfirm(data: Intent?) {
                    downloadFile(sdkVersions)
                }
            })
            downloadFragment.show(this@handleAlipayFacePay)
            // Stops before any payment starts, so the cashier presses OK again once the packages
            // are installed.
            return
        }
    }
    val payMethodCode = facePayMethod.code
    // Example: code 11 builds a new callback and starts at once. Code 99 with faceResult true
    // reuses the callback that initFacePay set up.
    if (payMethodCode == null || payMethodCode != 99) {
        this@handleAlipayFacePay.initFacePayCallBack(facePayMethod)
    } else {
        val result = faceResult
        if (result == null) {
            this@handleAlipayFacePay.showToast(R.string.recall_face_pay)
            // A null faceResult is set by payFail, so the SDK is initialized again before the next
            // attempt.
            FacePayHelper.init(facePayMethod, facePayCallBack)
            return
        }
        if (!result) {
            this@handleAlipayFacePay.showToast(R.string.face_pay_waiting)
            return
        }
    }
    // Screen 2 and the loading dialog are shown before start so that the callback's dismissLoading
    // and navigate calls have something to close.
    FragmentNavigator.navigate(this@handleAlipayFacePay, 2, false)
    this@handleAlipayFacePay.showLoading(this@handleAlipayFacePay.getString(R.string.alipay_del))
    AppState.sellingManager.ticketNote = preSn
    FacePayHelper.start(paidTotal, facePayMethod, "1", facePayCallBack)
}

/**
 * Runs one pass of the OK checks and, if all of them pass, starts the payment. It returns true
 * only when the offline/quick branch reaches the customer refresh or a password check. Every other
 * path returns false, including those that launch a payment. The couponRunning, checkoutLocked and
 * input-lock tests make repeated presses return early.
 */
@JvmName("tryCheckout")
fun PayFragment.handleOK(): Boolean {
    if (this@handleOK.couponRunning) {
        return false
    }
    if (SellingManager.checkoutLocked) {
        return false
    }
    if (this@handleOK.keyboardFragment.isInputLocked()) {
        return false
    }
    // Set before the remaining checks. Callbacks that rerun the pass clear it before sending "OK".
    // canSwitchPay and isOffline are reset so that only the face-pay branch below sets them again.
    couponRunning = true
    canSwitchPay = false
    isOffline = false

    // isBusy is tested after the flags above are set, so a busy return leaves couponRunning true.
    if (isBusy()) {
        return false
    }

    // Precheck and PreCheckHelper make sure the fragment is attached and that totalAmount and at
    // least one pay line exist. payItems[0] is read below on that basis.
    if (!CheckoutPrecheck.checkPreconditions(this@handleOK)) {
        return false
    }

    if (!PreCheckHelper.isValid(this@handleOK)) {
        return false
    }

    // The event is logged with the current customer and flushed at once, before any gate can stop
    // the pass.
    ProductEventReporter.get().log(11000002L, this@handleOK.checkoutData.customer)
    ProductEventReporter.get().flush()

    // Filled from the debt subject's balance in the -701 branch and compared with paidTotal there.
    var isLose: BigDecimal? = null
    // Only the first matching branch runs: the invoice step, then the weigh step, then the deposit
    // and pending-order checks. The third branch may fall through and let the pass continue.
    when {
        // No invoice on the sale gives a warning and ends the pass, so OK has to be pressed again
        // after the invoice is set.
        FjInvoiceHelper.isEnabled() && this@handleOK.checkoutData.invoice == null -> {
            AiRegisterUploader.upload(this@handleOK)
            return false
        }
        // needsWeighing turns false once this ticket's weigh dialog was confirmed, so the rerun
        // started by that dialog gets past this branch.
        DeviceUtil.isWeightingEnabled() && AppState.weighEnabled && BitmapUtil.needsWeighing(this@handleOK) -> {
            BitmapUtil.startWeighing(this@handleOK, null)
            return false
        }
        InvoiceService.canIssueInvoice() && AppState.weighEnabled -> {
            val invoiceItems = AppState.sellingManager.sellingData.products
            // In prepay mode, a sale mixing taxable and tax-free items cannot take a deposit.
            if (this@handleOK.prepayMode && InvoiceService.hasTaxableAndFreeTaxItems(invoiceItems)) {
                this@handleOK.showToast(R.string.mix_tax_type_forbit_receive_the_deposit)
                return false
            }
            val currentMode = AppState.sellingManager.sellMode
            // In sell mode 1, or in mode 13 with prepay, an open pending order is opened and the
            // pass stops.
            if (currentMode == 1 || (this@handleOK.prepayMode && currentMode == 13)) {
                if (PendingOrderPaymentDao.hasPendingOrder(this@handleOK)) {
                    PendingOrderPaymentDao.openPendingOrder(this@handleOK, null)
                    return false
                }
            }
        }
    }

    // 删除挂单
    if (ListUtil.isNotEmpty(this@handleOK.appointmentUids)) {
        // One delete request is sent per uid, all under the same tag (task key plus payTag).
        // counter starts at the number of uids, one per request. This pass returns false without
        // paying.
        this@handleOK.showLoading("删除挂单中...")
        this@handleOK.counter = AtomicInteger(this@handleOK.appointmentUids.size)
        for (appointmentUid in this@handleOK.appointmentUids) {
            // appointmentUid!! throws if the list holds a null uid.
            HangOrderSync.deleteHangOrderTemp(appointmentUid!!, this@handleOK.getTaskKey() + this@handleOK.payTag)
        }
        this@handleOK.addRequestTag(this@handleOK.getTaskKey() + this@handleOK.payTag)
        return false
    }

    // 收款金额检查
    val firstLoadFlag = this@handleOK.firstLoad
    // This is a tolerance check: both the over-payment and the under-payment are compared with
    // loginPayLimit. Example: base 100 with payments 60 + 30, prepaid card 5 and subsidy 0 gives a
    // sum of 95. That is an under-payment of 5, which fails when the limit is 1. The check is
    // skipped on first load, in prepay mode and while no limit is set. Cash taken above the amount
    // due is change, not an over-payment.
    if (!firstLoadFlag && !this@handleOK.prepayMode && this@handleOK.loginPayLimit != null) {
        // Only the first two pay lines enter the sum, along with the prepaid card and subsidy
        // amounts.
        val firstPayAmount = this@handleOK.payItems[0].amount
        val secondPayAmount = if (this@handleOK.payItems.size > 1) this@handleOK.payItems[1].amount else BigDecimal.ZERO
        val currentBaseAmount = this@handleOK.baseAmount
        val maxLoginAmount = this@handleOK.loginPayLimit
        AppLog.i("firstPay=$firstPayAmount" + "secondPay=" + secondPayAmount + "prepaidCardAmount=" + this@handleOK.prepaidCardAmount + "firstOriginalAmount=" + currentBaseAmount + "maxAmountError" + maxLoginAmount)
        AppLog.i("firstPayadd=" + firstPayAmount.add(secondPayAmount).add(this@handleOK.prepaidCardAmount))
        var paidAmount = firstPayAmount.add(secondPayAmount).add(this@handleOK.prepaidCardAmount).add(this@handleOK.subsidyAmount)
        // Example: base 100 and a code-1 line of 120 give a sum of 120, which is capped to 100, so
        // the difference is 0 and the check passes.
        if (paidAmount.compareTo(currentBaseAmount) > 0 && this@handleOK.payItems.any { it.payMethod.code == 1 }) {
            paidAmount = currentBaseAmount
        }
        // compareTo is positive only when a difference is strictly above loginPayLimit. Example:
        // limit 1, base 100, paid 101 gives a difference of 1, compareTo 0, and the check passes.
        // Paid 101.5 fails.
        val overpay = paidAmount.subtract(currentBaseAmount).compareTo(maxLoginAmount)
        val underpay = currentBaseAmount.subtract(paidAmount).compareTo(maxLoginAmount)
        if (overpay > 0 || underpay > 0) {
            WarningDialogFragment.newInstance(this@handleOK.getString(R.string.checkout_check), this@handleOK.getString(R.string.checkout_check_desc)).show(this@handleOK)
            return false
        } else if (this@handleOK.couponAmount2 != null && this@handleOK.cashAmount.compareTo(this@handleOK.couponAmount2) < 0) {
            WarningDialogFragment.newInstance(this@handleOK.getString(R.string.discount_check), this@handleOK.getString(R.string.discount_check_desc)).show(this@handleOK)
            return false
        }
    }

    // 折扣与授权检查
    var discountRate = this@handleOK.cashAmount
    if (discountRate.compareTo(DecimalUtil.ZERO) == 0) {
        val discountResult = this@handleOK.checkoutData.discountResult
        if (discountResult != null) {
            for (discountBasketItem in discountResult.discountBasketItems) {
                val discountCompositeList = discountBasketItem.groupDiscountComposites()
                if (ListUtil.isNotEmpty(discountCompositeList)) {
                    for (discountComposite in discountCompositeList) {
                        if (discountComposite != null && discountComposite.discount.compareTo(DecimalUtil.ZERO) != 0 && discountComposite.discountType == DiscountType.ENTIRE_DISCOUNT) {
                            discountRate = discountComposite.discount
                            break
                        }
                    }
                }
                if (discountRate.compareTo(DecimalUtil.ZERO) != 0) {
                    break
                }
            }
        }
    }
    val lowestDiscountValue = this@handleOK.cashierLowestDiscount
    // The lowest discount is cut to an integer before comparing. Example: lowest 80 and rate 70
    // give 80 > 70, so a warning is shown and authorization 222222 is asked for with the rate as
    // the amount. Rate 85 passes.
    if (lowestDiscountValue != null && BigDecimal(lowestDiscountValue.toInt()).compareTo(discountRate) > 0) {
        this@handleOK.showWarning(this@handleOK.getString(R.string.lowest_discount_warning, "" + this@handleOK.cashierLowestDiscount.toInt(), DecimalUtil.format(this@handleOK.cashAmount)))
        val authFragment = AuthDialogFragment.newInstance(222222L)
        authFragment.setAmount(discountRate)
        authFragment.setCallback(object : AuthDialogFragment.AuthCallback {
            override fun onAuthorized(cashier: SdkCashier) {
                // The authorizing cashier's lowest discount and lowest price replace the current
                // ones, so the rerun compares against that cashier's limits. Cancel leaves the
                // pass stopped.
                this@handleOK.cashierLowestDiscount = cashier.lowestDiscount
                this@handleOK.lowestPrice = cashier.lowestPrice
                this@handleOK.couponRunning = false
                this@handleOK.sendKeyboardInput("OK")
            }

            override fun onCancel() {
            }
        })
        authFragment.show(this@handleOK)
        return false
    }

    if (!EventLogger.check(this@handleOK)) {
        return false
    }
    val lowestPriceValue = this@handleOK.lowestPrice
    // The amount taken off is base minus base times cashAmount over 100. Example: base 200 and
    // cashAmount 90 give 200 − 180 = 20. A lowestPrice of 10 is below 20, so authorization 222223
    // is asked for.
    val afterDiscountAmount = this@handleOK.baseAmount.subtract(this@handleOK.baseAmount.multiply(this@handleOK.cashAmount).divide(DecimalUtil.HUNDRED))
    // Same pattern as the discount check, using auth code 222223. lowestPrice is the most that may
    // be taken off, and afterDiscountAmount is the amount taken off. After authorization both
    // limits are replaced and the whole pass reruns.
    if (lowestPriceValue != null && lowestPriceValue.compareTo(afterDiscountAmount) < 0) {
        this@handleOK.showWarning(this@handleOK.getString(R.string.lowest_price_warning, "" + this@handleOK.lowestPrice.toString(), DecimalUtil.format(afterDiscountAmount)))
        val authFragment = AuthDialogFragment.newInstance(222223L)
        authFragment.setAmount(afterDiscountAmount)
        authFragment.setCallback(object : AuthDialogFragment.AuthCallback {
            override fun onAuthorized(cashier: SdkCashier) {
                this@handleOK.lowestPrice = cashier.lowestPrice
                this@handleOK.cashierLowestDiscount = cashier.lowestDiscount
                this@handleOK.couponRunning = false
                this@handleOK.sendKeyboardInput("OK")
            }

            override fun onCancel() {
            }
        })
        authFragment.show(this@handleOK)
        return false
    }

    // 支付方式权限校验
    for (i in 0 until this@handleOK.payItems.size) {
        val payMethod = this@handleOK.payItems[i].payMethod
        if (!PermissionHelper.hasPayAuth(payMethod.code, this@handleOK.cashier)) {
            val authFragment = AuthDialogFragment.newInstance(
                -1L,
                this@handleOK.getString(R.string.current_cashier_not_allow_payment, payMethod.displayName),
                this@handleOK.getString(R.string.the_way_cashier_payment_auth)
            )
            authFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthorized(cashier: SdkCashier) {
                    this@handleOK.cashier = cashier
                    this@handleOK.couponRunning = false
                    this@handleOK.sendKeyboardInput("OK")
                }

                override fun onCancel() {
                }
            })
            authFragment.show(this@handleOK)
            return false
        } else if (ErrorCodes.needsVerify(payMethod)) {
            val verify = ErrorCodes.getVerifyResult(payMethod)
            if (verify == null) {
                this@handleOK.showLoading(R.string.verifying)
                ErrorCodes.verify(payMethod, this@handleOK.payItems[i].amount, object : OperationCallback {
                    override fun error(msg: String?) {
                        this@handleOK.dismissLoading()
                        this@handleOK.showWarning(msg ?: this@handleOK.getString(R.string.http_error_pay))
                        this@handleOK.restoreCheckout()
                        this@handleOK.couponRunning = false
                    }

                    // On success continuePay runs directly, so the checks after this point are not
                    // repeated for this press.
                    override fun success() {
                        this@handleOK.dismissLoading()
                        this@handleOK.restoreCheckout()
                        CouponHelper.continuePay(this@handleOK)
                        this@handleOK.couponRunning = false
                    }
                })
                return false
            } else if (!verify) {
                val warningDialogFragment = SimpleWarningDialogFragment.newInstance(R.string.no_overseas_payment_services)
                warningDialogFragment.setCanceledOnTouchOutside(true)
                warningDialogFragment.show(this@handleOK)
                return false
            }
        }
        // A method with a non-empty tipMsg shows it and stops the pass. This is tested again on
        // every pass for each line that got past the checks above.
        if (!TextUtils.isEmpty(payMethod.tipMsg)) {
            val warningDialogFragment = SimpleWarningDialogFragment.newInstance(payMethod.tipMsg)
            warningDialogFragment.setCanceledOnTouchOutside(true)
            warningDialogFragment.show(this@handleOK)
            return false
        }
    }

    // 会员与购物卡检查
    if (this@handleOK.totalAmount.signum() > 0 || SaleHelper.getCouponStatus(this@handleOK.checkoutData.discountResult) == null) {
        for (i in 0 until this@handleOK.payItems.size) {
            val payItem = this@handleOK.payItems[i]
            val payMethod = payItem.payMethod
            // Without a customer, codes 2 and 19 stop with the no-customer dialog, and other lines
            // skip the card checks.
            if (this@handleOK.checkoutData.customer == null) {
                val customerPayCode = payMethod.code
                if (customerPayCode != null && (customerPayCode == 2 || customerPayCode == 19)) {
                    CustomerDialogs.showNoCustomer(this@handleOK.activity as BaseActivity?)
                    return false
                }
                continue
            }
            val shoppingCardCode = payMethod.code
            if (shoppingCardCode != null && shoppingCardCode == 19) {
                // No loaded shopping-card costs starts a customer sync and ends the pass, so OK
                // must be pressed again once the costs are loaded.
                if (ListUtil.isEmpty(this@handleOK.shoppingCardCosts2)) {
                    CustomerSyncHelper.syncCustomer(this@handleOK)
                    return false
                }
                // The card amount must fit both the summed card balances and changeAmount.
                // Example: balances 30 + 20 = 50 and a line of 60 give the balance warning showing
                // 50.
                val scAmount = payItem.amount
                var balanceTotal = BigDecimal.ZERO
                val shoppingCardCosts = this@handleOK.shoppingCardCosts2
                if (shoppingCardCosts != null) {
                    for (scc in shoppingCardCosts) {
                        balanceTotal = balanceTotal.add(scc.balance)
                    }
                }
                if (scAmount.compareTo(balanceTotal) > 0) {
                    this@handleOK.showWarning(this@handleOK.getString(R.string.shopping_card_balance_warn, DecimalUtil.format(balanceTotal)))
                    return false
                } else if (scAmount.compareTo(this@handleOK.changeAmount) > 0) {
                    this@handleOK.showWarning(this@handleOK.getString(R.string.exceed_max_shopping_card_amount, DecimalUtil.format(this@handleOK.changeAmount)))
                    return false
                }
            }
        }
    }

    // 金额与找零校验
    if (this@handleOK.cashAmount.compareTo(BigDecimal.ZERO) < 0) {
        this@handleOK.showWarning(ImageOptions.getString(R.string.order_can_not_less_than) + DecimalUtil.format(this@handleOK.cashAmount3))
        return false
    }
    // Change is read back from the text shown on screen. Negative change stops a sale with a
    // positive amount. Positive change needs a code-1 line. Example: due 50 with one code-2 line
    // of 60 gives change 10 and no code-1 line, so the pass is blocked.
    val changeValue = DecimalUtil.parse(this@handleOK.changeTv.text.toString())
    if (changeValue.signum() == -1 && this@handleOK.checkoutData.amount.compareTo(BigDecimal.ZERO) > 0) {
        this@handleOK.showToast(R.string.ticket_money_less)
        return false
    } else if (changeValue.signum() == 1) {
        var cashExists = false
        for (i in 0 until this@handleOK.payItems.size) {
            val pm = this@handleOK.payItems[i].payMethod
            if (pm.code != null && pm.code.toInt() == 1) {
                cashExists = true
                break
            }
        }
        if (!cashExists) {
            this@handleOK.showToast(R.string.pay_method_cannot_change)
            return false
        }
    }

    // With the price limit on, any positive cashAmount blocks the pass.
    if (GlobalConfig.priceLimitEnabled && this@handleOK.cashAmount.compareTo(DecimalUtil.ZERO) > 0) {
        this@handleOK.showToast(R.string.modify_price_limit)
        return false
    }

    val sellingManager = AppState.sellingManager
    // An appointment counts when one was applied or when the sell mode is 13.
    val isAppointment = sellingManager.appointmentApplied || sellingManager.sellMode == 13
    val isOfflineAllowed = this@handleOK.isOfflineAllowed
    // This branch returns on every path inside it, so the FileUtil calls after it run only when
    // the condition is false.
    if (isOfflineAllowed && (this@handleOK.isQuickPayAllowed || isAppointment)) {
        // totalPoints sums the positive amounts of code 2 and 19 lines. hasCustomerOrDiscount is
        // also set by a customer-pass product discount or by a positive subsidy.
        var totalPoints = BigDecimal.ZERO
        var hasCustomerOrDiscount = false
        for (i in 0 until this@handleOK.payItems.size) {
            val payItem = this@handleOK.payItems[i]
            val payMethod = payItem.payMethod
            if (payMethod.code != null && (payMethod.code.toInt() == 2 || payMethod.code.toInt() == 19)) {
                if (payItem.amount.compareTo(BigDecimal.ZERO) > 0) {
                    totalPoints = payItem.amount.add(totalPoints)
                    hasCustomerOrDiscount = true
                }
            }
        }
        if (!hasCustomerOrDiscount) {
            for (product in this@handleOK.checkoutData.products) {
                if (product.discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                    hasCustomerOrDiscount = true
                }
            }
        }
        if (BigDecimal.ZERO.compareTo(this@handleOK.subsidyAmount) < 0) {
            hasCustomerOrDiscount = true
        }
        // Without a pending pay, a customer-linked sale first refreshes the customer and returns
        // true. When offline, no request is sent, yet true is still returned.
        if (!this@handleOK.hasPendingPay && hasCustomerOrDiscount && CheckoutUiHelper.isCustomerRefreshAllowed()) {
            if (NetworkUtil.isConnected()) {
                this@handleOK.showLoading(R.string.customer_refrush)
                val taskKey = this@handleOK.getTaskKey() + "searchCustomers"
                CustomerApi.searchCustomer("" + this@handleOK.checkoutData.customer.uid, taskKey)
                this@handleOK.addRequestTag(taskKey)
            }
            return true
        }
        // isScanning is true only while a pay is pending on a supported device, and it skips the
        // combined-pay prompt.
        val isScanning = this@handleOK.hasPendingPay && DeviceUtil.isDeviceSupported()
        // handleCombinedPay returning false stops the pass. Its negative button either turns on
        // auto points and reruns OK, or closes the checkout. Confirm with no data opens the
        // customer chooser, and with data it ticks the combine-pay box by a click.
        if (hasCustomerOrDiscount && totalPoints.compareTo(BigDecimal.ZERO) > 0 && !CheckoutUiHelper.isPointsDisabled() && this@handleOK.checkoutData.amount.compareTo(BigDecimal.ZERO) > 0 && !isScanning) {
            if (!CheckoutUiHelper.handleCombinedPay(this@handleOK, totalPoints, object : BaseDialogFragment.DialogCallback {
                    override fun onNegative() {
                        if (CheckoutUiHelper.isAutoPointsEnabled()) {
                            CheckoutUiHelper.setAutoPoints(true)
                            this@handleOK.couponRunning = false
                            this@handleOK.sendKeyboardInput("OK")
                        } else {
                            this@handleOK.closeCheckout()
                        }
                    }

                    override fun onConfirm(data: Intent?) {
                        if (data == null) {
                            CustomerDialogs.showCustomerChoose(this@handleOK.activity as BaseActivity?, this@handleOK.checkoutData.customer)
                        } else if (!this@handleOK.combinePayCb.isChecked()) {
                            this@handleOK.combinePayCb.performClick()
                        }
                    }

                    override fun onDismiss() {
                    }
                })) {
                return false
            }
        }
        if (!CheckoutUiHelper.checkPayments(this@handleOK)) {
            return false
        }
        val currentCustomer = AppState.sellingManager.sellingData.customer
        // On Landi devices, a prepaid card cost owned by the current customer also asks for the
        // password.
        var needsPassword = hasCustomerOrDiscount
        if (DeviceUtil.isLandiDevice() && ListUtil.isNotEmpty(this@handleOK.prepaidCardCosts) && currentCustomer != null) {
            var foundCurrentCustomer = false
            for (prepaidCardCost in this@handleOK.prepaidCardCosts) {
                if (prepaidCardCost.customerUid == currentCustomer.uid) {
                    foundCurrentCustomer = true
                    break
                }
            }
            needsPassword = hasCustomerOrDiscount || foundCurrentCustomer
        }
        // Promotions are applied when no password is needed and reset otherwise, before the
        // password step below.
        if (!needsPassword) {
            CheckoutUiHelper.applyPromotions(this@handleOK)
        } else {
            CheckoutUiHelper.resetPromotions(this@handleOK)
        }

        // balanceIsOver, an applied appointment with no points used, skips both password checks.
        val balanceIsOver = AppState.sellingManager.appointmentApplied && totalPoints == BigDecimal.ZERO
        val requirePassword = CheckoutUiHelper.isPasswordRequired()
        // A fast repeat click returns true without a dialog. When the dialog is verified, the
        // customer-loaded flag is cleared, the controls are restored and continuePay runs
        // directly.
        if (requirePassword && (hasCustomerOrDiscount || needsPassword) && !balanceIsOver) {
            if (!ClickUtil.isFastClick()) {
                this@handleOK.lockCheckoutControls()
                val passwordCallback = object : CustomerPasswordDialogFragment.OnVerifyListener {
                    override fun onVerified() {
                        CheckoutUiHelper.setCustomerLoaded(false)
                        this@handleOK.restoreCheckout()
                        CouponHelper.continuePay(this@handleOK)
                        this@handleOK.couponRunning = false
                    }

                    override fun onCancel() {
                        this@handleOK.restoreCheckout()
                    }
                }
                CustomerDialogs.showPasswordCheck(
                    this@handleOK.activity as BaseActivity?,
                    this@handleOK.checkoutData.customer,
                    CheckoutUiHelper.getPasswordPolicy(),
                    passwordCallback
                )
                return true
            } else {
                return true
            }
        } else if (CheckoutUiHelper.isPasswordRequiredOnZero() && !hasCustomerOrDiscount && !balanceIsOver) {
            if (!ClickUtil.isFastClick()) {
                this@handleOK.lockCheckoutControls()
                val passwordCallback = object : CustomerPasswordDialogFragment.OnVerifyListener {
                    override fun onVerified() {
                        CheckoutUiHelper.setPointsLoaded(false)
                        this@handleOK.restoreCheckout()
                        CouponHelper.continuePay(this@handleOK)
                        this@handleOK.couponRunning = false
                    }

                    override fun onCancel() {
                        this@handleOK.restoreCheckout()
                        if (this@handleOK.customer != null) {
                            // On cancel with a customer present, a type-0 CustomerEvent is posted
                            // on the bus after 150 ms.
                            ThreadUtils.postDelayed({
                                val customerEvent = CustomerEvent()
                                customerEvent.setType(0)
                                BusProvider.getInstance().post(customerEvent)
                            }, 150L)
                        }
                    }
                }
                CustomerDialogs.showPasswordCheck(
                    this@handleOK.activity as BaseActivity?,
                    this@handleOK.checkoutData.customer,
                    CheckoutUiHelper.getZeroPasswordPolicy(),
                    passwordCallback
                )
                return true
            } else {
                return true
            }
        }
        // The first pay line whose code is in thirdPartyCodes and enabled ends the pass with
        // false, whether or not a payment launched. Without a network nothing is shown for it.
        if (CheckoutUiHelper.hasThirdPartyPay()) {
            for (i in 0 until this@handleOK.payItems.size) {
                val payItem = this@handleOK.payItems[i]
                val payMethod = payItem.payMethod
                val payCode = payMethod.code
                if (AppState.thirdPartyCodes.contains(payCode)) {
                    val enabledFlag = AppState.isThirdPartyEnabled(ThirdPartyPayConfig.HAS_THIRD_PARTY_PAY, payMethod)
                    if (enabledFlag) {
                        if (NetworkUtil.isConnected()) {
                            // Brands other than landiERP need a positive total for an online
                            // third-party payment.
                            if (!GlobalConfig.brand.equals("landiERP") && this@handleOK.totalAmount.compareTo(BigDecimal.ZERO) <= 0) {
                                this@handleOK.showToast(R.string.online_pay_more_than_zero)
                                return false
                            }
                            val payAmount = payItem.amount
                            // A code-1 line sends totalAmount rather than its own amount.
                            val actualPayAmount: BigDecimal = if (payCode != null && payCode.toInt() == 1) {
                                this@handleOK.totalAmount
                            } else {
                                payAmount
                            }
                            var orderInfo: String? = null
                            // orderInfo is built only for the landiERP brand and stays null
                            // otherwise.
                            if (GlobalConfig.brand == "landiERP") {
                                orderInfo = this@handleOK.checkoutState.buildOrderInfo(payMethod.name)
                                AppLog.debug("dbg", "orderInfo = $orderInfo")
                            }

                            // A single landiERP line with code 1, 2 or 48 only refreshes the app
                            // configuration and launches nothing.
                            if (this@handleOK.isLandiSinglePayCode(payCode)) {
                                this@handleOK.refreshAppState(this@handleOK.preSn, payMethod)
                            } else {
                                var secondPayMethod: SdkCustomerPayMethod? = null
                                var secondPayAmount: BigDecimal? = null
                                // With two lines, 1 - i picks the other line: i = 0 gives 1 and i
                                // = 1 gives 0. That line goes along as the second method and
                                // amount.
                                if (this@handleOK.payItems.size == 2) {
                                    secondPayMethod = this@handleOK.payItems[1 - i].payMethod
                                    secondPayAmount = this@handleOK.payItems[1 - i].amount
                                }
                                ThirdPartyPayLauncher.launch(
                                    this@handleOK.activity,
                                    this@handleOK,
                                    this@handleOK.preSn,
                                    actualPayAmount,
                                    payMethod,
                                    secondPayMethod,
                                    secondPayAmount,
                                    AppState.sellingManager.sellingData.paymentId,
                                    orderInfo
                                )
                            }
                        }
                        return false
                    }
                }
            }
        }
        // Unless an online payment has already succeeded, the online method and amount are rebuilt
        // from payItems. With two payments, the first online entry wins.
        if (!this@handleOK.onlinePaySuccess) {
            this@handleOK.selectedPayMethod = null
            this@handleOK.paidTotal = BigDecimal.ZERO
            if (this@handleOK.payItems.size == 2) {
                val firstPayMethod = this@handleOK.payItems[0].payMethod
                val secondPayMethod = this@handleOK.payItems[1].payMethod
                if (firstPayMethod.isOnlinePay) {
                    this@handleOK.selectedPayMethod = firstPayMethod
                    this@handleOK.paidTotal = this@handleOK.paidTotal.add(this@handleOK.payItems[0].amount)
                } else if (secondPayMethod.isOnlinePay) {
                    this@handleOK.selectedPayMethod = secondPayMethod
                    this@handleOK.paidTotal = this@handleOK.paidTotal.add(this@handleOK.payItems[1].amount)
                }
            } else if (this@handleOK.payItems.size == 1) {
                // With one line, its method comes through getPayMethod(0) and becomes the online
                // method only if it is online.
                val tempPayMethod = this@handleOK.getPayMethod(0)
                if (tempPayMethod.isOnlinePay) {
                    this@handleOK.selectedPayMethod = tempPayMethod
                    this@handleOK.paidTotal = this@handleOK.payItems[0].amount
                }
            }
        }
        val loggedPayMethod = this@handleOK.selectedPayMethod
        AppLogger.get().log("收银流程onlinePayMethod：", (if (loggedPayMethod == null) "null" else loggedPayMethod.code), ";onlinePaySuccess = " + this@handleOK.onlinePaySuccess + ";paidTotal=" + DecimalUtil.format(this@handleOK.paidTotal) + ";firstPay=" + DecimalUtil.format(this@handleOK.payItems[0].amount))
        // An online method not yet paid with a positive total is sent to its flow, and the pass
        // returns false. A total of zero or less falls through to the check below.
        if (this@handleOK.selectedPayMethod != null && !this@handleOK.onlinePaySuccess) {
            if (this@handleOK.totalAmount.compareTo(BigDecimal.ZERO) > 0) {
                if (NetworkUtil.isConnected()) {
                    val selectedPayMethod = this@handleOK.selectedPayMethod
                    val code = selectedPayMethod.code
                    // 14、15 以及非银联的 clientscanpos 支付方式直接进入在线支付界面
                    val directOnlinePay = code == 15 || code == 14 ||
                        (selectedPayMethod.name.contains("clientscanpos") && !isUnionPayCode(selectedPayMethod.code.toInt()))
                    // Branches are tried top to bottom. The face test comes before the numeric
                    // codes, so a face method is sent to face pay whatever its code.
                    when {
                        directOnlinePay -> {
                            // When navigateToOnlinePay returns 0, the payment is continued at
                            // once.
                            if (FragmentNavigator.navigateToOnlinePay(this@handleOK, selectedPayMethod) == 0) {
                                CouponHelper.continuePay(this@handleOK)
                            }
                        }
                        code == -10004 -> this@handleOK.go2ScanQrCode()
                        selectedPayMethod.isWxFacePay || selectedPayMethod.isAlipayFacePay || selectedPayMethod.isTorteMex -> {
                            this@handleOK.handleAlipayFacePay(selectedPayMethod)
                            // isOffline is set after starting the face flow. Only code 99 lets the
                            // cashier switch pay method.
                            this@handleOK.isOffline = true
                            if (this@handleOK.selectedPayMethod.code == 99) {
                                this@handleOK.canSwitchPay = true
                            }
                        }
                        code == -502 -> this@handleOK.go2ScanQrCode()
                        code == -503 -> DirectPayHelper.startPay(this@handleOK)
                        code == -501 -> DirectPayHelper.startPay(this@handleOK)
                        isUnionPayCode(code.toInt()) -> {
                            val payConfig = DrivePayConfigs.getConfig(code.toInt())
                            // UnionPay starts only with a drive-pay config whose clienttype begins
                            // with "LD_AxPOS_A8S". Otherwise a warning is shown.
                            if (payConfig != null && payConfig.clienttype.startsWith("LD_AxPOS_A8S")) {
                                this@handleOK.startUnionPay(payConfig)
                            } else {
                                this@handleOK.showWarning("云端配置")
                            }
                        }
                        PayChannelConfig.isDirectChannel(code.toInt()) -> {
                            // Direct channels either scan or launch the channel's pay app,
                            // depending on isScanChannel.
                            if (PayChannelConfig.isScanChannel(code.toInt())) {
                                this@handleOK.go2ScanQrCode()
                            } else {
                                DirectPayHelper.startPay(this@handleOK)
                            }
                        }
                        code == -2009 -> this@handleOK.go2SwingCard()
                        code == -700 -> this@handleOK.showDebtPayConfirmation()
                        code == -701 -> {
                            // 挂账
                            if (AppState.sellingManager.sellingData.debtSubject == null) {
                                this@handleOK.showWarning("挂账人员出现错误!")
                            }
                            val debtPerson = AppState.sellingManager.sellingData.debtSubject
                            if (debtPerson != null) {
                                isLose = debtPerson.accountBalance
                            }
                            if (isLose != null && isLose.compareTo(this@handleOK.paidTotal) >= 0) {
                                ThreadUtils.handler().post {
                                    this@handleOK.onlinePayCode = "-701"
                                    this@handleOK.submitPayment()
                                }
                            } else {
                                this@handleOK.showWarning("挂账余额不足!")
                            }
                        }
                        else -> {
                            // Codes matched by no branch both start a scan and navigate to the
                            // online pay screen.
                            this@handleOK.go2ScanQrCode()
                            FragmentNavigator.navigateToOnlinePay(this@handleOK, selectedPayMethod)
                        }
                    }
                } else {
                    NetWarningDialogFragment.newInstance().show(this@handleOK)
                }
                return false
            }

            // With a zero or lower total, a locked keyboard and no coupon status stop the pass.
            // Otherwise it falls through to continuePay.
            if (this@handleOK.keyboardFragment.isInputLocked() && SaleHelper.getCouponStatus(this@handleOK.checkoutData.discountResult) == null) {
                this@handleOK.showToast(R.string.online_pay_more_than_zero)
                return false
            }
        }
        // Reached with no online method, with an online payment already made, or with a zero total
        // that was not blocked above.
        CouponHelper.continuePay(this@handleOK)
        return false
    }

    // Each case that reaches this point calls exactly one FileUtil method, and each of those calls
    // continuePay. The case with offline and quick pay both allowed is handled in the branch
    // above.
    if (!isOfflineAllowed && !this@handleOK.isQuickPayAllowed) {
        if (ListUtil.isNotEmpty(this@handleOK.ticketTags)) {
            FileUtil.loadPayments(this@handleOK, 0)
        } else {
            FileUtil.loadPaymentsWithMode(this@handleOK, 0, 1)
        }
    } else if (!isOfflineAllowed) {
        if (ListUtil.isNotEmpty(this@handleOK.ticketTags)) {
            FileUtil.loadPayments(this@handleOK, 1)
        } else {
            FileUtil.loadPaymentsWithMode(this@handleOK, 2, 1)
        }
    } else if (!this@handleOK.isQuickPayAllowed) {
        FileUtil.loadPaymentsWithMode(this@handleOK, 1, 1)
    }
    return false
}

/**
 * Marks the face SDK as waiting (faceResult false) so that handleAlipayFacePay shows the waiting
 * toast until the callback sets true. The callback is built once and reused, then the SDK is
 * initialized.
 */
fun PayFragment.initFacePay(facePayMethod: SdkCustomerPayMethod) {
    AppLog.i("initFacePay")
    faceResult = false
    isOffline = false
    if (facePayCallBack == null) {
        initFacePayCallBack(facePayMethod)
    }
    FacePayHelper.init(facePayMethod, facePayCallBack)
}

/**
 * Refreshes the app configuration through ManagerApp.
 */
private fun PayFragment.refreshAppState(sn: String, sdkCustomerPayMethod: SdkCustomerPayMethod) {
    ManagerApp.getInstance().refreshConfig()
}

/**
 * Builds the callback that handleAlipayFacePay and initFacePay pass to FacePayHelper. An empty
 * faceCode only sets faceResult to true. A non-empty one is submitted as the online pay code on
 * the UI thread. A failure resets faceResult to null so the next attempt initializes again.
 */
private fun PayFragment.initFacePayCallBack(facePayMethod: SdkCustomerPayMethod) {
    facePayCallBack = object : FacePayCallBack {
        override fun brushFaceSuccess(faceCode: String, extInfo: String?) {
            AppLog.i("initFacePay brushFaceSuccess faceCode = $faceCode, extInfo = $extInfo")
            if (faceCode == "") {
                faceResult = true
            } else {
                isOffline = false
                val activity: Activity? = this@initFacePayCallBack.activity
                // The UI work is skipped when the fragment has no activity. For code 99,
                // selectedPayMethod becomes the method with code 11, and if none exists the screen
                // warns and submits nothing.
                activity?.runOnUiThread {
                    dismissLoading()
                    FragmentNavigator.navigate(this@initFacePayCallBack, 13, false)
                    val code = facePayMethod.code
                    if (code != null && code.toInt() == 99) {
                        val sdkCustomerPayMethod: SdkCustomerPayMethod? = AppState.getPayMethodByCode(11)
                        if (sdkCustomerPayMethod == null) {
                            showWarning("不支持支付宝刷脸支付")
                            return@runOnUiThread
                        }
                        sdkCustomerPayMethod.code
                        selectedPayMethod = sdkCustomerPayMethod
                    }
                    // faceCode becomes onlinePayCode and extInfo becomes customerPhone before
                    // submitPayment reads them.
                    onlinePayCode = faceCode
                    customerPhone = extInfo
                    changeKeyboardFaceState(true)
                    submitPayment()
                }
            }
        }

        // faceResult null makes the next handleAlipayFacePay run init again. Screen 13 is shown
        // with true here and with false on success.
        override fun payFail(msg: String) {
            AppLog.i("initFacePay payFail")
            isOffline = false
            faceResult = null
            val activity: Activity? = this@initFacePayCallBack.activity
            activity?.runOnUiThread {
                dismissLoading()
                if (StringUtil.hasText(msg)) {
                    showWarning(msg)
                    AppLogger.get().log(msg)
                }
                FragmentNavigator.navigate(this@initFacePayCallBack, 13, true)
            }
        }
    }
}

/**
 * True only for the landiERP brand with exactly one pay line and code 1, 2 or 48. Example: one
 * line with code 2 gives true, and two lines give false.
 */
private fun PayFragment.isLandiSinglePayCode(payCode: Int): Boolean {
    return if (GlobalConfig.brand == "landiERP") {
        payItems.size == 1 && (payCode == 1 || payCode == 2 || payCode == 48)
    } else false
}

/**
 * Shows paidTotal and the debt subject for confirmation. A true result stores the password, puts a
 * deepCopy of the subject into checkoutData, sets authCode to the person uid and posts
 * submitPayment. A false result changes nothing.
 */
private fun PayFragment.showDebtPayConfirmation() {
    val value = DecimalUtil.format(paidTotal)
    val pop = PopDebtPayConfirmation.create(value, debtSubject)
    (requireActivity() as BaseActivity).showFragment(pop)

    pop.setListener(object : PopDebtPayConfirmation.Listener {
        override fun onResult(result: Boolean, psw: String) {
            if (result) {
                debtSubject.setPsw(psw)
                checkoutData.debtSubject = debtSubject.deepCopy()
                authCode = debtSubject.personUid.toString()

                ThreadUtils.handler().post {
                    submitPayment()
                }
            }
        }
    })
}

/**
 * The UnionPay box takes the online amount, kept under the uid the ticket will take. Paid: the checkout goes
 * on; refused: the reason is shown and the controls are unlocked.
 */
private fun PayFragment.startUnionPay(config: ThirdPartyDrivePayConfig) {
    // onlinePaySuccess is set before continuePay, so a later OK pass keeps selectedPayMethod and
    // paidTotal and skips the online dispatch.
    startPayment(paidTotal, AppState.checkoutState.preTicketUid, config, object : OperationCallback {
        override fun success() {
            onlinePaySuccess = true
            CouponHelper.continuePay(this@startUnionPay)
        }

        override fun error(msg: String?) {
            showWarning(msg ?: getString(R.string.http_error_pay))
            restoreCheckout()
        }
    })
}

/** The checks of OK that come before the amounts are looked at. */
object CheckoutPrecheck {
    /** The pay screen is still shown. */
    @JvmStatic
    fun checkPreconditions(fragment: PayFragment): Boolean = fragment.isAdded && fragment.activity != null
}

/**
 * Its non-empty test on payItems is what lets handleOK read payItems[0] in the amount checks and
 * the log line.
 */
object PreCheckHelper {
    /** The pay screen holds its amount due and pay lines. */
    @JvmStatic
    fun isValid(fragment: PayFragment): Boolean = fragment.totalAmount != null && ListUtil.isNotEmpty(fragment.payItems)
}

/** The Fujian invoice edition's step before paying (FjInvoiceHelper): the sale's invoice is to be filled in first. */
object AiRegisterUploader {
    /**
     * Only warns. handleOK returns false right after, so OK has to be pressed again once the
     * invoice is set.
     */
    @JvmStatic
    fun upload(fragment: PayFragment) {
        fragment.showWarning(R.string.fj_invoice_required)
    }
}

/**
 * The weigh check before paying (AppState.weighEnabled with a scale): the sale's weighed products go on the scale
 * once more and the cashier confirms it; then the checkout goes on (the callback, else OK again). A sale that was
 * checked is not asked again.
 */
object BitmapUtil {
    /**
     * Uid of the last ticket whose weighing was confirmed, starting at 0 and held for the life of
     * the process. A new preTicketUid makes needsWeighing true again.
     */
    private var checkedTicketUid = 0L

    /**
     * Example: products include a scale-weighed item and checkedTicketUid differs from
     * preTicketUid, so the result is true. After confirming, the uids match and the result is
     * false.
     */
    @JvmStatic
    fun needsWeighing(fragment: PayFragment): Boolean =
        checkedTicketUid != AppState.checkoutState.preTicketUid && fragment.checkoutData.products.any { it.isScaleWeighing }

    @JvmStatic
    fun startWeighing(fragment: PayFragment, callback: Runnable?) {
        val dialog = WarningDialogFragment.newInstance(fragment.getString(R.string.checkout_weigh_check))
        dialog.setCallback(object : BaseDialogFragment.DialogCallback {
            // The uid is recorded before continuing so that the rerun of OK, used when callback is
            // null as in handleOK, skips the weigh branch.
            override fun onConfirm() {
                checkedTicketUid = AppState.checkoutState.preTicketUid
                if (callback != null) {
                    callback.run()
                } else {
                    fragment.couponRunning = false
                    fragment.sendKeyboardInput("OK")
                }
            }
        })
        dialog.show(fragment)
    }
}

/** Pay codes the till's pay channel takes itself (-501, -503, the direct channels): its pay app takes the online amount. */
object DirectPayHelper {
    /**
     * Unlike the third-party branch of handleOK, no second method, amount, payment id or order
     * info is passed.
     */
    @JvmStatic
    fun startPay(fragment: PayFragment) {
        ThirdPartyPayLauncher.launch(fragment.activity, fragment, fragment.preSn, fragment.paidTotal,
            fragment.selectedPayMethod, null, null, null, null)
    }
}

object FileUtil {
    /** Now, as tickets store their time (yyyy-MM-dd HH:mm:ss). */
    @JvmStatic
    fun getDatetime(): String = DateUtil.getDateTimeStr()

    /**
     * The last step of OK when the quick-pay path did not take the payment: the payments are taken as entered
     * (coupons first). The modes tell how OK got here (with ticket tags or not); they do not change this step.
     */
    @JvmStatic
    fun loadPayments(fragment: PayFragment, mode: Int) {
        CouponHelper.continuePay(fragment)
    }

    /**
     * Runs the same single step as loadPayments: continuePay.
     */
    @JvmStatic
    fun loadPaymentsWithMode(fragment: PayFragment, mode: Int, flag: Int) {
        CouponHelper.continuePay(fragment)
    }
}

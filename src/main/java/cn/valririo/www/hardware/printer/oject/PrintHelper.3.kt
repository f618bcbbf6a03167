package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil.dcm2AmountString
import cn.valririo.www.util.DecimalUtil.dcm2PrintString
import cn.valririo.www.util.DecimalUtil.dcm2String
import cn.valririo.www.util.DecimalUtil.formatPrintAmount
import cn.valririo.www.util.DecimalUtil.roundAmount
import cn.valririo.www.util.DecimalUtil.scaleAmount
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.TextUtil
import app.config.GlobalConfig
import constant.ErrorCodes
import app.db.TakeoutOrderDao
import res.R
import app.takeout.WebOrderHelper
import java.math.BigDecimal

/**
 * 票据模板填充功能
 */
fun BasePrinter.fillTemplate(ticket: Ticket, ticketItemCnt: BigDecimal?, originalAmount: BigDecimal, allNum: BigDecimal?, printStr: String): String {
  val sdkTicket = ticket.getSdkTicket()
  var msg = printStr
  // When the order source contains that marker, every money placeholder is blanked and only the
  // count placeholders (#{总数}, #{总件数}) still print.
  val isMT = ticket.getOrderSource() != null && ticket.getOrderSource().contains("美团")
  //费用项
  val taxFee = sdkTicket.getTaxFee()
  val serviceFee = sdkTicket.getServiceFee()
  val plusFee = ticket.getSurchargeAmount()
  val gratuity = sdkTicket.getGratuity()
  val packageFee = sdkTicket.getPackageFee()
  //#{税费}
  msg = msg.replace("#{税费}", if (isMT) "" else formatPrintAmount(dcm2AmountString(taxFee)), false)
  //#{服务费}
  msg = msg.replace("#{服务费}", if (isMT) "" else formatPrintAmount(dcm2AmountString(serviceFee)), false)
  //#{附加费}
  msg = msg.replace("#{附加费}", if (isMT) "" else formatPrintAmount(dcm2PrintString(plusFee)), false)
  //#{小费}
  msg = msg.replace("#{小费}", if (isMT) "" else formatPrintAmount(dcm2PrintString(gratuity)), false)
  //#{打包费}
  msg = msg.replace("#{打包费}", if (isMT) "" else formatPrintAmount(dcm2PrintString(packageFee)), false)
  //#{商品售价合计}
  var originalTotalAmount = ticket.getSdkTicket().totalAmount
  // The product subtotal excludes tax and service fee. For example, a total of 110 with tax 6 and
  // service 4 gives 100. A null or zero fee leaves the total unchanged.
  if (taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
    originalTotalAmount = originalTotalAmount.subtract(taxFee)
  }
  if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
    originalTotalAmount = originalTotalAmount.subtract(serviceFee)
  }
  msg = msg.replace("#{商品售价合计}", if (isMT) "" else dcm2AmountString(originalTotalAmount), false)
  //#{总计} #{已支付} #{应收} #{优惠金额} #{尾款}等参数
  // 已付
  var paidAmount = BigDecimal.ZERO
  val payOnLine = ticket.getPaymentDiscountAmount()
  val payments = ticket.getSdkTicketpayments()
  if (ListUtil.isNotEmpty(payments)) {
    for (payment in payments) {
      paidAmount = paidAmount.add(payment.amount)
    }
  }
  // V1 coupons take precedence. V2 coupons are summed only when the V1 list is empty.
  val couponDiscount = if (ListUtil.isNotEmpty(ticket.getUsePrepareCoupons())) couponDiscountTotal(ticket.getUsePrepareCoupons()) else couponDiscountTotalV2(ticket.getUsePrepareCouponV2s())
  // 总计
  val ticketTotalAmount = formatPrintAmount(dcm2AmountString(originalAmount))
  val ticketTotalNum = dcm2String(allNum)
  //应收
  var discount = sdkTicket.totalAmount.add(couponDiscount).add(payOnLine)
  // On non-W1 devices with partial payment, the amount paid is added and the online discount
  // removed. For example, paid 20 < 58 gives 58 + 20 - 3 = 75.
  if (!DeviceUtil.isW1() && paidAmount.compareTo(discount) < 0) {
    discount = discount.add(paidAmount).subtract(payOnLine)
  }
  // 总金额
  val ticketDiscount = formatPrintAmount(dcm2AmountString(discount))
  // #{ 实收 }
  var realAmount = ticket.getTakeMoney()
  // A null take-money stays null and is formatted as-is.
  realAmount?.let {
    realAmount = it.add(couponDiscount).add(payOnLine)
  }

  val realRecvMoney = formatPrintAmount(dcm2AmountString(realAmount))
  //找零
  val changeMoney = formatPrintAmount(dcm2AmountString(ticket.getChangeMoney()))
  //存零
  val changeSave = formatPrintAmount(dcm2PrintString(ticket.getChangeSave()))
  //小计
  val originalPrice = dcm2AmountString(ticket.getSdkTicket().totalOriginalMoneyWithTax)
  val webOrderNo = sdkTicket.webOrderNo
  // A web order found in the takeout store uses its own order total for #{应收}. Otherwise the
  // computed amount above is used.
  val orderTotalPrice = if (StringUtil2.isNotEmpty(webOrderNo)) {
    val orderAndItem = TakeoutOrderDao.getInstance().queryOrderAndItems(webOrderNo)
    if (orderAndItem != null) {
      //外卖订单应收金额就是订单金额
      orderAndItem.totalAmount
    } else {
      discount
    }
  } else {
    discount
  }
  //#{总计}
  msg = msg.replace("#{总计}", if (isMT) "" else ticketTotalAmount).replace("#{原价}", if (isMT) "" else ticketTotalAmount)
    //#{总数}
    .replace("#{总数}", ticketTotalNum)
    //#{应收}
    .replace("#{应收}", if (isMT) "" else formatPrintAmount(dcm2AmountString(orderTotalPrice)))
    //#{总金额}
    .replace("#{总金额}", if (isMT) "" else ticketDiscount)
    //#{实收}
    .replace("#{实收}", if (isMT) "" else realRecvMoney)
    //#{找零}
    .replace("#{找零}", if (isMT) "" else changeMoney)
    //#{存零}
    .replace("#{存零}", if (isMT) "" else changeSave)
    //#{已付} #{尾款} #{已支付} #{待支付}
    if (paidAmount.signum() > 0) {
      val restAmount = discount.subtract(paidAmount)
      msg = msg.replace("#{已付}", if (isMT) "" else formatPrintAmount(dcm2AmountString(paidAmount))).replace("#{尾款}", if (isMT) "" else formatPrintAmount(dcm2AmountString(restAmount)))
        .replace("#{已支付}", if (isMT) "" else formatPrintAmount(dcm2AmountString(paidAmount))).replace("#{待支付}", if (isMT) "" else formatPrintAmount(dcm2AmountString(restAmount)))
    } else {
      msg = msg.replace("#{已付}", if (isMT) "" else dcm2AmountString(BigDecimal.ZERO)).replace("#{尾款}", if (isMT) "" else ticketDiscount)
        .replace("#{已支付}", if (isMT) "" else  dcm2AmountString(BigDecimal.ZERO)).replace("#{待支付}", if (isMT) "" else  ticketDiscount)
  }
    msg = msg.replace(
      "#{总件数}",
      getResourceString(R.string.buy_count_cnt, dcm2String(ticketItemCnt))
    )
    // #{含税总计}
    .replace("#{含税总计}", if (isMT) "" else formatPrintAmount(originalPrice))

  //折扣
  val tDiscountRate = dcm2String(
    ClickUtil.getDiscountPercent(
      sdkTicket.discount
    )
  ) + "%"
  msg = msg.replace("#{整单折扣}", if (isMT) "" else tDiscountRate)
  //  #{ 节省金额 }
  if (msg.contains("#{节省金额}", false)) {
    var discountMoney: BigDecimal
    discountMoney = if (ListUtil.isNotEmpty(
        GlobalConfig.passProduct
      )
    ) {
      if (TextUtil.needsPaymentRounding(payments)) TextUtil.roundForPayment(
        discount
      ) else scaleAmount(discount)
    } else {
      roundAmount(discount)
    }
    // Saved = original − rounded amount, with fees added back. For example, 100 − 80 + service 5 =
    // 25.
    var discountOnTicket = originalAmount.subtract(discountMoney)

    // Tax is added back only when this setting is off.
    if (!GlobalConfig.isShouldIsMinusSingleDiscoun) {
      if (taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
        discountOnTicket = discountOnTicket.add(taxFee)
      }
    }
    if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
      discountOnTicket = discountOnTicket.add(serviceFee)
    }
    if (gratuity != null && gratuity.compareTo(BigDecimal.ZERO) != 0) {
      discountOnTicket = discountOnTicket.add(gratuity)
    }
    // 电子支付附加费加不加
    var isOnLine = false
    if (ListUtil.isNotEmpty(ticket.getSdkTicketpayments())) {
      // Only the first payment decides whether the surcharge is added back. Code -205 also counts
      // as online.
      val payMethodCode = ticket.getSdkTicketpayments()[0].payMethodCode
      isOnLine = payMethodCode == -205 || ErrorCodes.isOnlinePayCode(payMethodCode)
    }
    if (isOnLine && plusFee != null) {
      discountOnTicket = discountOnTicket.add(plusFee)
    }
    val webOriginalOrderSource = ticket.getWebOriginalOrderSource()
    var noDiscountOnTicket: String? = dcm2AmountString(discountOnTicket)
    // Some web order sources hide the saving, and the empty string is still passed through
    // formatPrintAmount.
    if (!TextUtils.isEmpty(webOriginalOrderSource) && WebOrderHelper.hideSaveAmount(webOriginalOrderSource)) {
      noDiscountOnTicket = ""
    }
    //节省金额
    msg = msg
      .replace("#{节省金额}", if (isMT) "" else formatPrintAmount(noDiscountOnTicket))
      .replace("#{优惠金额}", if (isMT) "" else formatPrintAmount(noDiscountOnTicket))
  }
  //  #{ 支付优惠 }
  if (msg.contains("#{支付优惠}", false)) {
    val payDiscount = StringBuilder(32)
    if (payments != null) {
      for (payment in payments) {
        val couponFee = payment.couponFee
        // Null or non-positive coupon fees are skipped.
        if (couponFee == null || couponFee.compareTo(BigDecimal.ZERO) <= 0) {
          continue
        }
        payDiscount.append(paymentMethodName(payment))
        payDiscount.append(" -").append(dcm2AmountString(couponFee)).append("，")
      }
    }
    if (payDiscount.length > 0) {
      // Drops the trailing full-width comma left by the loop.
      payDiscount.deleteCharAt(payDiscount.length - 1)
      msg = msg.replace("#{支付优惠}", if (isMT) "" else payDiscount.toString())
    } else {
      // With no payment discounts the placeholder is removed, whatever the order source.
      msg = msg.replace("#{支付优惠}", "")
    }
  }
  //整单抹零
  msg = if (sdkTicket.rounding != null) {
    // The printed rounding sign follows this setting.
    if (ClickUtil.isRoundingNegated()) {
      msg.replace("#{整单抹零}", if (isMT) "" else dcm2PrintString(sdkTicket.rounding.negate()))
    } else {
      msg.replace("#{整单抹零}", if (isMT) "" else dcm2PrintString(sdkTicket.rounding))
    }
  } else {
    msg.replace("#{整单抹零}", if (isMT) "" else "0")
  }
  // Rollback-debt placeholders are filled last, on the already filled text.
  return fillRollbackDebt(ticket, msg)
}

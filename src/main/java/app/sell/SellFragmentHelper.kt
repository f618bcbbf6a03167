/*
 * Helpers for the selling screen page product rows out of a database Cursor into Product objects
 * and build the category list headed by an all-products entry. They also show and reprint the most
 * recent ticket. showLastTicketInfo loads that ticket into the file-level lastTicket, and
 * reprintLastTicket and printTicketCopy read the same field, so a reprint works only after
 * showLastTicketInfo has found a ticket. When the info is hidden because the cart is not empty,
 * the field keeps its earlier value. Reprinting checks the logged-in cashier's permission and
 * otherwise goes through an AuthDialogFragment first.
 */
@file:JvmName("SellFragmentHelper")

package app.sell

import android.database.Cursor
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import app.config.AppState
import app.config.CurrencyConfig
import app.config.GlobalConfig
import app.db.CategoryDao
import app.db.ProductDao
import app.db.TicketDao
import app.db.TicketItemTable
import resources.ImageOptions
import app.checkout.surcharge.SellingManager
import java.math.BigDecimal
import java.util.LinkedList

/** 最近一张小票，用于补打。 */
private var lastTicket: Ticket? = null

/**
 * 从商品 Cursor 的起始位置读取最多 limit 个商品。
 */
fun loadProductPage(cursor: Cursor?, startPosition: Int, limit: Int): MutableList<Product> {
    // Rows are read from startPosition until the cursor passes its end or limit products have been
    // collected. A null cursor, or a start at or past the row count, gives an empty list. Example:
    // 25 rows with a start of 20 and a limit of 10 return 5 products.
    val resultList: MutableList<Product> = LinkedList<Product>()
    if (cursor == null || cursor.count <= startPosition) {
        return resultList
    }
    cursor.moveToPosition(startPosition)
    while (!cursor.isAfterLast) {
        val product = ProductDao.getInstance().readProduct(cursor, true)
        // Each product is wrapped with a quantity of one.
        val uiProduct = Product(product, BigDecimal.ONE)
        // pluCode and isCounting are optional columns. getColumnIndex gives -1 when the cursor
        // lacks them, and the matching field is then left unset.
        val pluCodeIndex = cursor.getColumnIndex("pluCode")
        val isCountingIndex = cursor.getColumnIndex("isCounting")
        if (pluCodeIndex > -1) {
            uiProduct.setPluCode(cursor.getString(pluCodeIndex))
        }
        if (isCountingIndex > -1) {
            uiProduct.setIsCounting(cursor.getInt(isCountingIndex))
        }

        resultList.add(uiProduct)
        // The limit is checked after adding, so a limit of zero or less still returns one product
        // when a row exists.
        if (resultList.size >= limit) {
            break
        }
        cursor.moveToNext()
    }
    return resultList
}

/**
 * 隐藏销售控制页最近小票信息区域。
 */
fun MainSellFragment.hideLastTicketInfo() {
    getView()!!.findViewById<RelativeLayout>(R.id.last_ticket_info_rl).visibility = View.GONE
}

/**
 * 构造分类列表，并在首位加入“全部商品”分类。
 */
fun loadCategoryOptions(): MutableList<SdkCategoryOption> {
    // The all-products entry uses -999 as both its option uid and its category uid, is enabled,
    // and is inserted at index 0 ahead of the categories returned by CategoryDao.
    val sdkAllCategoryOption = SdkCategoryOption()
    sdkAllCategoryOption.setCategoryUid(-999L)
    val sdkAllCategory = SdkCategory(-999L)
    sdkAllCategory.setName(ImageOptions.getString(R.string.all_product))
    sdkAllCategory.setEnable(1)
    sdkAllCategoryOption.setSdkCategory(sdkAllCategory)

    val categoryOptions = CategoryDao.getInstance().queryCategoryOptions(true, false)
    categoryOptions.add(0, sdkAllCategoryOption)
    return categoryOptions
}

/**
 * 刷新最近小票金额摘要；未开启显示、当前列表非空或没有小票时隐藏。
 */
fun MainSellFragment.showLastTicketInfo() {
    // The summary appears only when the option is on and the cart is empty. Otherwise lastTicket
    // is not reloaded.
    if (!GlobalConfig.showLastTicket || !ListUtil.isEmpty(AppState.sellingManager.sellingData.products)) {
        hideLastTicketInfo()
        return
    }
    lastTicket = TicketDao.getInstance().getLatestTicket()
    if (lastTicket == null) {
        hideLastTicketInfo()
        return
    }
    getView()!!.findViewById<RelativeLayout>(R.id.last_ticket_info_rl).visibility = View.VISIBLE
    val infoBuilder = StringBuilder()
    val changeMoney: BigDecimal? = lastTicket!!.getChangeMoney()
    // With positive change, the first figure is the total amount plus change, followed by the
    // change itself. Example: a total of 18.00 and change of 2.00 show 20.00 and then 2.00.
    // Otherwise only the total is shown.
    if (changeMoney != null && changeMoney.compareTo(BigDecimal.ZERO) > 0) {
        val amountSave: BigDecimal? = lastTicket!!.getSdkTicket().getTotalAmount().add(changeMoney)
        infoBuilder.append(getString(R.string.last_ticket_amount_save, CurrencyConfig.symbol + DecimalUtil.formatAmount(amountSave)))
        infoBuilder.append(getString(R.string.change))
        infoBuilder.append(CurrencyConfig.symbol)
        infoBuilder.append(DecimalUtil.formatAmount(changeMoney))
    } else {
        infoBuilder.append(getString(R.string.last_ticket_amount_save, CurrencyConfig.symbol + DecimalUtil.formatAmount(lastTicket!!.getSdkTicket().getTotalAmount())))
    }
    getView()!!.findViewById<TextView>(R.id.last_ticket_info_tv).text = infoBuilder.toString()
}

/**
 * 补打最近小票，收银员无权限时先弹出授权框。
 */
fun MainSellFragment.reprintLastTicket() {
    if (lastTicket == null) {
        return
    }
    val loginCashier = AppState.cashierData.getLoginCashier()
    // A cashier holding this permission id prints at once. Anyone else, or no logged-in cashier,
    // gets the auth dialog for the same id.
    if (loginCashier != null && loginCashier.hasAuth(1369619075620792870L)) {
        printTicketCopy()
        return
    }

    val authDialog = AuthDialogFragment.newInstance(1369619075620792870L)
    authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
        // Authorizing prints the copy, and the dialog is dismissed explicitly only on cancel.
        override fun onAuthorized(cashier: SdkCashier) {
            printTicketCopy()
        }

        override fun onCancel() {
            authDialog.dismissAllowingStateLoss()
        }
    })
    authDialog.show(this)
}

/**
 * 重新查询最近小票的明细并补打。
 */
private fun printTicketCopy() {
    val ticketItemTable = TicketItemTable.getInstance()
    // Ticket items are queried again from TicketItemTable, using the ticket's uid as a string
    // argument.
    val uitems = ticketItemTable.searchItems("ticketUid=?", arrayOf<String?>(lastTicket!!.getSdkTicket().getUid().toString() + ""))

    // The copy is printed with the arguments 1 and false, and the success toast is shown right
    // after that call.
    SellingManager.printTicket(lastTicket, uitems, 1, false)
    ManagerApp.getInstance().showToast(ImageOptions.getString(R.string.reprint_success))
}

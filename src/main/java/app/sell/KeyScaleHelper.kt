/*
 * Extension functions on the key-scale fragment apply a price or a discount typed on the keypad to
 * the chosen product and then pass it to the main activity's prepareAddProduct. They also redraw
 * the scale page's cart list, header and money summary from the shared selling state in
 * AppState.sellingManager, and write fixed device defaults into both GlobalConfig and
 * DeviceSettings. The price path changes the stored product through ProductDao and logs the old
 * and new price in the selling manager. The discount path only changes the Product object. Both
 * read their input from text views on the fragment's view, so they must run after that view
 * exists, because requireView throws otherwise.
 */
@file:JvmName("KeyScaleHelper")

package app.sell

import adapter.ScaleListAdapter
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCurrentPrice
import app.config.AppState
import app.config.CurrencyConfig
import app.config.GlobalConfig
import app.db.ProductDao
import app.hang.DeviceSettings
import java.math.BigDecimal

/**
 * 读取键区价格输入并覆盖当前商品售价。
 */
fun MainKeyScaleFragment.applyManualPrice(selectedProduct: Product) {
    // The text currently shown on price_tv is the new price, converted by
    // DecimalUtil.parseDecimal.
    val priceText = requireView().findViewById<AppCompatTextView>(R.id.price_tv).text.toString()
    val inputPrice = DecimalUtil.parseDecimal(priceText)
    val sdkProduct = selectedProduct.getSdkProduct()
    // The old price is captured before the setter runs so that the change record built below can
    // hold both prices.
    val oldPrice = sdkProduct.getSellPrice()
    sdkProduct.setSellPrice(inputPrice)
    // Besides changing the in-memory SDK product, the new price is written back through ProductDao
    // with a second argument of 0.
    ProductDao.getInstance().update(sdkProduct, 0)

    // indexOf gives -1 when the product is not in the fragment's products list, and only a row
    // that is found gets redrawn.
    val index = products.indexOf(selectedProduct)
    if (index > -1) {
        getRecyclerAdapter().notifyItemChanged(index)
    }

    // A record with uid, barcode, old price and new price is appended to currentPrices on every
    // call, so repeated overrides of one product add one record each.
    val currentPrice = SdkCurrentPrice()
    currentPrice.setProductUid(sdkProduct.getUid())
    currentPrice.setProductBarcode(sdkProduct.getBarcode())
    currentPrice.setOldPrice(oldPrice)
    currentPrice.setCurrentPrice(inputPrice)
    AppState.sellingManager.currentPrices.add(currentPrice)
    (getActivity()!! as MainActivity).prepareAddProduct(selectedProduct, false)
}

/**
 * 根据键区价格输入计算手工折扣百分比，并立即把重量和折扣写入商品。
 */
fun MainKeyScaleFragment.applyManualDiscount(selectedProduct: Product) {
    // The discount is a share of the product's stored sell price, computed as actual ×
    // DecimalUtil.hundred / original and kept to 10 decimal places with half-up rounding.
    val originalPrice = selectedProduct.getSdkProduct().getSellPrice()
    val priceText = requireView().findViewById<AppCompatTextView>(R.id.price_tv).text.toString()
    val actualPrice = DecimalUtil.parseDecimal(priceText)
    var discount = DecimalUtil.hundred
    // When the original price is zero the division is skipped and the discount stays at
    // DecimalUtil.hundred. Example: an original of 20.00 and a typed 15.00 give 15.00 × hundred /
    // 20.00, which is 0.75 of hundred.
    if (originalPrice.compareTo(BigDecimal.ZERO) != 0) {
        discount = actualPrice.multiply(discount).divide(originalPrice, 10, BigDecimal.ROUND_HALF_UP)
    }

    // The net weight shown on net_weight_tv becomes the quantity set on the product.
    val netWeightText = requireView().findViewById<AppCompatTextView>(R.id.net_weight_tv).text.toString()
    val netWeight = DecimalUtil.parseDecimal(netWeightText)
    // Manual discount type 1 is set together with the share. Unlike applyManualPrice, nothing here
    // is written to ProductDao or to currentPrices.
    selectedProduct.setManualDiacountType(1)
    selectedProduct.setManualDiscount(discount)
    selectedProduct.setQty(netWeight)
    (getActivity()!! as MainActivity).prepareAddProduct(selectedProduct, false)
}

/**
 * 从当前销售状态刷新秤重页的购物车列表和金额摘要。
 */
fun MainKeyScaleFragment.refreshSellingData(isClear: Boolean) {
    val sellingData = AppState.sellingManager.sellingData
    val products = sellingData.products
    // The list header and its divider are shown only when the cart holds at least one product.
    if (products == null || products!!.isEmpty()) {
        requireView().findViewById<LinearLayout>(R.id.header_ll).visibility = View.GONE
        requireView().findViewById<View>(R.id.header_dv).visibility = View.GONE
    } else {
        requireView().findViewById<LinearLayout>(R.id.header_ll).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.header_dv).visibility = View.VISIBLE
    }

    updateSummaryState()

    // The checkout button shows the selling manager's net payable, which is computed apart from
    // the totalAmount summed below.
    val netPayable = AppState.sellingManager.getNetPayable()
    requireView().findViewById<AppCompatButton>(R.id.check_out_btn).text =
        getString(R.string.check_out) + " " + CurrencyConfig.symbol + DecimalUtil.formatMoney(netPayable)

    val qtyCount = sellingData.totalCount
    requireView().findViewById<AppCompatTextView>(R.id.total_qty_tv).text =
        getString(R.string.all_count, DecimalUtil.formatQty(qtyCount))

    // totalAmount is the gross of all lines. Each line is sell price × qty plus each tag's
    // original attribute value × qty, rounded half-up to 2 decimals before it is added. Example: a
    // price of 3.50, a qty of 1.236 and one tag of 0.50 give 4.326 + 0.618 = 4.944, which rounds
    // to 4.94.
    var totalAmount = BigDecimal.ZERO
    for (product in sellingData.products) {
        val qty = product.getQty()
        val sellPrice = product.getSdkProduct().getSellPrice()
        val itemAmount = sellPrice.multiply(qty)

        //附加价格
        var itemAddPrice = BigDecimal.ZERO
        if (ListUtil.isNotEmpty(product.getTags())) {
            for (attribute in product.getTags()) {
                itemAddPrice = itemAddPrice.add(DecimalUtil.parseDecimal(attribute.getOriginalAttributeValue()).multiply(qty))
            }
        }

        totalAmount = totalAmount.add(itemAmount.add(itemAddPrice).setScale(2, BigDecimal.ROUND_HALF_UP))
    }

    // When a payment exists, its amount is added to the selling data's discount.
    var discount = sellingData.discount
    val payment = sellingData.payment
    if (payment != null) {
        discount = discount.add(payment.getAmount())
    }

    requireView().findViewById<AppCompatTextView>(R.id.total_amount_tv).text =
        getString(R.string.amount) + CurrencyConfig.symbol + DecimalUtil.formatMoney(totalAmount)
    // The discount label shows totalAmount minus that combined discount, not the discount itself.
    // Example: a total of 10.00, a discount of 1.00 and a payment of 2.00 show 7.00.
    requireView().findViewById<AppCompatTextView>(R.id.discount_amount_tv).text =
        getString(R.string.discount) + CurrencyConfig.symbol + DecimalUtil.formatMoney(totalAmount.subtract(discount))

    // A new ScaleListAdapter fed with selectedItems is created and attached on every refresh,
    // instead of updating the previous adapter.
    listAdapter = ScaleListAdapter(requireActivity())
    listAdapter.setData(selectedItems)
    requireView().findViewById<ListView>(R.id.sale_ls).adapter = listAdapter

    // Header layout and the scroll to the last row are posted to the ListView so they run after
    // the new rows are laid out. This happens only while the fragment is visible.
    if (isVisible()) {
        requireView().findViewById<ListView>(R.id.sale_ls).post {
            layoutListHeader()
            scrollListToEnd()
        }
    }
}

/**
 * 配置秤重场景需要的串口、打印机、纸张和小票默认选项。
 */
fun configureScaleDevices() {
    // Each setting is written to both GlobalConfig and DeviceSettings with the same value. The
    // scale and printer serial device paths, baud rate value, paper width and copy count are fixed
    // literals.
    val scalePort = "/dev/ttyS3"
    GlobalConfig.scalePort = scalePort
    DeviceSettings.setScalePort(scalePort)

    val printerPort = "/dev/ttyS7"
    GlobalConfig.printerPort = printerPort
    DeviceSettings.setPrinterPort(printerPort)

    val baudRate = 19
    GlobalConfig.baudRate = baudRate
    DeviceSettings.setBaudRate(baudRate)

    GlobalConfig.scaleEnabled = true
    DeviceSettings.setScaleEnabled(true)

    GlobalConfig.printerEnabled = true
    DeviceSettings.setPrinterEnabled(true)
    // The cash drawer and receipt options have no GlobalConfig field here and are set only through
    // DeviceSettings.
    DeviceSettings.setCashDrawerEnabled(true)

    val paperWidth = "58mm"
    GlobalConfig.paperWidth = paperWidth
    DeviceSettings.setPaperWidth(paperWidth)

    val printCopies = 1
    GlobalConfig.printCopies = printCopies
    DeviceSettings.setPrintCopies(printCopies)

    DeviceSettings.setReceiptEnabled(true)
    GlobalConfig.autoPrint = true
    DeviceSettings.setAutoPrint(true)
}

/**
 * 启用秤重现场默认依赖的打印和小票选项。
 */
fun enableDefaultOptions() {
    // It sets the same printer, cash drawer, receipt and auto-print values as the end of
    // configureScaleDevices, without touching ports, baud rate or paper settings.
    GlobalConfig.printerEnabled = true
    DeviceSettings.setPrinterEnabled(true)
    DeviceSettings.setCashDrawerEnabled(true)

    DeviceSettings.setReceiptEnabled(true)
    GlobalConfig.autoPrint = true
    DeviceSettings.setAutoPrint(true)

    DeviceSettings.setReceiptEnabled(true)
}

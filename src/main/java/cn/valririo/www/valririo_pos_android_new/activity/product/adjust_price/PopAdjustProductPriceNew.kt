/*
 * Edits a product's sell price from a stock pop-up. setProduct must come before the view is built,
 * so that the info line and bind see the product. bind shows the current and customer prices and
 * prefills the field. OK logs the old and new price, saves the product, closes the pop-up, then
 * tells the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price

import app.db.ProductDao
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil
import cn.valririo.www.valririo_pos_android_new.activity.product.StockInputPopup
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.vo.SdkProduct
import db.AdjustHistoryDao
import java.math.BigDecimal

/** Price adjustment: a product's new sell price, stored with the adjustment (AdjustHistoryDao). */
class PopAdjustProductPriceNew : StockInputPopup() {

    interface PriceChangeListener {
        fun onPriceChanged(newPrice: BigDecimal)
    }

    private var sdkProduct: SdkProduct? = null
    private var currentPrice: BigDecimal? = null
    private var customerPrice: BigDecimal? = null
    private var listener: PriceChangeListener? = null

    /**
     * Also sets the parent's product, which makes StockInputPopup write the name, barcode and
     * stock line.
     */
    fun setProduct(product: SdkProduct) {
        sdkProduct = product
        this.product = Product(product, BigDecimal.ONE)
    }

    fun setCurrentPrice(price: BigDecimal?) {
        currentPrice = price
    }

    fun setCustomerPrice(price: BigDecimal?) {
        customerPrice = price
    }

    fun setPriceChangeListener(listener: PriceChangeListener) {
        this.listener = listener
    }

    override fun bind() {
        titleTv.setText(R.string.stock_adjust_price_title)
        val p = sdkProduct ?: return
        // Appends to the info line the parent wrote before bind. Each price uses the value set
        // here, else the product's own, else zero.
        infoTv.append("\n" + getString(R.string.stock_adjust_price_now, (currentPrice ?: p.sellPrice ?: BigDecimal.ZERO).toPlainString(),
            (customerPrice ?: p.customerPrice ?: BigDecimal.ZERO).toPlainString()))
        qtyEt.setText((p.sellPrice ?: BigDecimal.ZERO).toPlainString())
    }

    override fun onConfirm(): Boolean {
        val price = qty()
        val p = sdkProduct
        // Zero passes. A negative price or a missing product shows the error and keeps the pop-up
        // open.
        if (price == null || price.signum() < 0 || p == null) {
            showToast(R.string.qty_error)
            return false
        }
        // Logged before sellPrice is overwritten, so the history keeps the old price.
        AdjustHistoryDao.getInstance().insert(p.uid, p.sellPrice, price, DateUtil.getDateTimeStr())
        p.sellPrice = price
        ProductDao.getInstance().updateProduct(p)
        // closed first: the listener refreshes the current screen, the sell screen once the pop-up is gone
        close()
        listener?.onPriceChanged(price)
        // Returns false because close already ran; true would make the OK handler close again.
        return false
    }

    companion object {
        fun getInstance(): PopAdjustProductPriceNew = PopAdjustProductPriceNew()
    }
}

/*
 * Supplies list rows for a fixed list of products. Each row shows the product's name, formatted
 * sell price and currency symbol, except the product whose uid matches ProductState.aiProductUid,
 * which shows a fixed label and no price.
 */
package ui.product

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.config.CurrencyConfig
import app.kds.common.ProductState
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkProduct

class ProductAdapter(
    mContext: Context,
    mSdkProducts: List<SdkProduct>
) : BaseAdapter() {
    private val contextHolder: Context = mContext
    private val products: List<SdkProduct> = mSdkProducts

    override fun getCount(): Int = products.size
    override fun getItem(position: Int): Any = products[position]
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Inflates only when no recycled view is passed in; a fresh ViewHolder looks up the three
     * TextViews on every call instead of being cached on the view.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            val inflater = LayoutInflater.from(parent.context)
            view = inflater.inflate(R.layout.bakery_adapter_pop_product, parent, false)
        }
        val holder = ViewHolder().apply {
            bindViews(view!!)
        }
        holder.bind(position, products[position])
        return view!!
    }

    private inner class ViewHolder {
        private lateinit var product: SdkProduct
        lateinit var nameTv: TextView
        lateinit var priceTv: TextView
        lateinit var symbolTv: TextView

        fun bindViews(contentView: View) {
            nameTv = contentView.findViewById(R.id.name_tv)
            priceTv = contentView.findViewById(R.id.price_tv)
            symbolTv = contentView.findViewById(R.id.symbol_tv)
        }

        /**
         * Both branches set all three fields, which matters because a recycled row would otherwise
         * keep the previous product's price or label.
         */
        fun bind(position: Int, sdkProduct: SdkProduct) {
            product = sdkProduct
            val uid = sdkProduct.uid
            val aiUid = ProductState.aiProductUid
            if (aiUid != null && uid == aiUid) {
                nameTv.text = getContext(this@ProductAdapter).getString(R.string.bakery_product_ai)
                priceTv.text = ""
                symbolTv.text = ""
            } else {
                nameTv.text = sdkProduct.name
                priceTv.text = DecimalUtil.formatPrice(sdkProduct.sellPrice)
                symbolTv.text = CurrencyConfig.symbol
            }
        }
    }

    companion object {
        /**
         * Returns the Context given to the constructor, not the parent view's context used for
         * inflating.
         */
        fun getContext(adapter: ProductAdapter): Context {
            return adapter.contextHolder
        }
    }
}

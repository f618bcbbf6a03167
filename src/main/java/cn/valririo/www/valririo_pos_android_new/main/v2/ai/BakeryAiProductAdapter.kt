/*
 * Renders a list of detected bakery products, each with name, price, currency symbol, quantity and
 * image, and forwards row actions to an ItemClickListener supplied by the owner. The adapter does
 * not change quantities itself; the listener receives the row position and Product and is expected
 * to update data and refresh. Images come from ProductImageDao, with a default drawable when no
 * stored path exists. Rows for non-standard products are marked through the view's activated
 * state.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.ai

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.RoundAngleImageView
import cn.valririo.www.vo.SdkProduct
import app.config.CurrencyConfig
import app.db.ProductImageDao
import logging.AppLog

class BakeryAiProductAdapter(
    private val products: List<Product>,
    private val onItemClickListener: ItemClickListener,
) : RecyclerView.Adapter<BakeryAiProductAdapter.ViewHolder>() {

    /**
     * Callbacks for the five row controls; replace and quantity also pass the tapped view so the
     * owner can anchor UI to it.
     */
    interface ItemClickListener {
        fun onReplace(position: Int, product: Product, replaceIv: View)
        fun onSubtract(position: Int, product: Product)
        fun onAdd(position: Int, product: Product)
        fun onNumClick(position: Int, product: Product, qtyTv: TextView)
        fun onDelete(position: Int, product: Product)
    }

    /**
     * Builds the image URL as the configured image base URL followed by the stored path; with no
     * image record or no path it passes a null URL so the default drawable set just before stays
     * visible.
     */
    private fun loadProductImage(sdkProduct: SdkProduct, img: RoundAngleImageView) {
        val productImage = ProductImageDao.getInstance().getProductImage(sdkProduct)

        img.setDefaultImageResId(R.drawable.ic_bakery_bg_default)
        if (productImage != null && productImage.path != null) {
            val imgUrl = ApiConfig.getImageBaseUrl() + productImage.path
            AppLog.i("imgUrl = $imgUrl")
            img.setImageUrl(imgUrl, ManagerApp.getImageLoader())
        } else {
            img.setImageUrl(null, ManagerApp.getImageLoader())
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Listeners are reassigned on every bind, so a recycled row always reports the position
         * and product it was last bound to.
         */
        fun bind(position: Int, product: Product) {
            val sdkProduct = product.sdkProduct
            itemView.findViewById<TextView>(R.id.name_tv).text = sdkProduct.name
            itemView.findViewById<TextView>(R.id.price_tv).text = DecimalUtil.format(sdkProduct.sellPrice)
            itemView.findViewById<TextView>(R.id.symbol_tv).text = CurrencyConfig.symbol
            itemView.findViewById<TextView>(R.id.num_tv).text = DecimalUtil.format(product.qty)
            val img: RoundAngleImageView = itemView.findViewById<RoundAngleImageView>(R.id.img)
            loadProductImage(sdkProduct, img)

            itemView.findViewById<ImageView>(R.id.replace_iv).apply {
                setOnClickListener {
                    // Replace and quantity taps are dropped when ClickUtil reports a rapid repeat;
                    // add, subtract and delete are not throttled.
                    if (ClickUtil.isFastDoubleClick()) {
                        return@setOnClickListener
                    }
                    onItemClickListener.onReplace(position, product, it)
                }
            }
            itemView.findViewById<ImageView>(R.id.subtract_iv).apply {
                setOnClickListener { onItemClickListener.onSubtract(position, product) }
            }
            itemView.findViewById<ImageView>(R.id.add_iv).apply {
                setOnClickListener { onItemClickListener.onAdd(position, product) }
            }
            itemView.findViewById<TextView>(R.id.num_tv).apply {
                setOnClickListener {
                    if (ClickUtil.isFastDoubleClick()) {
                        return@setOnClickListener
                    }
                    onItemClickListener.onNumClick(position, product, it as TextView)
                }
            }

            itemView.findViewById<ImageView>(R.id.delete_iv).apply {
                setOnClickListener {
                    onItemClickListener.onDelete(position, product)
                }
            }
            // Activated state drives styling for non-standard items and is reset on every bind, so
            // recycled rows do not keep an earlier product's look.
            itemView.isActivated = product.isUnStandard
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Null entries are skipped, leaving that holder showing whatever it last displayed.
        if (ListUtil.isNotEmpty(products) && products[position] != null) {
            holder.bind(position, products[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.getContext())
            .inflate(
                R.layout.bakery_detect_product_item,
                parent,
                false
            )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // An empty list reports zero rows.
        return if (ListUtil.isNotEmpty(products)) products.size else 0
    }
}

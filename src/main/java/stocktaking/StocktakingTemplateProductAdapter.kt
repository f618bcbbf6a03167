/*
 * Binds rows of a stocktaking template query cursor to list items. Each item shows the product,
 * its price, stock before and after the count, and the difference in quantity and amount. newView
 * inflates the row and attaches a Holder as the view tag, and bindView reuses it and marks the row
 * activated when it matches selectedPosition. The Holder reads several columns by fixed position
 * and others by name, so the query's column order must match. Quantity and price texts are masked
 * with "***" according to the two permission flags.
 */
package stocktaking

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.config.AppState
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.TextUtil
import app.checkout.surcharge.SellingManager
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id as ViewIds
import java.math.BigDecimal

class StocktakingTemplateProductAdapter(
    private val activity: Activity,
    private val cursor: Cursor?,
    autoRequery: Boolean,
    val templateType: Int,
) : CursorAdapter(activity, cursor, autoRequery) {

    private var inflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    // 数量权限
    val qtyVisible = AppState.hasAuth(1369619075620456481L)

    // 金额权限
    val priceVisible = AppState.hasAuth(1376879633495704861L)

    private var selectedPosition = -1

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        val holder = view.tag as Holder
        holder.bind(cursor)
        // selectedPosition starts at -1, which no cursor position equals, so no row is activated
        // until it changes.
        view.isActivated = selectedPosition == cursor.position
    }

    override fun newView(context: Context, cursor: Cursor?, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.adapter_stocktaking_template_product, parent, false)
        view.tag = Holder(view)
        return view
    }

    inner class Holder(private val rootView: View) {
        fun bind(cursor: Cursor) {
            // Row numbers are one-based: cursor position 0 shows "1".
            rootView.findViewById<TextView>(ViewIds.no_tv).text = "${cursor.position + 1}"

            // 条码
            val barcode = cursor.getString(0)
            rootView.findViewById<TextView>(ViewIds.barcode_tv).text = barcode

            // Spec attributes are read by column name and default to empty when the query lacks
            // the column.
            val color = if (cursor.getColumnIndex("attribute6") > -1) {
                cursor.getString(cursor.getColumnIndex("attribute6"))
            } else {
                ""
            }

            val size = if (cursor.getColumnIndex("attribute1") > -1) {
                cursor.getString(cursor.getColumnIndex("attribute1"))
            } else {
                ""
            }

            val ext = if (cursor.getColumnIndex("attribute2") > -1) {
                cursor.getString(cursor.getColumnIndex("attribute2"))
            } else {
                ""
            }

            val extraInfo = SellingManager.buildSpecText(color, size, ext)

            val productName = "${cursor.getString(1)}$extraInfo"
            rootView.findViewById<TextView>(ViewIds.name_tv).text = productName.toString()

            val categoryName = cursor.getString(2) ?: ""
            rootView.findViewById<TextView>(ViewIds.ctg_tv).text = categoryName.toString()

            // 商品编码
            val productNumber = cursor.getString(9)
            rootView.findViewById<TextView>(ViewIds.goods_no_tv).text = productNumber

            // Template type 1 shows the buy price read by column name and masks it without price
            // permission; other types show column 3 unmasked.
            val price = if (templateType == 1) {
                TextUtil.parseDecimal(cursor.getString(cursor.getColumnIndex("tp.buyPrice")))
            } else {
                TextUtil.parseDecimal(cursor.getString(3))
            }

            val priceShowText = if (templateType == 1) {
                if (priceVisible) {
                    TextUtil.formatDecimal(price)
                } else {
                    "***"
                }
            } else {
                TextUtil.formatDecimal(price)
            }

            rootView.findViewById<TextView>(ViewIds.price_tv).text = priceShowText

            // A null stock-before stays null and displays empty, while the difference below treats
            // it as zero.
            val stockBeforeCheck = cursor.getString(4)?.let { TextUtil.parseDecimal(it) }

            val unitUidIndex = cursor.getColumnIndex("pue2.productUnitUid")
            // A missing or null unit column gives uid 0, which maps to an empty unit name, as does
            // a uid absent from AppState.productUnits.
            val unitUid = if (unitUidIndex > -1 && !cursor.isNull(unitUidIndex)) cursor.getLong(unitUidIndex) else 0L
            val unitName = if (unitUid == 0L) "" else AppState.productUnits[unitUid]?.name ?: ""

            // 盘点前
            val stockBeforeCheckShowText = if (qtyVisible) {
                val isWeighingIndex = cursor.getColumnIndex("isWeighing")
                val isWeighing = cursor.getInt(isWeighingIndex)

                // Weight formatting applies only when the device uses weight format and the
                // product's isWeighing column is 1.
                if (DeviceUtil.useWeightFormat() && isWeighing == 1) {
                    "${DecimalUtil.formatWeight(stockBeforeCheck)}$unitName"
                } else {
                    stockBeforeCheck?.let { "${TextUtil.formatDecimal(it)}$unitName" } ?: ""
                }
            } else {
                "***"
            }

            rootView.findViewById<TextView>(ViewIds.stock_before_check_tv).text = stockBeforeCheckShowText

            val nameIndex = 6
            // Column 6 holds the unit shown after the counted quantity, separate from the unitName
            // used for stock-before and the difference.
            val unitName2 = if (cursor.isNull(nameIndex)) {
                ""
            } else {
                cursor.getString(nameIndex)
            }

            val stockAfterCheckIndex = 5
            // 盘点后
            val stockAfterCheck = if (cursor.isNull(stockAfterCheckIndex)) {
                null
            } else {
                TextUtil.parseDecimal(cursor.getString(stockAfterCheckIndex))
            }

            val stockAfterCheckShowText = stockAfterCheck?.let { TextUtil.formatDecimal(it) } ?: ""

            val hasAfter = stockAfterCheckShowText.isNotEmpty()
            // The unit is appended only when a counted quantity exists, so uncounted rows stay
            // blank.
            val toListStringShowText = if (hasAfter) "$stockAfterCheckShowText$unitName2" else stockAfterCheckShowText

            // 盘点后
            rootView.findViewById<AppCompatTextView>(ViewIds.stock_after_check_tv).text = toListStringShowText

            // A missing exchange quantity defaults to 1, so the counted quantity is used
            // unchanged.
            val exchangeQ = cursor.getString(cursor.getColumnIndex("pue.exchangeQuantity"))?.let { TextUtil.parseDecimal(it) } ?: BigDecimal.ONE

            // The counted quantity is converted with the exchange quantity before stock-before is
            // subtracted; e.g. 2 counted at exchange 12 with 20 in stock gives 24 - 20 = 4. With
            // no count the difference is null and both difference fields are blank, and a zero
            // difference shows "0" with no unit.
            val diffQty = stockAfterCheck?.multiply(exchangeQ)?.subtract(stockBeforeCheck ?: BigDecimal.ZERO)

            // 差异
            rootView.findViewById<TextView>(ViewIds.diff_qty_tv).text =
                diffQty?.let { if (qtyVisible) {
                    (if (it.compareTo(BigDecimal.ZERO) != 0) TextUtil.formatDecimal(it) + unitName else "0") } else {
                    "***"
                } } ?: ""

            // 盘盈亏金额
            rootView.findViewById<TextView>(ViewIds.diff_amount_tv).text =
                diffQty?.let { if (qtyVisible) {
                    // The amount is difference times price, e.g. 4 × 2.5 = 10; it needs quantity
                    // permission, and for template type 1 also price permission.
                    if (templateType == 1) {
                        if (priceVisible) {
                            val amount = it * price
                            TextUtil.formatDecimal(amount)
                        } else {
                            "***"
                        }
                    } else {
                        val amount = it * price
                        TextUtil.formatDecimal(amount)
                    }
                } else {
                    "***"
                } } ?: ""
        }
    }
}

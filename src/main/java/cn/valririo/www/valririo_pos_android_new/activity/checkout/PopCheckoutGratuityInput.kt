/*
 * Lets the user set a gratuity either by typing an amount or by tapping a preset rate, and keeps
 * the order total plus gratuity on screen. onCreateView seeds the amount from the constructor and
 * wires the amount field's text watcher and the rate list's adapter; both feed updateGratuity,
 * which records the mode and recomputes the amount and total. An embedded number keyboard edits
 * the amount field and, on its confirm action, closes the screen and passes the mode and value to
 * callBack, which must be assigned before that happens.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.leapad.valririo.checkout.util.NumberUtil
import cn.leapad.valririo.sync.entity.SyncTicketGratuityRuleItem
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopCheckoutTipInputBinding
import cn.valririo.www.valririo_pos_android_new.databinding.ValririoDialogTitleBarBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.TextUtil
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import java.math.BigDecimal
import java.math.RoundingMode
import app.db.GratuityRuleDao

/**
 * The fee is derived as originalTotalAmount minus originalTotalAmountWithoutFee; when from is 1
 * the result is always reported as an amount.
 */
class PopCheckoutGratuityInput(private val originalTotalAmount:BigDecimal,private val originalTotalAmountWithoutFee:BigDecimal,private val originalGratuityAmount:BigDecimal,private val from:Int)
    :View.OnClickListener,BaseFragment() {

    private var titleBarBinding:ValririoDialogTitleBarBinding?=null
    private var tipInputBinding:PopCheckoutTipInputBinding?=null
    /**
     * Receives mode 0 with the amount, or another mode with the rate; reading it before assignment
     * throws, so the caller must set it before the keyboard confirms.
     */
    lateinit var callBack:(type:Int,value:BigDecimal)->Unit

    init {
        inputType = 3
    }

    private lateinit var keyboard:AppendNumberKeyboard

    /**
     * -1 means nothing chosen yet, 0 a typed amount and 1 a preset rate; if still -1 on confirm
     * and from is not 1, the rate (still zero) is reported with mode -1.
     */
    private var tipType=-1
    private var gratuityAmount=BigDecimal.ZERO
    private var gratuityRate=BigDecimal.ZERO
    private var feeAmount = BigDecimal.ZERO

    /**
     * Queried once when the fragment object is built, so rules changed later appear only in a new
     * instance.
     */
    private val discounts=GratuityRuleDao.instance.query(null,null)

    override fun onClick(v: View) {
        if(v == titleBarBinding!!.closeBtn){
            requireActivity().onBackPressed()
        }else if(v == tipInputBinding!!.tipAmtTv){
            tipInputBinding!!.tipAmtTv.isActivated=true
            keyboard.setInputView(tipInputBinding!!.tipAmtTv)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        tipInputBinding=PopCheckoutTipInputBinding.inflate(inflater, container, false)
        titleBarBinding=ValririoDialogTitleBarBinding.bind(tipInputBinding!!.titleBar)
        // For example, a total of 110 with 100 before fee gives a fee of 10.
        feeAmount = originalTotalAmount.subtract(originalTotalAmountWithoutFee)
        gratuityAmount = originalGratuityAmount.add(BigDecimal.ZERO)
        // An existing gratuity opens the screen in amount mode.
        if (gratuityAmount.signum() > 0) tipType = 0
        tipInputBinding!!.totalAmountTv.setText(DecimalUtil.decimalToString(originalTotalAmount.add(gratuityAmount)))
        tipInputBinding!!.tipAmtTv.setText(DecimalUtil.decimalToString(originalGratuityAmount))

        titleBarBinding!!.closeBtn.setOnClickListener(this)
        tipInputBinding!!.tipAmtTv.setOnClickListener(this)

        tipInputBinding!!.tipAmtTv.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Rate mode writes the computed amount back into this field, which fires this
                // watcher again; the matching text returns here so the mode stays 1 instead of
                // flipping to 0.
                if(DecimalUtil.decimalToString(gratuityAmount) == s.toString()) return

                // A cleared field counts as a gratuity of 0.
                updateGratuity(0,TextUtil.stringToDecimal(if(s.isNullOrEmpty())"0" else s.toString()))
            }
        })
        tipInputBinding!!.discountRv.setHasFixedSize(true)
        // A color of 0 makes the divider transparent, so it only adds spacing between rate
        // buttons.
        val decoration = VerticalDividerItemDecoration.Builder(requireActivity()).color(0).sizeResId(R.dimen.pop_checkout_discount_rv_space).build()
        tipInputBinding!!.discountRv.addItemDecoration(decoration)
        tipInputBinding!!.discountRv.adapter = DiscountAdapter(discounts)

        keyboard= AppendNumberKeyboard.newInstance()
        keyboard.setInputType(14)
        keyboard.setInputView(tipInputBinding!!.tipAmtTv)

        // actionType 2 only closes, 4 resets the tip to 0, any other action closes and reports the result
        keyboard.setInputListener f@{intent: Intent? ->
            when(intent?.getIntExtra("actionType",0)){
                2->{
                    requireActivity().onBackPressed()
                }
                4->{
                    tipInputBinding!!.tipAmtTv.setText("0")
                }
                else->{
                    requireActivity().onBackPressed()
                    // Mode is forced to amount when from is 1, so the amount is sent even after a
                    // rate was tapped.
                    val target = if (from == 1) 0 else tipType
                    callBack?.invoke(target,if(target==0) gratuityAmount else gratuityRate)
                }
            }
            return@f true
        }
        childFragmentManager.beginTransaction().add(tipInputBinding!!.keyboardContainer.id,keyboard).commit()

        isViewCreated = true
        // Marks the amount field active and binds it to the keyboard as soon as the screen opens.
        onClick(tipInputBinding!!.tipAmtTv)

        return tipInputBinding!!.root
    }

    private fun updateGratuity(target: Int, tipOrRate: BigDecimal) {
        tipType = target
        when (target) {
            0 -> {
                gratuityAmount = tipOrRate
                // Without-fee plus fee plus gratuity equals the original total plus the gratuity.
                val total = originalTotalAmountWithoutFee.add(feeAmount).add(gratuityAmount)
                tipInputBinding!!.totalAmountTv.text = DecimalUtil.decimalToString(total)
            }
            1 -> {
                gratuityRate = tipOrRate
                // The rate applies only to the amount before fee: 80 at rate 15 gives 80 × 15 /
                // 100 = 12 at DefaultDigit scale with half-up rounding, then getMoneyAfterRound
                // applies the money rounding.
                gratuityAmount = NumberUtil.getMoneyAfterRound(originalTotalAmountWithoutFee.multiply(gratuityRate).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP))
                val total = originalTotalAmountWithoutFee.add(feeAmount).add(gratuityAmount)
                tipInputBinding!!.totalAmountTv.text = DecimalUtil.decimalToString(total)
                tipInputBinding!!.tipAmtTv.text = DecimalUtil.decimalToString(gratuityAmount)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The bindings are dropped so the destroyed views are not held; later access through the
        // !! calls would throw.
        titleBarBinding=null
        tipInputBinding=null
    }

    inner class DiscountAdapter(private val discounts:ArrayList<SyncTicketGratuityRuleItem>):RecyclerView.Adapter<DiscountAdapter.Holder>(){

        inner class Holder(itemView:View):RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscountAdapter.Holder {
            val view = layoutInflater.inflate(R.layout.item_checkout_tip_discount_tv, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: DiscountAdapter.Holder, position: Int) {
            val tipsDiscount = holder.itemView.findViewById<TextView>(R.id.discount_tv)
            tipsDiscount.text = DecimalUtil.decimalToString(discounts[position].rate) + "%"

            holder.itemView.setOnClickListener {
                // The rate is read from the fragment's list, the same list this adapter was given,
                // at the position captured when the row was bound.
                val discountRate = this@PopCheckoutGratuityInput.discounts[position].rate
                updateGratuity(1, discountRate)
            }
        }

        override fun getItemCount(): Int=discounts.size

    }

}

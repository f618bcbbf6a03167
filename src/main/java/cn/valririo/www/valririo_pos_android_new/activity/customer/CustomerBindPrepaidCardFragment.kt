/*
 * Looks up a prepaid card by number and binds it to the customer passed in the arguments. A number
 * reaches queryCard from the editor action, the query button, or an InputEvent from the Otto bus.
 * queryCard asks CustomerApi for the card, checks it with validateCard and stores it in card.
 * submitBind proceeds only when card matches the field's current normalized text; it then sends
 * the password to bindPrepaidCard, and on success posts a CustomerEvent and leaves. binding is
 * nulled in onDestroyView, so every helper and async callback checks binding or isActive before
 * touching views.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import app.takeout.CustomerApi
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentCustomerBindPrepaidCardBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCustomer
import app.config.CurrencyConfig
import app.db.PrepaidCardRuleDao
import java.math.BigDecimal
import com.squareup.otto.Subscribe
import card.reader.UsbCardReader

class CustomerBindPrepaidCardFragment : BaseFragment() {
    /**
     * Null before onCreateView and after onDestroyView, which is why each helper starts with a
     * binding ?: return guard.
     */
    private var binding: FragmentCustomerBindPrepaidCardBinding? = null
    private var customer: SdkCustomer? = null
    /**
     * Started in onCreateView and stopped in onDestroyView, so its reading lasts exactly as long
     * as the view.
     */
    private var keyboardHelper: UsbCardReader? = null
    /**
     * Holds the last card that passed validateCard. It is reset on a failed query, a network error
     * or the clear button, so a later bind cannot reuse a stale result.
     */
    private var card: PrepaidCard? = null
    /**
     * Time of the last accepted InputEvent. It drives the 500 ms throttle in onKeyboardEvent.
     */
    private var lastKeyTime = 0L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentCustomerBindPrepaidCardBinding.inflate(inflater, container, false)
        rootView = binding?.root

        initRootLayout()

        // The key must match the one written by create. A missing or wrongly typed argument leaves
        // customer null, and submitBind then returns without any message.
        customer = arguments?.getSerializable("args_sdk_customer") as? SdkCustomer
        isViewCreated = true

        keyboardHelper = UsbCardReader()
        keyboardHelper?.startRead2()

        // Runs after binding and customer are set, because the listeners and clearCardInfo read
        // them.
        bindViews()

        return rootView
    }

    private fun bindViews() {
        val currentBinding = binding ?: return

        // The card details start as placeholders until a query succeeds.
        clearCardInfo()

        currentBinding.clearIv.visibility = if (currentBinding.cardNumberEt.length() > 0) View.VISIBLE else View.INVISIBLE

        // Treats both the unspecified action and the search action as a request to query the card.
        // Other actions fall through to default handling.
        currentBinding.cardNumberEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                queryCard()
                true
            } else {
                false
            }
        }
        currentBinding.cardNumberEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                binding?.clearIv?.visibility =
                    if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            }
        })
        currentBinding.clearIv.setOnClickListener {
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }

            // Emptying the field also drops the queried card, so bind cannot proceed until a new
            // query succeeds.
            currentBinding.cardNumberEt.setText("")
            card = null
            clearCardInfo()
            currentBinding.cardNumberEt.requestFocus()
        }
        currentBinding.queryBtn.setOnClickListener {
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }

            queryCard()
        }
        currentBinding.bindBtn.setOnClickListener {
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }

            submitBind()
        }
        currentBinding.cancelBtn.setOnClickListener {
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }

            goBack()
        }
        currentBinding.titleBar.backTv.setOnClickListener {
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }

            goBack()
        }

        // Posted so focus is requested after the view is attached. The fragment may be gone by
        // then, which is why isActive is checked.
        currentBinding.cardNumberEt.post {
            if (isActive) {
                binding?.cardNumberEt?.requestFocus()
            }
        }
    }

    private fun goBack() {
        if (!isActive) {
            return
        }

        // Used both by the cancel controls and after a successful bind. Both paths go back first
        // and then report RESULT_CANCELED.
        activity?.onBackPressed()
        setResult(Activity.RESULT_CANCELED, null)
    }

    private fun queryCard() {
        val currentBinding = binding ?: return
        // Quotes and line breaks are stripped, so input such as '123' followed by a newline
        // queries 123.
        val cardNumber = normalizeCardNumber(currentBinding.cardNumberEt.text.toString())
        if (TextUtils.isEmpty(cardNumber)) {
            showToast(R.string.customer_bind_prepaid_card_query_tip)
            return
        }

        // Writes the cleaned number back into the field, so the text matches what submitBind later
        // compares against.
        currentBinding.cardNumberEt.setText(cardNumber)
        currentBinding.cardNumberEt.setSelection(currentBinding.cardNumberEt.length())
        showLoading()
        CustomerApi.queryPrepaidCard(cardNumber)
            .onSuccess { response ->
                if (!isActive || binding == null) {
                    return@onSuccess
                }

                dismissLoading()

                // Server-side failure: the queried card is dropped. The server's message is shown
                // when present, otherwise the not-found text.
                if (!response.isSuccess()) {
                    card = null
                    clearCardInfo()
                    val message = response.allErrorMessage
                    if (StringUtil.isNullOrEmpty(message)) {
                        showToast(R.string.prepaid_card_can_not_find)
                    } else {
                        showToast(message)
                    }
                    return@onSuccess
                }

                // A missing result, or one that is not a PrepaidCard, is treated as not found.
                val prepaidCard = response.result as? PrepaidCard
                if (prepaidCard == null) {
                    card = null
                    clearCardInfo()
                    showToast(R.string.prepaid_card_can_not_find)
                    return@onSuccess
                }

                // validateCard shows its own toast for the reason, so only the state is cleared
                // here.
                if (!validateCard(prepaidCard)) {
                    card = null
                    clearCardInfo()
                    return@onSuccess
                }

                card = prepaidCard
                showCardInfo(prepaidCard)
            }
            .onError {
                if (!isActive || binding == null) {
                    return@onError
                }

                dismissLoading()
                card = null
                clearCardInfo()
                showToast(R.string.net_error_warning)
            }
    }

    /**
     * Null or empty gives the unlimited text; longer values keep their first 10 characters, so a
     * 19-character date-time shows only its leading 10-character part.
     */
    private fun formatExpiryDate(dateTime: String?): String {
        if (TextUtils.isEmpty(dateTime)) {
            return getString(R.string.customer_bind_prepaid_card_expiry_unlimited)
        }
        return dateTime!!.let {
            if (it.length > 10) it.substring(0, 10) else it
        }
    }

    private fun clearCardInfo() {
        val currentBinding = binding ?: return
        val placeholderText = getString(R.string.customer_bind_prepaid_card_placeholder)
        currentBinding.cardNumberTv.text = placeholderText
        currentBinding.balanceTv.text = placeholderText
        currentBinding.expiryTv.text = placeholderText
        currentBinding.statusTv.text = placeholderText
    }

    private fun showCardInfo(prepaidCard: PrepaidCard) {
        val currentBinding = binding ?: return

        // Replaces the field with the server's card number, which is what submitBind compares with
        // card.cardNumber.
        currentBinding.cardNumberEt.setText(prepaidCard.cardNumber)
        currentBinding.cardNumberEt.setSelection(currentBinding.cardNumberEt.length())
        currentBinding.cardNumberTv.text = prepaidCard.cardNumber
        // A null amount shows as zero. validateCard may already have filled it from the local
        // rule.
        val balance = prepaidCard.cardAmount ?: BigDecimal.ZERO
        currentBinding.balanceTv.text = CurrencyConfig.symbol + DecimalUtil.formatAmount(balance)

        var expiryDateTime = prepaidCard.endDateTime
        // With no end time on the card, the first local rule whose uid equals the card's ruleUid
        // supplies it. With no such rule, the expiry shows as unlimited.
        if (TextUtils.isEmpty(expiryDateTime)) {
            val rules = PrepaidCardRuleDao.getInstance().queryRules(
                "uid=?",
                arrayOf(prepaidCard.ruleUid.toString()),
            )
            if (rules != null && rules.isNotEmpty()) {
                expiryDateTime = rules[0].endDateTime
            }
        }
        currentBinding.expiryTv.text = if (TextUtils.isEmpty(expiryDateTime)) {
            getString(R.string.customer_bind_prepaid_card_expiry_unlimited)
        } else {
            formatExpiryDate(expiryDateTime)
        }
        currentBinding.statusTv.text = getCardStatusText(prepaidCard)
    }

    private fun submitBind() {
        val currentBinding = binding ?: return
        val sdkCustomer = customer ?: return
        // Checks run in order: card number, then password, then a matching queried card. The first
        // failure shows its toast and stops.
        val cardNumber = normalizeCardNumber(currentBinding.cardNumberEt.text.toString())
        if (TextUtils.isEmpty(cardNumber)) {
            showToast(R.string.customer_bind_prepaid_card_query_tip)
            return
        }

        val password = currentBinding.passwordEt.text.toString().trim()
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.customer_bind_prepaid_card_pwd_tip)
            return
        }

        val queriedCard = card
        // Rejects a bind when the field was edited after the last successful query, because the
        // stored card would then describe a different number.
        if (queriedCard == null || !TextUtils.equals(queriedCard.cardNumber, cardNumber)) {
            showToast(R.string.customer_bind_prepaid_card_query_tip)
            return
        }

        showLoading()
        CustomerApi.bindPrepaidCard(sdkCustomer.uid, cardNumber, password)
            .onSuccess { response ->
                if (!isActive) {
                    return@onSuccess
                }

                dismissLoading()
                if (response.isSuccess()) {
                    showToast(R.string.customer_bind_prepaid_card_success)
                    val event = CustomerEvent()
                    // The event is posted before goBack, while the fragment is still active.
                    event.type = 18
                    BusProvider.getInstance().post(event)
                    goBack()
                } else {
                    val message = response.allErrorMessage
                    if (StringUtil.isNullOrEmpty(message)) {
                        showToast(R.string.net_error_warning)
                    } else {
                        showToast(message)
                    }
                }
            }
            .onError {
                if (!isActive) {
                    return@onError
                }

                dismissLoading()
                showToast(R.string.net_error_warning)
            }
    }

    /**
     * Returns false after showing a toast. Status 1 is checked first, then enable, then the date
     * window. As a side effect it may fill a null cardAmount from the local rule, and that value
     * is then shown by showCardInfo.
     */
    private fun validateCard(prepaidCard: PrepaidCard): Boolean {
        if (prepaidCard.status == 1) {
            showToast(R.string.prepare_card_disabled)
            return false
        }
        if (prepaidCard.enable != 1) {
            showToast(R.string.the_card_is_not_activated)
            return false
        }

        var beginDateTime = prepaidCard.beginDateTime
        var endDateTime = prepaidCard.endDateTime
        // The local rule is read only when a date or the amount is missing. It fills just the
        // missing values and never overrides those from the server.
        if (TextUtils.isEmpty(beginDateTime) || TextUtils.isEmpty(endDateTime) || prepaidCard.cardAmount == null) {
            val rules = PrepaidCardRuleDao.getInstance().queryRules(
                "uid=?",
                arrayOf(prepaidCard.ruleUid.toString()),
            )
            if (rules != null && rules.isNotEmpty()) {
                val rule = rules[0]
                if (TextUtils.isEmpty(beginDateTime)) {
                    beginDateTime = rule.beginDateTime
                }
                if (TextUtils.isEmpty(endDateTime)) {
                    endDateTime = rule.endDateTime
                }
                if (prepaidCard.cardAmount == null) {
                    prepaidCard.cardAmount = rule.cardAmount
                }
            }
        }

        val currentDate = DateUtil.getDateTimeStr()
        // Expired unless the current time is before the end. An end equal to the current time
        // therefore counts as expired, and an empty end never expires.
        if (!TextUtils.isEmpty(endDateTime) && !DateUtil.isBefore(currentDate, endDateTime)) {
            showToast(R.string.prepaid_card_expired)
            return false
        }
        // Likewise, a begin time equal to now counts as not yet valid. The toast shows the begin
        // time cut to 10 characters.
        if (!TextUtils.isEmpty(beginDateTime) && !DateUtil.isBefore(beginDateTime, currentDate)) {
            showToast(getString(R.string.card_is_not_yet_valid, formatExpiryDate(beginDateTime)))
            return false
        }

        return true
    }

    /**
     * Removes single and double quotes and CR/LF anywhere in the text, then trims the ends. Null
     * gives an empty string, which callers treat as no input.
     */
    private fun normalizeCardNumber(cardNumber: String?): String {
        if (cardNumber == null) {
            return ""
        }

        return cardNumber.replace("'", "")
            .replace("\"", "")
            .replace("\n", "")
            .replace("\r", "")
            .trim()
    }

    /**
     * Checks enable before status, the reverse of validateCard. A card that is both not enabled
     * and status 1 shows as not activated here, while validateCard reports it as disabled.
     */
    private fun getCardStatusText(prepaidCard: PrepaidCard): String {
        return when {
            prepaidCard.enable != 1 -> getString(R.string.customer_bind_prepaid_card_status_not_activated)
            prepaidCard.status == 1 -> getString(R.string.customer_bind_prepaid_card_status_disabled)
            else -> getString(R.string.customer_bind_prepaid_card_status_normal)
        }
    }

    override fun onDestroyView() {
        // The keyboard is hidden while the field still exists, and binding is cleared only after
        // super.onDestroyView.
        binding?.cardNumberEt?.let { ClickUtil.hideSoftInput(it) }
        keyboardHelper?.stopRead()
        super.onDestroyView()
        binding = null
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // Input is ignored unless the fragment is resumed, visible and still has its views.
        if (!isFragmentResumed || !isVisibleToUser || binding == null) {
            return
        }

        // Ignore input events of other types
        if (event.type != 1 && event.type != 5 && event.type != 0) {
            return
        }

        if (isBusy) {
            return
        }

        // Ignore repeated input within 500 ms
        val currentTime = System.currentTimeMillis()
        // Measured from the last accepted event: with one accepted at 1000 ms, events at 1400 ms
        // are dropped and one at 1600 ms is accepted. The time is recorded before the empty-data
        // check, so an empty event also restarts the window.
        if (currentTime - lastKeyTime < 500) {
            return
        }

        lastKeyTime = currentTime

        val inputData = event.data
        if (TextUtils.isEmpty(inputData)) {
            return
        }

        // Runs later on the UI thread. The view may be gone by then, so binding and isActive are
        // checked again.
        rootView.post {
            val currentBinding = binding ?: return@post
            if (!isActive) {
                return@post
            }

            // The raw data is placed in the field as is; queryCard normalizes it and writes the
            // cleaned number back.
            currentBinding.cardNumberEt.setText(inputData)
            currentBinding.cardNumberEt.setSelection(currentBinding.cardNumberEt.length())
            queryCard()
        }
    }

    /**
     * Builds the fragment with the customer under the same argument key that onCreateView reads.
     */
    companion object {
        @JvmStatic
        fun create(customer: SdkCustomer): CustomerBindPrepaidCardFragment {
            return CustomerBindPrepaidCardFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("args_sdk_customer", customer)
                }
            }
        }
    }
}

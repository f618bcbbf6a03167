/*
 * Shows one member's recent tickets in a paged list and, when a ticket is picked, that ticket's
 * lines, payments and totals. onPrepareData asks for the last 15 days of tickets, onHttpRespond
 * appends each page to historyTickets behind TicketAdapter, and the load-more listener asks for
 * the next page with the postback parameter of the latest reply. Tapping a row either reuses a
 * cached detail keyed by ticket sn or requests it. The detail is kept in selectedTicket, cached
 * and drawn by showTicket, which builds a ProductAdapter over its items. Both kinds of reply pass
 * through the same tag-filtered handler, and a failed ticket-list request closes the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.GiftPopupWindow;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.CheckoutPopupWindow;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.CustomerHistoryResult;
import cn.valririo.www.vo.PostBackParameter;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketAddItemAttribute;
import cn.valririo.www.vo.SdkTicketPayment;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.otto.Subscribe;

import app.config.CurrencyConfig;
import app.config.GlobalConfig;

import app.db.ProductDao;

import logging.AppLog;

import api.ApiConfig;
import api.ApiRequest;

import app.takeout.CustomerApi;

import app.checkout.surcharge.SellingManager;

import resources.ImageOptions;

/**
 * 会员历史小票内单详情
 */

public class CustomerHistoryOrderActivity extends BaseActivity {
    @BindView(R.id.print_btn)
    Button printBtn;
    @BindView(R.id.reverse_btn)
    Button reverseBtn;
    @BindView(R.id.order_ls)
    ListView orderLs;
    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;
    @BindView(R.id.remark_tv)
    TextView remarkTv;
    @BindView(R.id.history_order_ls)
    ListView historyOrderLs;
    @BindView(R.id.content_ll)
    LinearLayout contentLl;
    @BindView(R.id.customer_tv)
    TextView customerTv;
    @BindView(R.id.customer_ll)
    LinearLayout customerLl;
    @BindView(R.id.qty_tv)
    TextView qtyTv;
    @BindView(R.id.pay_type_tv)
    TextView payTypeTv;
    @BindView(R.id.real_pay_tv)
    TextView realPayTv;
    @BindView(R.id.original_amount_tv)
    TextView originalAmountTv;
    @BindView(R.id.caculate_amount_tv)
    TextView caculateAmountTv;
    @BindView(R.id.promotion_tv)
    TextView promotionTv;
    @BindView(R.id.promotion_ll)
    LinearLayout promotionLl;
    @BindView(R.id.swipe_pfl)
    PtrClassicFrameLayout swipePfl;
    @BindView(R.id.bottom_dv)
    View bottomDv;
    @BindView(R.id.fun_ll)
    LinearLayout funLl;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.sale_list_ll)
    LinearLayout saleListLl;
    @BindView(R.id.back_dv)
    View backDv;
    @BindView(R.id.back_qty_tv)
    TextView backQtyTv;
    @BindView(R.id.back_amount_tv)
    TextView backAmountTv;
    @BindView(R.id.back_type_tv)
    TextView backTypeTv;
    @BindView(R.id.back_ll)
    LinearLayout backLl;
    @BindView(R.id.back_tv)
    TextView backTv;

    /**
     * Read from the "customer" intent extra in onCreate. It must be present, because
     * onPrepareData, load-more, showTicket and the customer popup all read it with no null check
     * except in the click handler.
     */
    private SdkCustomer customer;
    /**
     * Latest ticket-list reply, replaced on every page. Its postback parameter is what the
     * load-more listener sends to get the following page, so it is null until the first reply
     * arrives.
     */
    private CustomerHistoryResult historyResult;
    /**
     * All tickets loaded so far across pages. After the first page it is the reply's own list, and
     * later pages are added into that same list, which TicketAdapter reads directly.
     */
    private List<CustomerHistoryResult.CustomerHistoryTicket> historyTickets;
    /**
     * Detail currently shown. showTicket and ProductAdapter read this field rather than a
     * parameter, so it must be set before either runs.
     */
    private SdkTicketAdd selectedTicket;

    /**
     * Date window fixed once in onPrepareData and reused by every load-more call, so all pages
     * come from the same period.
     */
    private String startDate;
    private String endDate;
    /**
     * Remark of the shown ticket. The remark row opens its popup only when this is non-empty.
     */
    private String remark;

    /**
     * Created on the first remark click and reused afterwards, with only its text replaced.
     */
    private PopupWindow remarkPopup;

    private TicketAdapter ticketAdapter;
    private ProductAdapter productAdapter;

    private LinearLayout loadMoreFoot;
    private ProgressBar loadMoreProgress;
    private TextView loadingTv;

    /**
     * Ticket details keyed by sn. Re-selecting a ticket then needs no request. The map has no size
     * limit, so every detail opened on this screen stays in it.
     */
    private HashMap<String, SdkTicketAdd> ticketDetailCache = new HashMap<>(20);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_history_order);
        ButterKnife.bind(this);
        afterSetContentView();

        backTv.setText(R.string.history_order);
        // The cast fails with ClassCastException if the extra holds some other type; a missing
        // extra leaves customer null.
        customer = (SdkCustomer) getIntent().getSerializableExtra("customer");

        orderLs.setOnItemClickListener(orderItemClickListener);

        // This screen is read-only, so the back, bottom and function areas are hidden from the
        // start.
        backLl.setVisibility(View.GONE);
        backDv.setVisibility(View.GONE);
        bottomDv.setVisibility(View.GONE);
        funLl.setVisibility(View.GONE);

        loadMoreFoot = (LinearLayout) getLayoutInflater().inflate(R.layout.load_more_foot, null);
        loadMoreProgress = (ProgressBar) loadMoreFoot.findViewById(R.id.progressBar);
        loadingTv = (TextView) loadMoreFoot.findViewById(R.id.loading_tv);

        // checkCanDoRefresh always returns false, so pull-to-refresh never starts and
        // onRefreshBegin can stay empty. Only load-more at the bottom is active.
        swipePfl.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });

        // Each load-more uses the same customer, window and type 1 as the first request. The only
        // difference is the postback parameter taken from the previous reply.
        swipePfl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                AppLog.i("swipePfl loadMore");
                PostBackParameter queryParams = historyResult.getPostBackParameter();
                loadHistoryTickets(customer.getUid(), startDate, endDate, 1, queryParams);
            }
        });
        swipePfl.setLoadMoreEnable(true);
        // The loading indicator stays up for at least 2000 ms, even when a page returns sooner.
        swipePfl.setLoadingMinTime(2000);
        swipePfl.f(new r8.CustomerHistoryLoadMoreFooter(this));

        // TYPE_NULL keeps the soft keyboard from opening on this field. Tapping it opens
        // GiftPopupWindow through onClick instead.
        inputEt.setInputType(InputType.TYPE_NULL);
    }

    @Override
    protected boolean onPrepareData() {
        // The window runs from 15 days before now up to now. The first request passes null as the
        // postback parameter, which marks it as page one.
        startDate = DateUtil.getDatetimeByDayOffset(-15);
        endDate = DateUtil.getDateTimeStr();
        loadHistoryTickets(customer.getUid(), startDate, endDate, 1, null);
        return super.onPrepareData();
    }

    /**
     * Shared by the first load and load-more. The tag registered here is the one onHttpRespond
     * checks with requestTags, so a reply under any other tag is dropped.
     */
    private void loadHistoryTickets(long customerUid, String startTime, String endTime, int type, PostBackParameter queryParams) {
        CustomerApi.queryHistoryTickets(customerUid, startTime, endTime, type, queryParams, tagPrefix);
        addRequestTag(tagPrefix + "history_ticket");
        showLoading();
    }

    /**
     * Row clicks on the ticket list. The row is highlighted at once, and the detail pane fills
     * either right away from the cache or after the detail request returns.
     */
    private AdapterView.OnItemClickListener orderItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks at positions past the loaded tickets are ignored, so get(position) below
            // stays in range.
            if (position >= historyTickets.size()) {
                return;
            }
            // notifyDataSetChanged redraws the rows so getView can move the activated state to the
            // new position.
            ticketAdapter.setSelectedPosition(position);
            ticketAdapter.notifyDataSetChanged();

            CustomerHistoryResult.CustomerHistoryTicket ticket = historyTickets.get(position);
            String sn = ticket.getSn();
            // The cache is keyed by sn alone. The userId is needed only when the detail has to be
            // fetched.
            SdkTicketAdd ticketAdd = ticketDetailCache.get(sn);

            if (ticketAdd == null) {
                loadTicketDetail(ticket.getUserId(), ticket.getSn());
            } else {
                selectedTicket = ticketAdd;
                showTicket(selectedTicket);
            }
        }
    };

    /**
     * Sends a detail request for one ticket and registers its tag. The reply, parsed as
     * SdkTicketAdd, is handled in the ticket_detail branch of onHttpRespond.
     */
    private void loadTicketDetail(long userId, String ticketSn) {
        String url = ApiConfig.getUrl(ApiConfig.host, "pos/v1/ticket/queryTicketDetails");
        // The common parameters are copied into a new HashMap, so adding ticketUserId and ticketSn
        // does not change the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("ticketUserId", userId);
        params.put("ticketSn", ticketSn);

        String tag = tagPrefix + "ticket_detail";
        ApiRequest request = new ApiRequest(url, params, SdkTicketAdd.class, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
        showLoading();
    }

    /**
     * Single handler for both request kinds. The tag must be one this screen registered, and it is
     * then routed by substring: "history_ticket" or "ticket_detail".
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();
        if (requestTags.contains(tag)) {
            // Loading is dismissed before the success check, so the spinner closes on failures
            // too.
            dismissLoading();

            if (respondData.isSuccess()) {
                if (tag.contains("history_ticket")) {
                    // A non-empty list gets the new page appended. An empty or missing list means
                    // this is the first page, or every page so far was empty, so the reply's list
                    // replaces it and a fresh adapter is set.
                    historyResult = (CustomerHistoryResult) respondData.getResult();
                    if (ListUtil.isNotEmpty(historyTickets)) {
                        historyTickets.addAll(historyResult.getCustomerHistoryTickets());
                        ticketAdapter.notifyDataSetChanged();
                    } else {
                        historyTickets = historyResult.getCustomerHistoryTickets();
                        ticketAdapter = new TicketAdapter();
                        orderLs.setAdapter(ticketAdapter);
                    }

                    int pageSize = historyResult.getPageSize();
                    int orderSize = historyTickets.size();
                    // orderSize counts all pages loaded so far. A count that is not a multiple of
                    // pageSize means the last page came back short. Example: pageSize 20 with 45
                    // tickets gives remainder 5. An empty result or an empty page also counts as the end.
                    if (orderSize == 0 || orderSize % pageSize != 0
                            || !ListUtil.isNotEmpty(historyResult.getCustomerHistoryTickets())) {
                        swipePfl.B();
                    }
                } else if (tag.contains("ticket_detail")) {
                    // The reply is cached under its own sn. That sn is expected to match the one
                    // clicked, so the next click on the same row hits the cache.
                    selectedTicket = (SdkTicketAdd) respondData.getResult();
                    ticketDetailCache.put(selectedTicket.getSn(), selectedTicket);
                    showTicket(selectedTicket);
                }
            } else {
                showToast(respondData.getAllErrorMessage());
                // Only a failed ticket-list request closes the screen, and that includes a failed
                // load-more. A failed detail request shows just the toast.
                if (tag.contains("history_ticket")) {
                    finish();
                }
            }
        }
    }

    /**
     * Fills the detail pane from selectedTicket. A new ProductAdapter is built each time because
     * it takes the item list when it is constructed.
     */
    private void showTicket(SdkTicketAdd ticketAdd) {
        productAdapter = new ProductAdapter();
        historyOrderLs.setAdapter(productAdapter);

        // totalQty sums quantities and productPrice sums quantity times sell price. Example: items
        // 2 x 5.00 and 1 x 3.00 give qty 3 and subtotal 13.00.
        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal productPrice = BigDecimal.ZERO;
        for (SdkTicketAddItem item : selectedTicket.getTicketItems()) {
            totalQty = totalQty.add(item.getQuantity());
            productPrice = productPrice.add(item.getQuantity().multiply(item.getSellPrice()));
        }
        BigDecimal real_pay = selectedTicket.getTotalAmount();
        qtyTv.setText(getString(R.string.history_order_qty, DecimalUtil.format(totalQty)));
        originalAmountTv.setText(getString(R.string.history_order_subtotal, CurrencyConfig.symbol + DecimalUtil.format(productPrice)));
        caculateAmountTv.setText(getString(R.string.history_order_caculate_result, CurrencyConfig.symbol + DecimalUtil.format(real_pay)));

        // Refund value 1 switches the label to the return-order wording. Any other value uses the
        // normal order label.
        String num = getString(selectedTicket.getRefund() == 1 ? R.string.back_order_num : R.string.order_num);
        numberTv.setText(num + ": " + selectedTicket.getSn());
        remark = selectedTicket.getRemark();
        remarkTv.setText(remark);
        customerTv.setText(customer.getName() + "/" + customer.getNumber());

        // The builder first collects the payment line, such as "cash: ¥10+card: ¥5", with "+"
        // between entries but not after the last. It is then cleared and reused for the tax, fee
        // and discount line.
        StringBuilder payment = new StringBuilder(32);
        List<SdkTicketPayment> payments = selectedTicket.getSdkTicketpayments();
        int paysize = payments.size();
        BigDecimal payRealPay = BigDecimal.ZERO;
        for (int i = 0; i < paysize; i++) {
            SdkTicketPayment payment_item = payments.get(i);
            BigDecimal tempPay = payment_item.getAmount();
            payRealPay = payRealPay.add(tempPay);

            // Known Chinese method names are swapped for localized strings. Other names pass
            // through unchanged to the check below.
            String payType = payment_item.getPayMethod();
            if (payType.equals("现金")) {
                payType = getString(R.string.pay_type_cash);
            } else if (payType.equals("储值卡")) {
                payType = getString(R.string.pay_type_customer);
            } else if (payType.equals("银联卡")) {
                payType = getString(R.string.pay_type_uion);
            } else if (payType.equals("次卡")) {
                payType = getString(R.string.pay_type_pass_product);
            }

            // The in-store wallet names are replaced only when the method code matches the value
            // paired with each name. Otherwise the raw name is shown.
            int payMethodCode = payment_item.getPayMethodCode();
            if (payType.equalsIgnoreCase("alipayInStore") && payMethodCode == 11) {
                payType = getString(R.string.alipay);
            } else if (payType.equalsIgnoreCase("wxpayInStore") && payMethodCode == 13) {
                payType = getString(R.string.wxpay);
            } else if (payType.equalsIgnoreCase("jdpayInStore") && payMethodCode == 12) {
                payType = getString(R.string.jdpay);
            } else if (payType.equalsIgnoreCase("posScanJdPay") && payMethodCode == 16) {
                payType = getString(R.string.jdpay);
            }

            payment.append(payType);
            payment.append(": ");
            payment.append(CurrencyConfig.symbol);
            // The amount is appended as the raw BigDecimal, not through DecimalUtil.format like
            // the other amounts.
            payment.append(tempPay);

            if (i != paysize - 1) {
                payment.append("+");
            }
        }
        payTypeTv.setText(payment.toString());

        realPayTv.setText(getString(R.string.history_order_pay, CurrencyConfig.symbol + DecimalUtil.format(selectedTicket.getTotalAmount())));

        payment.delete(0, payment.length());

        // The discount is derived as subtotal minus paid, with tax (when not included in price)
        // and service fee added back. Example: 13.00 subtotal, 11.00 paid, 0.50 tax, 1.00 fee
        // gives 2.00 + 0.50 + 1.00 = 3.50.
        BigDecimal promotionAmount = productPrice.subtract(selectedTicket.getTotalAmount());
        BigDecimal tax = selectedTicket.getTaxFee();
        BigDecimal serviceFee = selectedTicket.getServiceFee();
        // Tax is listed only when it is present and does not round to zero. Only the not-included
        // branch feeds it into the discount.
        if (tax != null && DecimalUtil.round(tax).compareTo(BigDecimal.ZERO) != 0) {
            if (GlobalConfig.taxIncludedInPrice) {
                payment.append(", ");
                payment.append(getString(R.string.product_include_tax));
                payment.append(": ");
                payment.append(", ");
                payment.append(getString(R.string.tax));
                payment.append(": ");
                payment.append(CurrencyConfig.symbol);
                payment.append(DecimalUtil.format(tax));
            } else {
                payment.append(", ");
                payment.append(getString(R.string.tax));
                payment.append(": ");
                payment.append(CurrencyConfig.symbol);
                payment.append(DecimalUtil.format(tax));
                promotionAmount = promotionAmount.add(tax);
            }
        }
        // The service fee likewise shows only when non-null and not rounding to zero, and it
        // always raises the derived discount.
        if (serviceFee != null && DecimalUtil.round(serviceFee).compareTo(BigDecimal.ZERO) != 0) {
            payment.append("+");
            payment.append(getString(R.string.service_fee));
            payment.append(": ");
            payment.append(CurrencyConfig.symbol);
            payment.append(DecimalUtil.format(serviceFee));
            promotionAmount = promotionAmount.add(serviceFee);
        }
        // The discount part is shown only if the derived amount does not round to zero. The line
        // stays hidden when tax, fee and discount are all absent.
        if (DecimalUtil.round(promotionAmount).compareTo(BigDecimal.ZERO) != 0) {
            payment.append("-");
            payment.append(getString(R.string.benefit_str));
            payment.append(": ");
            payment.append(CurrencyConfig.symbol);
            payment.append(DecimalUtil.format(promotionAmount));
        }
        if (payment.length() > 0) {
            promotionTv.setText(payment.toString());
            promotionTv.setVisibility(View.VISIBLE);
        } else {
            promotionTv.setVisibility(View.GONE);
        }
    }

    @OnClick({2131362201, 2131364112, 2131362637, 2131363933, 2131362990, 2131365915, 2131362190, 2131365977,
            2131365474})
    public void onClick(View v) {
        // Switches on view id. Any id bound by the annotation that has no case here falls through
        // and does nothing.
        switch (v.getId()) {
            case R.id.back_tv:
                ClickUtil.hideSoftInput(inputEt);
                onBackPressed();
                break;
            case R.id.input_et:
                GiftPopupWindow giftPopupWindow = new GiftPopupWindow(inputEt);
                giftPopupWindow.setTarget(inputEt);
                giftPopupWindow.show();
                break;
            case R.id.clear_ib:
                inputEt.setText("");
                break;
            case R.id.customer_ll:
                // The customer popup needs the customer loaded from the intent. The remark popup
                // below likewise opens only for a non-empty remark.
                if (customer != null) {
                    showCustomerPopup();
                }
                break;
            case R.id.help_tv:
                ImageOptions.showHelp(this);
                break;
            case R.id.remark_ll:
                if (!StringUtil.isNullOrEmpty(remark)) {
                    showRemarkPopup(remark);
                }
                break;
        }
    }

    /**
     * Adapter over historyTickets, read live, so adding a page and calling notifyDataSetChanged is
     * enough to show it.
     */
    class TicketAdapter extends BaseAdapter {
        /**
         * Starts at -1, so no row is highlighted until the first click.
         */
        private int selectedPosition = -1;

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        @Override
        public int getCount() {
            return historyTickets.size();
        }

        @Override
        public Object getItem(int position) {
            return historyTickets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            TicketViewHolder holder;

            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.adapter_history_order, null);
            }

            // A recycled row keeps its holder in its tag. A row with no tag gets a new holder, and
            // the tag is set when that holder is bound.
            Object tag = view.getTag();
            if (tag == null) {
                holder = new TicketViewHolder(view);
            } else {
                holder = (TicketViewHolder) tag;
            }

            CustomerHistoryResult.CustomerHistoryTicket ticket = historyTickets.get(position);
            CustomerHistoryResult.CustomerHistoryTicket boundTicket = holder.ticket;
            // A row is rebound only when its holder shows a different ticket by equals, which
            // skips redundant setText calls on recycled rows.
            if (boundTicket == null || !boundTicket.equals(ticket)) {
                holder.bind(ticket);
                view.setTag(holder);
            }

            // The activated state must be set on every call because recycled views keep the state
            // of the row they last showed.
            if (selectedPosition == position) {
                view.setActivated(true);
            } else {
                view.setActivated(false);
            }

            return view;
        }

        class TicketViewHolder {
            TextView snTv;
            TextView datetimeTv;
            TextView amountTv;
            TextView stateTv;
            CustomerHistoryResult.CustomerHistoryTicket ticket;

            TicketViewHolder(View view) {
                snTv = (TextView) view.findViewById(R.id.sn_tv);
                datetimeTv = (TextView) view.findViewById(R.id.datetime_tv);
                amountTv = (TextView) view.findViewById(R.id.amount_tv);
                stateTv = (TextView) view.findViewById(R.id.state_tv);
            }

            /**
             * The state label is always hidden here. bind also records the ticket so getView can
             * tell whether the row is up to date.
             */
            void bind(CustomerHistoryResult.CustomerHistoryTicket ticketTmp) {
                snTv.setText(ticketTmp.getSn());
                datetimeTv.setText(ticketTmp.getDatetime());
                amountTv.setText(CurrencyConfig.symbol + DecimalUtil.format(ticketTmp.getTotalAmount()));
                stateTv.setVisibility(View.GONE);

                ticket = ticketTmp;
            }
        }
    }

    class ProductAdapter extends BaseAdapter {
        /**
         * This initializer runs when the adapter is built, so the adapter stays on the item list
         * of the ticket selected at that moment.
         */
        private List<SdkTicketAddItem> ticketItems = selectedTicket.getTicketItems();

        public ProductAdapter() {

        }

        @Override
        public int getCount() {
            AppLog.i("ProductAdapter getCount = " + ticketItems.size());
            return ticketItems.size();
        }

        @Override
        public Object getItem(int position) {
            return ticketItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ProductViewHolder holder;
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.adapter_history_product, null);
            }

            Object tag = view.getTag();
            if (tag == null) {
                holder = new ProductViewHolder(view);
            } else {
                holder = (ProductViewHolder) tag;
            }

            SdkTicketAddItem item = ticketItems.get(position);
            AppLog.i("ProductAdapter item = " + item);
            SdkTicketAddItem boundItem = holder.item;
            // The same reuse check as TicketAdapter applies, but it compares SdkTicketAddItem with
            // equals.
            if (boundItem == null || !boundItem.equals(item)) {
                holder.bind(item);
                view.setTag(holder);
            }

            return view;
        }

        private class ProductViewHolder {
            ImageView discountIcon;
            TextView nameTv;
            TextView qtyTv;
            TextView priceTv;
            TextView subtotalTv;
            TextView remarkTv;
            SdkTicketAddItem item;

            ProductViewHolder(View view) {
                discountIcon = (ImageView) view.findViewById(R.id.discount_icon);
                nameTv = (TextView) view.findViewById(R.id.name_tv);
                qtyTv = (TextView) view.findViewById(R.id.qty_tv);
                priceTv = (TextView) view.findViewById(R.id.price_tv);
                subtotalTv = (TextView) view.findViewById(R.id.subtotal_tv);
                remarkTv = (TextView) view.findViewById(R.id.remark_tv);
            }

            /**
             * The discount icon shows when the item has any discount type other than a lone NONE.
             * Example: ["NONE"] hides it, ["NONE", "X"] shows it, and an empty list hides it.
             */
            void bind(SdkTicketAddItem itemTmp) {
                List<String> discountTypes = itemTmp.getDiscountTypes();
                if (!discountTypes.isEmpty() && (discountTypes.size() != 1 || !discountTypes.contains(DiscountType.NONE.name()))) {
                    discountIcon.setVisibility(View.VISIBLE);
                } else {
                    discountIcon.setVisibility(View.GONE);
                }

                // The local product table is preferred so the name includes its spec. If the
                // product is not found there, the name stored on the ticket item is used.
                SdkProduct product = ProductDao.getInstance().queryByUid(itemTmp.getProductUid());
                if (product != null) {
                    String name = SellingManager.buildNameWithSpec(product);
                    nameTv.setText(name);
                } else {
                    nameTv.setText(itemTmp.getName());
                }

                qtyTv.setText(DecimalUtil.format(itemTmp.getQuantity()));
                priceTv.setText(DecimalUtil.format(itemTmp.getSellPrice()));
                subtotalTv.setText(DecimalUtil.format(itemTmp.getTotalAmount()));

                // An attribute with uid -1 holds the item's remark; it is taken out of the attribute list
                List<SdkTicketAddItemAttribute> attributes = new ArrayList<>(itemTmp.getTicketItemAttributes());
                int size = attributes.size();
                String productRemark = null;
                // Only the first remark attribute is taken. The loop stops right after removal, so
                // indices never shift under it, and removal changes only this local copy.
                for (int i = 0; i < size; i++) {
                    SdkTicketAddItemAttribute attribute = attributes.get(i);
                    if (attribute.getProductAttributeUid() == -1) {
                        productRemark = attribute.getAttributeName();
                        attributes.remove(i);
                        break;
                    }
                }

                // The remark row hides only when there is no remark text and no other attributes.
                if (StringUtil.isNullOrEmpty(productRemark) && !ListUtil.isNotEmpty(attributes)) {
                    remarkTv.setText("");
                    remarkTv.setVisibility(View.GONE);
                } else {
                    StringBuffer tempSb = new StringBuffer(20);
                    if (ListUtil.isNotEmpty(attributes)) {
                        int size2 = attributes.size();
                        for (int i = 0; i < size2; i++) {
                            SdkTicketAddItemAttribute attribute = attributes.get(i);
                            // attributeValue must parse as a decimal, or the BigDecimal
                            // constructor throws NumberFormatException. Positive values are shown
                            // with "+" in parentheses, negative ones with their own sign, and zero
                            // with no price suffix.
                            BigDecimal priceValue = new BigDecimal(attribute.getAttributeValue());
                            String price = "";
                            if (priceValue.signum() == 1) {
                                price = "(+" + DecimalUtil.format(priceValue) + ")";
                            } else if (priceValue.signum() == -1) {
                                price = "(" + DecimalUtil.format(priceValue) + ")";
                            }

                            tempSb.append(attribute.getAttributeName() + price);
                            if (i != size2 - 1) {
                                tempSb.append(",");
                            }
                        }
                    }

                    // The final text is the remark followed by ", " and the comma-joined
                    // attributes, for example "remark: less ice, large(+2)".
                    String remark = "";
                    if (!StringUtil.isNullOrEmpty(productRemark)) {
                        remark += productRemark + ", ";
                    }
                    remark += tempSb;
                    remarkTv.setText(ImageOptions.getString(R.string.remark) + ": " + remark);
                    remarkTv.setVisibility(View.VISIBLE);
                }

                item = itemTmp;
            }
        }
    }

    /**
     * Builds a new read-only customer card each time. The edit and extra sections are hidden, and
     * the popup is sized to the customer row's width.
     */
    private void showCustomerPopup() {
        View contentView = View.inflate(this, R.layout.pop_show_customer, null);
        TextView nameTv = (TextView) contentView.findViewById(R.id.name_tv);
        TextView cardNumberTv = (TextView) contentView.findViewById(R.id.card_number_tv);
        TextView levelTv = (TextView) contentView.findViewById(R.id.level_tv);
        TextView telTv = (TextView) contentView.findViewById(R.id.tel_tv);

        View editDv = contentView.findViewById(R.id.edit_dv);
        View extLl = contentView.findViewById(R.id.ext_ll);

        editDv.setVisibility(View.GONE);
        extLl.setVisibility(View.GONE);

        nameTv.setText(customer.getName());
        cardNumberTv.setText(customer.getNumber());
        SdkCustomerCategory category = customer.getSdkCustomerCategory();
        if (category != null) {
            levelTv.setText(category.getName());
        } else {
            // A customer without a category shows the null_str text as the level.
            levelTv.setText(R.string.null_str);
        }

        telTv.setText(customer.getTel());

        PopupWindow popupWindow = new CheckoutPopupWindow(this);
        popupWindow.setWidth(customerLl.getWidth());
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        contentView.setPadding(1, 1, 1, 1);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ImageOptions.getAttrColor(this, R.attr.gray03)));
        popupWindow.setOutsideTouchable(true);
        // The negative y offset shows the popup 45 px higher than directly below the anchor, so it
        // overlaps the anchor row.
        popupWindow.showAsDropDown(customerLl, 0, -45);
    }

    /**
     * The popup is built once and then reused. Later calls find remark_tv in the kept content view
     * and replace its text, while width and styling stay from the first call.
     */
    private void showRemarkPopup(String remark) {
        TextView remarkTv;
        // This local remarkTv hides the bound field of the same name, so the activity's remark row
        // is not changed here.
        if (remarkPopup == null) {
            View contentView2 = View.inflate(this, R.layout.pop_show_remark, null);
            remarkTv = (TextView) contentView2.findViewById(R.id.remark_tv);
            View editDv = contentView2.findViewById(R.id.edit_dv);
            Button editBtn = (Button) contentView2.findViewById(R.id.edit_btn);
            editDv.setVisibility(View.GONE);
            editBtn.setVisibility(View.GONE);
            remarkTv.setText(remark);

            remarkPopup = new CheckoutPopupWindow(this);
            remarkPopup.setWidth(remarkLl.getWidth());
            remarkPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            remarkPopup.setContentView(contentView2);
            contentView2.setPadding(1, 1, 1, 1);
            remarkPopup.setBackgroundDrawable(new ColorDrawable(ImageOptions.getAttrColor(this, R.attr.gray03)));
            remarkPopup.setOutsideTouchable(true);
        } else {
            View contentView2 = remarkPopup.getContentView();
            remarkTv = (TextView) contentView2.findViewById(R.id.remark_tv);
            remarkTv.setText(remark);
        }

        remarkPopup.showAsDropDown(remarkLl, 0, -45);
    }
}

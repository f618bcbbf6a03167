/*
 * Shows a cashier's daily statement for a time range and submits it to the server. On start,
 * onPrepareData requests the cashier summary; when that reply arrives, onHttpRespond requests
 * product sales for the range the server returned, rolls them up into top-level categories, fills
 * the date fields and installs a fixed nine-row adapter. The search button checks the picked range
 * and starts this chain again. The commit button posts the summary; on success it may queue a
 * printout and asks how to leave. Replies are routed by request tag, and cashierSummary and
 * categorySaleSummaries are shared by callbacks, rows and printer.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.db.CategoryDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.CashierSummaryPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDateTimePicker;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.CashierSummaryDetail;
import cn.valririo.www.vo.CategorySaleSummary;
import cn.valririo.www.vo.ProductSaleSummary;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import api.ApiConfig;
import api.ApiRequest;

import resources.ImageOptions;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.otto.Subscribe;

import logging.AppLog;

/**
 * 日结
 *
 */

public class DailyStatementActivity extends BaseActivity {
    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.start_datetime_tv)
    TextView startDatetimeTv;
    @BindView(R.id.end_datetime_tv)
    TextView endDatetimeTv;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.bottom_ll)
    LinearLayout bottomLl;
    @BindView(R.id.commit_btn)
    Button commitBtn;
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    /**
     * One dialog covers each chain of requests: loadCashierSummary and commitSummary each replace
     * it, and onHttpRespond dismisses it when the chain ends.
     */
    private LoadingDialog loadingDialog;

    /**
     * Time of day as "HH:mm"; "00:00" is kept when the summary's time part is empty.
     */
    private String startTime = "00:00";
    private String endTime = "00:00";

    /**
     * Date part of the range, set only by showTimeRange from the server's values.
     */
    private String startDate;
    private String endDate;

    /**
     * Latest summary from the server, null until the first successful reply; the commit button
     * does nothing while it is null. The adapter rows read it directly, which is why the adapter
     * is created only after it is set.
     */
    private CashierSummaryDetail cashierSummary;
    private List<ProductSaleSummary> productSaleSummaries;
    /**
     * Range returned with the summary, which may differ from what was requested; product sales are
     * fetched for this range so both parts of the statement cover the same period.
     */
    private String summaryStartDate;
    private String summaryEndDate;
    private CategoryDao dataManager = CategoryDao.getInstance();
    /**
     * Kept as one list object that is cleared and refilled; the object itself serves as a view tag
     * in row 8 and is handed to the printer.
     */
    private List<CategorySaleSummary> categorySaleSummaries = new ArrayList<>();

    /**
     * Queues the product sales request, whose reply arrives in onHttpRespond as an array under a
     * tag containing "getProductSaleSummary". It opens no dialog of its own, so the dialog from
     * loadCashierSummary stays up until this reply.
     */
    private void loadProductSaleSummary(String start, String end) {
        String url = ApiConfig.buildUrl("auth/mobile/shop/product/sale/summary/get/");

        Map<String, Object> map = new HashMap<>(ApiConfig.defaultParams);
        map.put("startDate", start);
        map.put("endDate", end);
        // Registering the tag lets onHttpRespond accept the matching reply and ignore replies
        // meant for other screens.
        String tag = tagPrefix + "getProductSaleSummary";
        ApiRequest apiRequest = new ApiRequest(url, map, ProductSaleSummary[].class, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addRequestTag(tag);
    }

    /**
     * Starts the statement chain. onPrepareData passes null for both dates and then uses whatever
     * range the server returns; the search button passes the checked picker range.
     */
    private void loadCashierSummary(String start, String end) {
        String url = ApiConfig.buildUrl("auth/mobile/shop/dailycashiersummaries/get/");

        Map<String, Object> map = new HashMap<>(ApiConfig.defaultParams);
        map.put("startDate", start);
        map.put("endDate", end);
        String tag = tagPrefix + "getSummaries";
        ApiRequest apiRequest = new ApiRequest(url, map, CashierSummaryDetail.class, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addRequestTag(tag);

        loadingDialog = LoadingDialog.newInstance(tag, ImageOptions.getText(R.string.daily_statement_get));
        loadingDialog.show(this);
    }

    /**
     * Walks up the parent chain from categoryUid until a category whose parent uid is 0, with one
     * local query per level. Example: uid 7 with parent 3, and 3 with parent 0, returns category
     * 3. Returns null when any uid on the way is missing from the local table.
     */
    private SdkCategory findRootCategory(long categoryUid) {
        String where = "uid=?";
        String[] whereArgs = new String[]{categoryUid + ""};
        List<SdkCategory> category = dataManager.query(where, whereArgs);

        if (ListUtil.isNotEmpty(category)) {
            SdkCategory sdkCategory = category.get(0);
            long pId = sdkCategory.getParentUid();
            if (sdkCategory.getParentUid() == 0) {
                return sdkCategory;
            } else {
                return findRootCategory(pId);
            }
        } else {
            return null;
        }
    }

    /**
     * Called only after both replies succeeded. Splits each server time stamp on the space: the
     * first part is the date, and the first five characters of the second are kept, so "08:30:15"
     * becomes "08:30". A new adapter is installed each time so the list redraws from the new data.
     */
    private void showTimeRange() {
        String[] startDateTime = cashierSummary.getStartDate().split(" ");
        String[] endDateTime = cashierSummary.getEndDate().split(" ");

        startDate = startDateTime[0];
        startTime = startDateTime[1].substring(0, 5);
        if (TextUtils.isEmpty(startTime)) {
            startTime = "00:00";
        }
        endDate = endDateTime[0];
        endTime = endDateTime[1].substring(0, 5);
        if (TextUtils.isEmpty(endTime)) {
            endTime = "00:00";
        }
        startDatetimeTv.setText(startDate + " " + startTime);
        endDatetimeTv.setText(endDate + " " + endTime);
        DailyStatementActivity.SummaryAdapter adapter = new DailyStatementActivity.SummaryAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Stamps the logged-in cashier's uid and name onto the passed object itself; since the commit
     * button passes the cashierSummary field, the printout queued after success carries the same
     * cashier. The range sent is the one the server returned, not the picker text.
     */
    private void commitSummary(CashierSummaryDetail summary) {
        String url = ApiConfig.buildUrl("auth/mobile/shop/dailycashiersummaries/add/");

        Map<String, Object> map = new HashMap<>(ApiConfig.defaultParams);
        map.put("startDate", summary.getStartDate());
        map.put("endDate", summary.getEndDate());

        SdkCashier cashier = AppState.cashierData.getLoginCashier();
        summary.setCashierUid(cashier.getUid());
        summary.setCashierName(cashier.getName());
        map.put("data", summary);

        String tag = tagPrefix + "addSummaries";
        // No result class is given because only success or failure of this call is used.
        ApiRequest apiRequest = new ApiRequest(url, map, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addRequestTag(tag);

        loadingDialog = LoadingDialog.newInstance(tag, ImageOptions.getText(R.string.daily_statement_commit));
        loadingDialog.show(this);
    }

    /**
     * Rebuilds categorySaleSummaries by rolling each product up to its top-level category.
     * Products whose category uid is not in the local table are skipped; if the root cannot be
     * found, the product's own category is used. Example: a product in category 7 (parent 3) with
     * quantity 2 and amount 10 plus a product in category 3 with quantity 1 and amount 4 give one
     * entry for 3 with quantity 3 and amount 14.
     */
    private void buildCategorySummaries() {
        categorySaleSummaries.clear();

        if (ListUtil.isNotEmpty(productSaleSummaries)) {
            Map<Long, CategorySaleSummary> categorySaleMap = new HashMap<>();

            for (ProductSaleSummary p : productSaleSummaries) {
                long productCategoryUid = p.getProductCategoryUid();
                String where = "uid=?";
                String[] whereArgs = new String[]{productCategoryUid + ""};
                List<SdkCategory> category = dataManager.query(where, whereArgs);

                if (ListUtil.isNotEmpty(category)) {
                    SdkCategory sdkCategory = category.get(0);
                    long pId = sdkCategory.getParentUid();
                    // A category with parent 0 is already top level, so the lookup is skipped.
                    if (pId != 0) {
                        SdkCategory rootCategory = findRootCategory(pId);
                        if (rootCategory != null) {
                            sdkCategory = rootCategory;
                        }
                    }

                    // Keyed by category uid so products under the same root add into one entry.
                    CategorySaleSummary summary = categorySaleMap.get(sdkCategory.getUid());
                    if (summary == null) {
                        summary = new CategorySaleSummary();
                        summary.setSdkCategory(sdkCategory);
                        summary.setQuantity(p.getQuantity());
                        summary.setTotalAmount(p.getTotalAmount());
                        categorySaleMap.put(sdkCategory.getUid(), summary);
                    } else {
                        BigDecimal quantity = summary.getQuantity().add(p.getQuantity());
                        BigDecimal totalAmount = summary.getTotalAmount().add(p.getTotalAmount());
                        summary.setQuantity(quantity);
                        summary.setTotalAmount(totalAmount);
                        categorySaleMap.put(sdkCategory.getUid(), summary);
                    }
                }
            }
            // The order of the resulting list follows the HashMap, not the order of the server's
            // reply.
            categorySaleSummaries.addAll(categorySaleMap.values());
        }
    }

    /**
     * Single handler for every clickable view bound by ButterKnife, matched by view id.
     */
    @OnClick({R.id.back_tv, R.id.start_datetime_tv, R.id.end_datetime_tv, R.id.search_btn, R.id.commit_btn, R.id.help_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                // Leaving without a commit reports RESULT_CANCELED to the caller.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.help_tv:
                ImageOptions.showHelp(this);
                break;
            case R.id.start_datetime_tv:
                // Ignores a quick repeated tap so two pickers are not opened.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                // The picker starts from the text currently shown and writes its result back only
                // into the text view; the search button reads the range from that text, not from
                // startDate or startTime.
                ValririoDateTimePicker valririoDateTimePicker = ValririoDateTimePicker.factory.create(startDatetimeTv.getText().toString());
                valririoDateTimePicker.setTitle(R.string.start_date);
                valririoDateTimePicker.setOnDateTimeSetListener(new ValririoDateTimePicker.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(String datetime) {
                        startDatetimeTv.setText(datetime);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                valririoDateTimePicker.show(this);
                break;

            case R.id.end_datetime_tv:
                if (ClickUtil.isFastClick()) {
                    return;
                }

                ValririoDateTimePicker valririoDateTimePicker1 = ValririoDateTimePicker.factory.create(endDatetimeTv.getText().toString());
                valririoDateTimePicker1.setTitle(R.string.end_time);
                valririoDateTimePicker1.setOnDateTimeSetListener(new ValririoDateTimePicker.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(String datetime) {
                        endDatetimeTv.setText(datetime);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                valririoDateTimePicker1.show(this);
                break;

            case R.id.search_btn:
                // The picker text has no seconds, so ":00" is appended to match the layout of
                // DateUtil.getDateTimeStr(). All checks below compare these as plain strings,
                // which only orders correctly while both sides share the same zero-padded layout.
                String endText = endDatetimeTv.getText().toString() + ":00";
                if (DateUtil.getDateTimeStr().compareTo(endText) < 0) {
                    showWarning(R.string.summaries_commit_time_error_1);
                    return;
                }
                String date = startDatetimeTv.getText().toString() + ":00";
                if (DateUtil.getDateTimeStr().compareTo(date) < 0) {
                    showWarning(R.string.summaries_commit_time_error_2);
                    return;
                }
                // The range must not be empty: equal start and end text is rejected as well.
                if (endText.compareTo(date) <= 0) {
                    showWarning(R.string.summaries_commit_time_error_3);
                    return;
                }
                // The limit is 31 days when GlobalConfig.longRangeEnable is set and 3 otherwise; a
                // 5-day range, for example, passes only in the first mode.
                try {
                    int days = DateUtil.daysBetween(date, endText);
                    boolean longRangeEnable = GlobalConfig.longRangeEnable;
                    if (longRangeEnable) {
                        if (days > 31) {
                            showWarning(R.string.summaries_commit_time_error_4_1);
                            return;
                        }
                    } else {
                        if (days > 3) {
                            showWarning(R.string.summaries_commit_time_error_4);
                            return;
                        }
                    }

                    loadCashierSummary(date, endText);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.commit_btn:
                // Before the first summary arrives there is nothing to submit, so the tap is
                // ignored.
                if (cashierSummary != null) {
                    commitSummary(cashierSummary);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialy_statement);
        ButterKnife.bind(this);

        afterSetContentView();

        // Printing after a successful commit starts switched on.
        checkbox.setChecked(true);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Handles replies for all three requests from the event bus. Replies whose tag was not
        // registered through addRequestTag are dropped; the rest are routed by the request name
        // their tag contains.
        String respondTag = apiRespondData.getTag();
        AppLog.i("DailyStatementActivity onHttpRespond respondTag = " + respondTag);

        if (!requestTags.contains(respondTag)) {
            return;
        }

        // On success the chain goes on to product sales and the dialog stays open; on failure it
        // stops here and the dialog is closed. A reply without a Volley error carries a server
        // message, one with a Volley error is a network failure.
        if (respondTag.contains("getSummaries")) {
            if (apiRespondData.isSuccess()) {
                cashierSummary = (CashierSummaryDetail) apiRespondData.getResult();
                summaryStartDate = cashierSummary.getStartDate();
                summaryEndDate = cashierSummary.getEndDate();
                loadProductSaleSummary(summaryStartDate, summaryEndDate);
            } else {
                if (apiRespondData.getVolleyError() == null) {
                    showErrorMessage(apiRespondData.getAllErrorMessage());
                } else {
                    if (netWarningEnabled) {
                        NetWarningDialogFragment.newInstance().show(this);
                    } else {
                        showWarning(R.string.net_error_warning);
                    }
                }
                loadingDialog.dismissAllowingStateLoss();
            }
        } else if (respondTag.contains("getProductSaleSummary")) {
            if (apiRespondData.isSuccess()) {
                // Wraps the array in a fixed-size list; buildCategorySummaries only reads it.
                productSaleSummaries = Arrays.asList((ProductSaleSummary[]) apiRespondData.getResult());
                // Categories must be built before showTimeRange installs the adapter, because row
                // 8 reads categorySaleSummaries.
                buildCategorySummaries();
                showTimeRange();
            } else {
                if (apiRespondData.getVolleyError() == null) {
                    showErrorMessage(apiRespondData.getAllErrorMessage());
                } else {
                    if (netWarningEnabled) {
                        NetWarningDialogFragment.newInstance().show(this);
                    } else {
                        showWarning(R.string.net_error_warning);
                    }
                }
            }
            // Reached on both outcomes, closing the dialog opened by loadCashierSummary.
            loadingDialog.dismissAllowingStateLoss();
        } else if (respondTag.contains("addSummaries")) {
            if (apiRespondData.isSuccess()) {
                // The print job gets the same summary and category list objects the screen shows.
                if (checkbox.isChecked()) {
                    EventBusHolder.printQueue.addJob(new CashierSummaryPrinter(cashierSummary, categorySaleSummaries));
                }
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(R.string.daily_statement_success);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onNegative() {
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                // The dialog cannot be dismissed without a choice. onConfirm finishes with
                // RESULT_OK and onNegative with RESULT_FIRST_USER, so the caller can tell the two
                // choices apart.
                warningDialogFragment.setCancelable(false);
                warningDialogFragment.setPositiveText(getString(R.string.summaries_sell));
                warningDialogFragment.setNegativeText(getString(R.string.summaries_handover));

                warningDialogFragment.show(this);
            } else {
                if (apiRespondData.getVolleyError() == null) {
                    showErrorMessage(apiRespondData.getAllErrorMessage());
                } else {
                    // Unlike the other two requests, a network failure here shows the network
                    // dialog whatever netWarningEnabled is.
                    NetWarningDialogFragment.newInstance().show(this);
                }
            }
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    protected boolean onPrepareData() {
        // Initial load with no dates; the range shown afterwards comes from the server's reply.
        loadCashierSummary(null, null);
        return super.onPrepareData();
    }

    /**
     * Draws the statement as a fixed list of nine rows, one per position, each reading
     * cashierSummary and categorySaleSummaries from the activity.
     */
    class SummaryAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public SummaryAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Positions 0 to 8 match the cases in ViewHolder.showRow.
            return 9;
        }

        @Override
        public Object getItem(int position) {
            // Rows take their data from the activity fields, so no item object is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.adapter_daily_summary, parent, false);
            }
            // The holder is kept as the view's tag so a reused view keeps its bound child views.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (null == holder) {
                holder = new ViewHolder(convertView);
            }
            // A holder that already shows this position is left as it is; otherwise the row is
            // redrawn. A new holder starts at -1, so it is always drawn the first time.
            if (holder.position != position) {
                holder.showRow(position);
            }
            convertView.setTag(holder);

            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.name_tv)
            TextView nameTv;
            @BindView(R.id.info_tv)
            TextView infoTv;
            @BindView(R.id.info_tv_two)
            TextView infoTvTwo;
            @BindView(R.id.ext_ll)
            LinearLayout extLl;
            @BindView(R.id.ext_dv)
            View extDv;

            /**
             * Position last drawn into this holder, or -1 before the first draw.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Writes one row's label and values. The extra area and second info line are hidden
             * first because a reused view may still show them from another row; rows 5 to 8 switch
             * them back on when they have data.
             */
            void showRow(int position) {
                extLl.setVisibility(View.GONE);
                extDv.setVisibility(View.GONE);
                infoTvTwo.setVisibility(View.GONE);

                switch (position) {
                    case 0:
                        nameTv.setText(R.string.summaries_amount);
                        infoTv.setText(DecimalUtil.format(cashierSummary.getTotalAmount()));
                        break;
                    case 1:
                        nameTv.setText(R.string.summaries_receipt_cnt);
                        infoTv.setText(DecimalUtil.format(cashierSummary.getTotalQuantity()));
                        break;
                    case 2:
                        nameTv.setText(R.string.summaries_profit);
                        SdkCashier sdkCashier = AppState.cashierData.getLoginCashier();
                        // profit is only shown to cashiers holding this authority
                        if (sdkCashier.hasAuth(1376879633495704861L)) {
                            infoTv.setText(DecimalUtil.format(cashierSummary.getTotalProfit()));
                        } else {
                            infoTv.setText("**");
                        }
                        break;
                    case 3:
                        nameTv.setText(R.string.summaries_pass_product);
                        infoTv.setText(DecimalUtil.format(cashierSummary.getTotalAmountPassProduct()));
                        break;
                    case 4:
                        nameTv.setText(R.string.summaries_customer_recharge);
                        List<CashierSummaryDetail.RechargeAmount> rechargeAmountList = cashierSummary.getRechargeAmountList();

                        // Builds the recharge label and total, then "(method:amount,...)", then
                        // the gift label and total; each recharge code is matched against
                        // AppState.customerPayMethods and codes with no match are left out.
                        StringBuilder sb = new StringBuilder(256);
                        sb.append(getString(R.string.recharge_money_str));
                        sb.append(DecimalUtil.format(cashierSummary.getTotalRechargeMoney()));
                        if (ListUtil.isNotEmpty(rechargeAmountList)) {
                            sb.append('(');
                            for (CashierSummaryDetail.RechargeAmount rechargeAmount : rechargeAmountList) {
                                Integer payMethodCode = rechargeAmount.getPayMethodCode();
                                for (SdkCustomerPayMethod payMethod : AppState.customerPayMethods) {
                                    if (payMethod.getCode().equals(payMethodCode)) {
                                        sb.append(payMethod.getDisplayName());
                                        sb.append(":");
                                        sb.append(DecimalUtil.format(rechargeAmount.getTotalAmount()));
                                        sb.append(",");
                                        break;
                                    }
                                }
                            }
                            // Drops the comma after the last listed method before closing the
                            // parenthesis.
                            if (sb.charAt(sb.length() - 1) == ',') {
                                sb.deleteCharAt(sb.length() - 1);
                            }
                            sb.append(')');
                        }
                        sb.append(getString(R.string.gift_money_str));
                        sb.append(DecimalUtil.format(cashierSummary.getTotalGiftMoney()));
                        infoTv.setText(sb);
                        break;
                    case 5:
                        nameTv.setText(R.string.summaries_sales_payments);
                        // The sales total is the same getTotalAmount value as row 0, here with the
                        // currency symbol.
                        infoTv.setText(CurrencyConfig.symbol + DecimalUtil.format(cashierSummary.getTotalAmount()));
                        //填充支付方式
                        if (ListUtil.isNotEmpty(cashierSummary.getPaymethodSummary())) {
                            extLl.setVisibility(View.VISIBLE);
                            extDv.setVisibility(View.VISIBLE);
                            // The pay-method block is tagged with the summary's own list; removing
                            // a child with an equal tag first keeps a redraw from adding a second
                            // copy.
                            View linearLayout = extLl.findViewWithTag(cashierSummary.getPaymethodSummary());
                            if (linearLayout != null) {
                                extLl.removeView(linearLayout);
                            }
                            LinearLayout llPay = new LinearLayout(extLl.getContext());
                            llPay.setOrientation(LinearLayout.VERTICAL);
                            llPay.setTag(cashierSummary.getPaymethodSummary());
                            // One line per pay method with its order count and amount.
                            for (CashierSummaryDetail.DailyPaymethodSummary paymethodSummary : cashierSummary.getPaymethodSummary()) {
                                View itemView = LayoutInflater.from(context).inflate(R.layout.item_category_sale_summary, extLl, false);
                                TextView nameTv = (TextView) itemView.findViewById(R.id.name_tv);
                                TextView qtyTv = (TextView) itemView.findViewById(R.id.qty_tv);
                                TextView amountTv = (TextView) itemView.findViewById(R.id.amount_tv);

                                nameTv.setText(AppState.getPayMethodName(paymethodSummary.getPayMethodCode()));
                                qtyTv.setText(paymethodSummary.getSellQuantity() + getString(R.string.unit_orders));
                                amountTv.setText(CurrencyConfig.symbol + DecimalUtil.format(paymethodSummary.getSellAmount()));
                                llPay.addView(itemView);
                            }

                            // The two balance lines appear only when the statistic and both of its
                            // amounts are present; those amounts are shown without
                            // DecimalUtil.format.
                            if (cashierSummary.getCustomerMoneyUsedStatistic() != null && cashierSummary.getCustomerMoneyUsedStatistic().getTotalUsedPrincipalMoney() != null && cashierSummary.getCustomerMoneyUsedStatistic().getTotalUsedGiftMoney() != null) {
                                View itemView = LayoutInflater.from(context).inflate(R.layout.item_category_sale_summary, extLl, false);
                                TextView nameTv = (TextView) itemView.findViewById(R.id.name_tv);
                                TextView qtyTv = (TextView) itemView.findViewById(R.id.qty_tv);
                                TextView amountTv = (TextView) itemView.findViewById(R.id.amount_tv);
                                nameTv.setText(getString(R.string.user_money));
                                qtyTv.setVisibility(View.GONE);
                                amountTv.setText(CurrencyConfig.symbol + cashierSummary.getCustomerMoneyUsedStatistic().getTotalUsedPrincipalMoney());
                                llPay.addView(itemView);

                                View itemViewGift = LayoutInflater.from(context).inflate(R.layout.item_category_sale_summary, extLl, false);
                                TextView nameTvGift = (TextView) itemViewGift.findViewById(R.id.name_tv);
                                TextView qtyTvGift = (TextView) itemViewGift.findViewById(R.id.qty_tv);
                                TextView amountTvGift = (TextView) itemViewGift.findViewById(R.id.amount_tv);
                                nameTvGift.setText(getString(R.string.user_gift_money));
                                qtyTvGift.setVisibility(View.GONE);
                                amountTvGift.setText(CurrencyConfig.symbol + cashierSummary.getCustomerMoneyUsedStatistic().getTotalUsedGiftMoney());
                                llPay.addView(itemViewGift);
                            }
                            extLl.addView(llPay, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        break;
                    case 6:
                        nameTv.setText(R.string.summaries_promotions);
                        // The first line lists the counts above zero and the second the non-zero
                        // amounts, each joined by commas. Example: 3 in-store tickets, no
                        // out-store tickets and 5 in-store people give "label:3,label:5".
                        StringBuilder inStoreSB = new StringBuilder(256);
                        StringBuilder outStoreSB = new StringBuilder(256);
                        if (cashierSummary.getInStoreTicketCount() > 0) {
                            inStoreSB.append(getString(R.string.summaries_receipt_cnt_in_store) + ":" + cashierSummary.getInStoreTicketCount());
                            inStoreSB.append(",");
                        }
                        if (cashierSummary.getOutStoreTicketCount() > 0) {
                            inStoreSB.append(getString(R.string.summaries_receipt_cnt_out_store) + ":" + cashierSummary.getOutStoreTicketCount());
                            inStoreSB.append(",");
                        }
                        if (cashierSummary.getInStorePeopleCount() > 0) {
                            inStoreSB.append(getString(R.string.summaries_people_in_store) + ":" + cashierSummary.getInStorePeopleCount());
                            inStoreSB.append(",");
                        }
                        // Removes the trailing comma; with no counts the line stays empty.
                        if (inStoreSB.length() > 0) {
                            inStoreSB.deleteCharAt(inStoreSB.length() - 1);
                        }
                        infoTv.setText(inStoreSB.toString());

                        if (!DecimalUtil.isZero(cashierSummary.getInStoreSpendTotalAmount())) {
                            outStoreSB.append(getString(R.string.summaries_amount_in_store) + ":" + DecimalUtil.format(cashierSummary.getInStoreSpendTotalAmount()));
                            outStoreSB.append(",");
                        }
                        if (!DecimalUtil.isZero(cashierSummary.getInStoreAverageSpend())) {
                            outStoreSB.append(getString(R.string.summaries_avg_in_store) + ":" + DecimalUtil.format(cashierSummary.getInStoreAverageSpend()));
                            outStoreSB.append(",");
                        }
                        if (!DecimalUtil.isZero(cashierSummary.getSpendOutStoreTotalAmount())) {
                            outStoreSB.append(getString(R.string.summaries_amount_out_store) + ":" + DecimalUtil.format(cashierSummary.getSpendOutStoreTotalAmount()));
                            outStoreSB.append(",");
                        }
                        // The second line is shown only when at least one amount is non-zero.
                        if (outStoreSB.length() > 0) {
                            outStoreSB.deleteCharAt(outStoreSB.length() - 1);
                            infoTvTwo.setVisibility(View.VISIBLE);
                            infoTvTwo.setText(outStoreSB.toString());
                        }

                        break;
                    case 7:
                        nameTv.setText(R.string.summaries_gift_sales_payments);
                        // The row total is summed here from the gift package payments, so amounts
                        // 20 and 15 give 35; with no payments it shows zero.
                        BigDecimal giftTotal = BigDecimal.ZERO;
                        if (ListUtil.isNotEmpty(cashierSummary.getGiftPackageSummaryPayments())) {
                            extLl.setVisibility(View.VISIBLE);
                            extDv.setVisibility(View.VISIBLE);
                            View linearLayout = extLl.findViewWithTag(cashierSummary.getGiftPackageSummaryPayments());
                            if (linearLayout != null) {
                                extLl.removeView(linearLayout);
                            }
                            LinearLayout llPay = new LinearLayout(extLl.getContext());
                            llPay.setOrientation(LinearLayout.VERTICAL);
                            llPay.setTag(cashierSummary.getGiftPackageSummaryPayments());
                            for (CashierSummaryDetail.PaymentStatistic paymentStatistic : cashierSummary.getGiftPackageSummaryPayments()) {
                                View itemView = LayoutInflater.from(context).inflate(R.layout.item_category_sale_summary, extLl, false);
                                TextView nameTv = (TextView) itemView.findViewById(R.id.name_tv);
                                TextView qtyTv = (TextView) itemView.findViewById(R.id.qty_tv);
                                TextView amountTv = (TextView) itemView.findViewById(R.id.amount_tv);

                                nameTv.setText(AppState.getPayMethodName(paymentStatistic.getPayMethodCode()));
                                qtyTv.setText(paymentStatistic.getSellTimesCount() + getString(R.string.unit_orders));
                                amountTv.setText(CurrencyConfig.symbol + DecimalUtil.format(paymentStatistic.getSellAmount()));
                                llPay.addView(itemView);

                                giftTotal = giftTotal.add(paymentStatistic.getSellAmount());
                            }
                            extLl.addView(llPay, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        infoTv.setText(CurrencyConfig.symbol + DecimalUtil.format(giftTotal));
                        break;
                    case 8:
                        nameTv.setText(R.string.summaries_category_sale_summary);
                        // The row text gives how many top-level categories were built.
                        infoTv.setText(getString(R.string.categor_cnt, categorySaleSummaries.size()));
                        if (ListUtil.isNotEmpty(categorySaleSummaries)) {
                            extLl.setVisibility(View.VISIBLE);
                            extDv.setVisibility(View.VISIBLE);

                            // The header is tagged "title" so an earlier header in this view is
                            // replaced instead of repeated.
                            View head = LayoutInflater.from(context).inflate(R.layout.head_category_sale_summary, extLl, false);
                            head.setTag("title");
                            View v = extLl.findViewWithTag("title");
                            if (v != null) {
                                extLl.removeView(v);
                            }
                            extLl.addView(head);

                            // The category block uses the shared list object as its tag, so an
                            // earlier block for the same list is found and removed before
                            // rebuilding.
                            View linearLayout = extLl.findViewWithTag(categorySaleSummaries);
                            if (linearLayout != null) {
                                extLl.removeView(linearLayout);
                            }
                            LinearLayout llPay = new LinearLayout(extLl.getContext());
                            llPay.setOrientation(LinearLayout.VERTICAL);
                            llPay.setTag(categorySaleSummaries);
                            for (CategorySaleSummary paymethodSummary : categorySaleSummaries) {
                                View itemView = LayoutInflater.from(context).inflate(R.layout.item_category_sale_summary, extLl, false);
                                TextView nameTv = (TextView) itemView.findViewById(R.id.name_tv);
                                TextView qtyTv = (TextView) itemView.findViewById(R.id.qty_tv);
                                TextView amountTv = (TextView) itemView.findViewById(R.id.amount_tv);

                                nameTv.setText(paymethodSummary.getSdkCategory().getName());
                                qtyTv.setText(DecimalUtil.format(paymethodSummary.getQuantity()) + getString(R.string.cnt_jian));
                                amountTv.setText(CurrencyConfig.symbol + DecimalUtil.format(paymethodSummary.getTotalAmount()));
                                llPay.addView(itemView);
                            }
                            extLl.addView(llPay, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        break;
                }

                // Recorded after drawing so getView can skip redrawing this position.
                this.position = position;
            }
        }
    }
}

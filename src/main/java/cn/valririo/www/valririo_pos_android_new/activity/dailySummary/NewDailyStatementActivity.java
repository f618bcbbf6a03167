/*
 * Shows cashier daily statements for a chosen period and lets the cashier commit and print one.
 * The period is either one picked date bounded by the configured business hours, used when the
 * first cashier summary config has client enable set to 1, or free start and end date-times.
 * searchSummaries checks the period and calls loadSummaries, and commitSummary sends the period
 * with a generated number. onHttpRespond handles both replies: a loaded result goes through
 * buildStatementList into the groups list shared with the adapter, and a successful commit can
 * queue a receipt.
 */
package cn.valririo.www.valririo_pos_android_new.activity.dailySummary;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.leapad.valririo.sync.entity.SyncCashierdailysummaryconfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.DailySummaryReceipt;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityNewDailyStatementBinding;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDateTimePicker;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.HandoverData;
import cn.valririo.www.vo.daily_summary.SdkDailySummary;
import cn.valririo.www.vo.daily_summary.StaticsData;
import cn.valririo.www.vo.daily_summary.SubTypeStaticsData;

import app.config.AppState;
import app.config.GlobalConfig;
import app.config.EventBusHolder;
import app.db.ConfigDbHelper;
import app.handover2.HandoverSummary;

import api.ApiConfig;
import api.ApiRequest;

import com.squareup.otto.Subscribe;

import statement.StatementGroup;

import resources.ImageOptions;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class NewDailyStatementActivity extends BaseActivity {

    /**
     * Package-visible so DateChangeListener can write the picked date into dateTv.
     */
    ActivityNewDailyStatementBinding binding;
    private NewDailySummaryRecyclerAdapter adapter;
    /**
     * Date and time halves of the free range's start and end, joined with a space into startTimeTv
     * and endTimeTv in initViews, where the end is replaced by the current date and minute.
     */
    private String startDate = DateUtil.getDateStr();
    private String startTime = "00:00";
    private String endDate = DateUtil.getDateStr();
    private String endTime = "00:00";
    /**
     * Result of the last successful getSummariesByType or getAndAddSummaries request, which
     * buildStatementList shows and postPrintEvent prints.
     */
    private SdkDailySummary summary;
    /**
     * Built in initViews and rebuilt in buildStatementList only if still null; it maps statistic
     * groups and sub items to their handover display settings.
     */
    private HandoverSummary.HandoverIndex handoverIndex;
    /**
     * First row of the summary config table, or null when the table is empty; null selects the
     * free range mode.
     */
    private SyncCashierdailysummaryconfig cashierConfig;
    /**
     * Number and time of the most recent commit, kept so fillSummaryDefaults can put them on a
     * printed summary whose own fields are blank.
     */
    private String pendingNumber;
    private String summaryTime;
    /**
     * Same list instance handed to the adapter in initViews; buildStatementList clears and refills
     * it in place.
     */
    private List<StatementGroup> groups = new ArrayList<>();
    /**
     * Only the dialog of the latest request is held, and onHttpRespond dismisses that one.
     */
    private LoadingDialog loadingDialog;

    /**
     * Commits a summary for the current period; the reply arrives in onHttpRespond under the
     * getAndAddSummaries tag. Unlike searchSummaries, the period is not checked here.
     */
    private void commitSummary() {
        String url = ApiConfig.getUrl("auth/mobile/shop/dailycashiersummaries/getAndAdd/");
        Map<String, String> apiParams = new HashMap<>(ApiConfig.commonParams);
        String startDateTime;
        String endDateTime;
        // dateLl is visible only in business-day mode, so its visibility decides which fields hold
        // the period.
        if (binding.dateLl.getVisibility() == View.VISIBLE) {
            String date = binding.dateTv.getText().toString();
            startDateTime = date + " " + cashierConfig.getClientBusinessBeginTime();
            endDateTime = date + " " + cashierConfig.getClientBusinessEndTime();
        } else {
            // The text views hold minute precision, so seconds are appended to form the full
            // date-time.
            startDateTime = binding.startTimeTv.getText().toString() + ":00";
            endDateTime = binding.endTimeTv.getText().toString() + ":00";
        }
        apiParams.put("startDate", startDateTime);
        apiParams.put("endDate", endDateTime);
        Random random = new Random();
        // Two-digit suffix from 00 to 99; a draw of 7 gives DH, then the compact timestamp, then
        // 07.
        String randomSuffix = String.format(Locale.getDefault(), "%02d", random.nextInt(100));
        String num = "DH" + DateUtil.getDateTimeNumber() + randomSuffix;
        apiParams.put("number", num);
        // Saved before the reply arrives; printing falls back on these values when the commit
        // reply leaves them blank.
        pendingNumber = num;
        summaryTime = DateUtil.getDateTimeStr();
        String tag = tagPrefix + "getAndAddSummaries";
        ApiRequest request = new ApiRequest<>(url, apiParams, SdkDailySummary.class, tag);
        ManagerApp.getRequestQueue().add(request);
        // Registering the tag lets onHttpRespond ignore responses this activity did not request.
        addRequestTag(tag);
        loadingDialog = LoadingDialog.newInstance(tag, ImageOptions.getString(R.string.daily_statement_commit));
        loadingDialog.show(NewDailyStatementActivity.this);
    }

    /**
     * Queries statistics grouped by type; a null bound is simply left out of the parameters.
     */
    private void loadSummaries(String startTime, String endTime) {
        String url = ApiConfig.getUrl("auth/mobile/shop/dailycashiersummaries/getByType");
        Map<String, String> apiParams = new HashMap<>(ApiConfig.commonParams);
        if (startTime != null) {
            apiParams.put("startDate", startTime);
        }
        if (endTime != null) {
            apiParams.put("endDate", endTime);
        }
        String tag = tagPrefix + "getSummariesByType";
        ApiRequest request = new ApiRequest<>(url, apiParams, SdkDailySummary.class, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
        loadingDialog = LoadingDialog.newInstance(tag, ImageOptions.getString(R.string.daily_statement_get));
        loadingDialog.show(NewDailyStatementActivity.this);
    }

    /**
     * Checks the chosen period and, if it passes, loads statistics for it; a rejected period only
     * shows a toast.
     */
    final void searchSummaries() {
        if (binding.dateLl.getVisibility() == View.VISIBLE) {
            // Business-day mode: query the configured business hours of the picked date
            String date = binding.dateTv.getText().toString();
            String startDateTime = date + " " + cashierConfig.getClientBusinessBeginTime();
            String endDateTime = date + " " + cashierConfig.getClientBusinessEndTime();
            loadSummaries(startDateTime, endDateTime);
        } else {
            String endDateTime = binding.endTimeTv.getText().toString() + ":00";
            // These are plain string comparisons, so they order correctly only because both sides
            // share the same fixed-width date-time layout; an end later than now is rejected.
            if (DateUtil.getDateTimeStr().compareTo(endDateTime) < 0) {
                showToast(R.string.summaries_commit_time_error_1);
                return;
            }
            String startDateTime = binding.startTimeTv.getText().toString() + ":00";
            if (DateUtil.getDateTimeStr().compareTo(startDateTime) < 0) {
                showToast(R.string.summaries_commit_time_error_2);
                return;
            }
            // An equal start and end counts as an empty range and is rejected too.
            if (endDateTime.compareTo(startDateTime) <= 0) {
                showToast(R.string.summaries_commit_time_error_3);
                return;
            }

            try {
                // Spans of up to 31 days pass when GlobalConfig.extendedSummaryRange is set,
                // otherwise up to 3; a 4-day span is refused only without the extended setting.
                int day = DateUtil.daysBetween(startDateTime, endDateTime);
                if (GlobalConfig.extendedSummaryRange) {
                    if (day > 31) {
                        showToast(R.string.summaries_commit_time_error_4_1);
                        return;
                    }
                } else if (day > 3) {
                    showToast(R.string.summaries_commit_time_error_4);
                    return;
                }
                loadSummaries(startDateTime, endDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Picks the mode from the stored config, fills the period fields, and wires the adapter and
     * click handlers; it reads the binding, so it must run after inflation.
     */
    private void initViews() {
        List<SyncCashierdailysummaryconfig> configs = ConfigDbHelper.getInstance().query(null, null);
        if (ListUtil.isNotEmpty(configs)) {
            cashierConfig = configs.get(0);
        }

        // Business-day mode shows only the date field, starting at today.
        if (cashierConfig != null && cashierConfig.getClientEnable() == 1) {
            binding.timeRangeLl.setVisibility(View.GONE);
            binding.dateLl.setVisibility(View.VISIBLE);
            String date = DateUtil.getDateStr();
            binding.dateTv.setText(date);
        } else {
            String now = DateUtil.getDateTimeStr();
            // The first ten characters of the current date-time are taken as the date and
            // characters 11 to 15 as hour and minute, so the end defaults to now, to the minute.
            endDate = now.substring(0, 10);
            endTime = now.substring(11, 16);
            // Avoid an empty range right at midnight by starting from yesterday
            if (startDate.equals(endDate) && startTime.equals(endTime)) {
                startDate = DateUtil.getDateNearStr(-1);
            }
            binding.timeRangeLl.setVisibility(View.VISIBLE);
            binding.dateLl.setVisibility(View.GONE);
        }

        handoverIndex = HandoverSummary.buildHandoverIndex();

        // Both range fields are filled even in business-day mode, where they stay hidden.
        binding.startTimeTv.setText(startDate + " " + startTime);
        binding.endTimeTv.setText(endDate + " " + endTime);
        // Printing after a commit is on by default.
        binding.printCb.setIsChecked(true);

        binding.storeNameTv.setText(AppState.sdkUser.getCompany());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(NewDailyStatementActivity.this));
        adapter = new NewDailySummaryRecyclerAdapter(NewDailyStatementActivity.this, groups);
        binding.recyclerView.setAdapter(adapter);

        binding.titleBar.getBackTv().setOnClickListener(v -> onBackClick(v));
        binding.titleBar.getHelpTv().setOnClickListener(v -> onHelpClick(v));
        binding.startTimeTv.setOnClickListener(v -> onStartTimeClick(v));
        binding.endTimeTv.setOnClickListener(v -> onEndTimeClick(v));
        binding.dateTv.setOnClickListener(v -> onStartDateClick(v));
        binding.searchBtn.setOnClickListener(v -> onSearchClick(v));
        binding.commitBtn.setOnClickListener(v -> onCommitClick(v));
        binding.queryBtn.setOnClickListener(v -> onQueryClick(v));
    }

    private void onBackClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onStartTimeClick(View v) {
        // Ignores rapid repeat taps so only one picker opens.
        if (ClickUtil.isFastClick()) {
            return;
        }

        // The picker starts from the text currently shown, and StartDateTimeListener receives the
        // result.
        ValririoDateTimePicker dateTimePicker = ValririoDateTimePicker.factory.create(binding.startTimeTv.getText().toString());
        dateTimePicker.setTitle(R.string.start_date);
        dateTimePicker.setOnDateTimeSetListener(new StartDateTimeListener(NewDailyStatementActivity.this));
        dateTimePicker.show(NewDailyStatementActivity.this);
    }

    private void onEndTimeClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }

        ValririoDateTimePicker dateTimePicker = ValririoDateTimePicker.factory.create(binding.endTimeTv.getText().toString());
        dateTimePicker.setTitle(R.string.end_time);
        dateTimePicker.setOnDateTimeSetListener(new EndDateTimeListener(NewDailyStatementActivity.this));
        dateTimePicker.show(NewDailyStatementActivity.this);
    }

    private void onStartDateClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }

        ValririoDatePicker datePicker = ValririoDatePicker.Companion.newInstance(binding.dateTv.getText().toString());
        datePicker.setTitleRes(R.string.start_date);
        // DateChangeListener writes the picked date back and immediately runs searchSummaries.
        datePicker.setOnDatePickedListener(new DateChangeListener(NewDailyStatementActivity.this));
        datePicker.show(NewDailyStatementActivity.this);

    }

    /**
     * Queues a receipt of the last loaded summary after filling its blank identity fields; does
     * nothing if no summary has been loaded.
     */
    private void postPrintEvent() {
        if (summary == null) {
            return;
        }
        fillSummaryDefaults(summary);
        // The flag tells the receipt whether business-day mode is active, using the same test as
        // initViews.
        EventBusHolder.printQueue.addJob(new DailySummaryReceipt(summary, cashierConfig != null && cashierConfig.getClientEnable() == 1));
    }

    /**
     * Only blank fields are filled, so values returned by the server always win; cashier fields
     * stay untouched when no cashier is logged in.
     */
    private void fillSummaryDefaults(SdkDailySummary data) {
        if (data == null) {
            return;
        }
        if (StringUtil.isNullOrEmpty(data.getNumber())) {
            data.setNumber(pendingNumber);
        }
        if (StringUtil.isNullOrEmpty(data.getDailySummaryTime())) {
            data.setDailySummaryTime(summaryTime);
        }
        if (AppState.cashierData != null && AppState.cashierData.getLoginCashier() != null) {
            if (StringUtil.isNullOrEmpty(data.getCashierName())) {
                data.setCashierName(AppState.cashierData.getLoginCashier().getName());
            }
            if (StringUtil.isNullOrEmpty(data.getCashierNo())) {
                data.setCashierNo(AppState.cashierData.getLoginCashier().getJobNumber());
            }
        }
    }

    /**
     * Turns the loaded statistics into display groups, applying handover visibility and
     * hide-when-zero settings; a missing result or missing statistics clears the list.
     */
    private void buildStatementList() {
        if (summary == null || summary.getStaticsData() == null) {
            groups.clear();
            adapter.setParentList(groups, false);
            return;
        }
        if (handoverIndex == null) {
            handoverIndex = HandoverSummary.buildHandoverIndex();
        }
        groups.clear();
        for (StaticsData staticsData : summary.getStaticsData()) {
            if (staticsData == null) {
                continue;
            }
            // A group with a matching handover entry is skipped when HandoverSummary.isNotFalse
            // rejects its visibility flag; a group with no entry is kept.
            HandoverData handoverData = handoverIndex.findHandover(staticsData);
            if (handoverData != null && !HandoverSummary.isNotFalse(handoverData.isVisiable)) {
                continue;
            }
            List<SubTypeStaticsData> subTypes = new ArrayList<>();
            for (SubTypeStaticsData sub : HandoverSummary.nonNullList(staticsData.getSubTypeStatisticData())) {
                if (sub == null) {
                    continue;
                }
                HandoverData.SubItem item = handoverIndex.findSubItem(
                        handoverData, sub);
                // When the handover entry lists items, a sub type with no matching item is
                // dropped; a matched item whose visibility flag fails isNotFalse is dropped too.
                if ((handoverData != null && ListUtil.isNotEmpty(handoverData.items) && item == null)
                        || (item != null && !HandoverSummary.isNotFalse(item.isVisiable))) {
                    continue;
                }
                if (HandoverSummary.isEmptySubType(sub)
                        && HandoverSummary.isHideWhenZero(handoverData, item)) {
                    continue;
                }
                subTypes.add(sub);
            }
            // Passing null asks for the group-level setting rather than one item's.
            boolean hideWhenZero = HandoverSummary.isHideWhenZero(handoverData, null);
            boolean showSum = HandoverSummary.isShowSum(staticsData, handoverData);
            BigDecimal totalAmount = HandoverSummary.totalAmountOf(staticsData, subTypes);
            Integer totalNumber = HandoverSummary.totalNumberOf(staticsData, subTypes);
            // True only when both totals are null or zero; 0 orders with an amount of 0.00 give
            // true, while 3 orders with 0.00 give false.
            boolean emptyTotal = (totalNumber != null && totalNumber != 0)
                    || (totalAmount != null && !DecimalUtil.isZero(totalAmount))
                    ? false : true;
            // True when no sub rows survived the filters.
            boolean hasSubItems = !ListUtil.isNotEmpty(subTypes);
            // Append a total row unless it is zero and zero rows are hidden
            if (showSum && (totalAmount != null || totalNumber != null || hasSubItems)) {
                if (!(emptyTotal && hideWhenZero)) {
                    SubTypeStaticsData totalItem = new SubTypeStaticsData();
                    totalItem.setName(getString(R.string.total));
                    totalItem.setNumbers(totalNumber != null ? totalNumber : 0);
                    totalItem.setAmount(totalAmount != null ? totalAmount : BigDecimal.ZERO);
                    totalItem.setSumRow(true);
                    subTypes.add(totalItem);
                }
            }
            // A group with no rows left is dropped only when zero rows are hidden. A copy is built
            // so the loaded summary keeps its original sub type list.
            if (ListUtil.isNotEmpty(subTypes) || !hideWhenZero) {
                StaticsData staticsItem = new StaticsData();
                staticsItem.setType(staticsData.getType());
                staticsItem.setName(staticsData.getName());
                staticsItem.setIsShowSum(staticsData.getIsShowSum());
                staticsItem.setTotalAmount(staticsData.getTotalAmount());
                staticsItem.setTotalNumber(staticsData.getTotalNumber());
                staticsItem.setSubTypeStatisticData(subTypes);
                groups.add(new StatementGroup(staticsItem));
            }
        }
        // The refilled list is handed back to the adapter, and every group is expanded so all rows
        // show at once.
        adapter.setParentList(groups, false);
        adapter.expandAllParents();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityNewDailyStatementBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Runs before initViews, which reads the binding.
        afterSetContentView();

        initViews();
    }

    /**
     * Receives responses for every request; the two tag checks keep only this activity's search
     * and commit replies.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {

        String tag = apiRespondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }
        if (!tag.contains("getSummariesByType") && !tag.contains("getAndAddSummaries")) {
            return;
        }

        loadingDialog.dismissAllowingStateLoss();
        if (apiRespondData.isSuccess()) {
            if (tag.contains("getSummariesByType")) {
                summary = ((SdkDailySummary) apiRespondData.getResult());
                buildStatementList();
            } else {
                showToast(R.string.daily_statement_commit_success);
                summary = ((SdkDailySummary) apiRespondData.getResult());
                buildStatementList();
                if (binding.printCb.getIsChecked()) {
                    postPrintEvent();
                }
            }
        } else {
            // Without a Volley error the server answered with an error, so its message is shown. A
            // network error opens the warning dialog only while the activity is active, otherwise
            // it shows a toast.
            if (apiRespondData.getVolleyError() == null) {
                showToast(apiRespondData.getAllErrorMessage());
            } else {
                if (isActive()) {
                    NetWarningDialogFragment.newInstance().show(NewDailyStatementActivity.this);
                } else {
                    showToast(R.string.net_error_warning);
                }
            }
        }
    }

    @Override
    protected boolean onPrepareData() {
        // A refresh reruns the search with the current period before the base handling.
        searchSummaries();
        return super.onPrepareData();
    }

    public void onHelpClick(View v) {
        ImageOptions.showHelp(NewDailyStatementActivity.this);
    }

    private void onSearchClick(View v) {
        searchSummaries();
    }

    private void onCommitClick(View v) {
        commitSummary();
    }

    private void onQueryClick(View v) {
        // Query and search buttons both run the same search.
        searchSummaries();
    }
}

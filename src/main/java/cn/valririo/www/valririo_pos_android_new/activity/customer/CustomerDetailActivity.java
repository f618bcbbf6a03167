/*
 * Shows one member taken from the Intent and launches each member task from a key. Recharge,
 * buying a shopping card and binding a card open fragments; the card list first loads from the
 * cloud, and past orders open their own activity. Recharge and purchase events on the bus start a
 * tagged reload. The matching response, also delivered on the bus, replaces the member and redraws
 * the text. When the page was opened from a sale, it also updates the sale's customer.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.otto.Subscribe;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;
import app.config.AppState;
import app.takeout.CustomerApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomer;

/**
 * A member's page (CustomerNavigator.openCustomerDetail, extras "customer", "tab", "fromSale"): who
 * they are, their stored value and points, and the member jobs: recharging the stored value, buying a shopping card,
 * their shopping cards,
 * binding a card, past orders. A recharge shows the member as the cloud has them after it.
 */
public class CustomerDetailActivity extends BaseActivity {

    /**
     * Replaced on each successful reload; the key handlers read this field when tapped, so later
     * taps use the refreshed member.
     */
    protected SdkCustomer customer;
    private TextView infoTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);
        afterSetContentView();
        // The "customer" extra must hold a member, since showCustomer reads it straight away.
        customer = (SdkCustomer) getIntent().getSerializableExtra("customer");
        infoTv = findViewById(R.id.info_tv);
        showCustomer();
        findViewById(R.id.recharge_btn).setOnClickListener(v -> showFragment(CustomerRechargeFragment.newInstance(customer, null)));
        findViewById(R.id.buy_shopping_card_btn).setOnClickListener(v -> showFragment(BuyShoppingCardFragment.newInstance(customer)));
        findViewById(R.id.prepaid_card_btn).setOnClickListener(v -> openPrepaidCards());
        findViewById(R.id.bind_card_btn).setOnClickListener(v -> showFragment(CustomerBindPrepaidCardFragment.create(customer)));
        findViewById(R.id.history_order_btn).setOnClickListener(v ->
                startActivity(new Intent(this, CustomerHistoryOrderActivity.class).putExtra("customer", customer)));
    }

    /** After a recharge (event 3) or a shopping card bought (6) the member is read again from the cloud. */
    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        if (event.getType() == 3 || event.getType() == 6) {
            // The same tag string is checked in onHttpRespond, which drops responses to other
            // requests.
            String tag = tagPrefix + "reloadCustomer";
            addRequestTag(tag);
            // The member is looked up by uid sent as text; the answer comes back through
            // onHttpRespond, not through a callback.
            CustomerApi.searchCustomer(String.valueOf(customer.getUid()), tag);
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        if (!(tagPrefix + "reloadCustomer").equals(respondData.getTag())) {
            return;
        }
        // A failed or empty reload keeps the old member on screen with no message.
        if (respondData.isSuccess() && respondData.getResult() != null) {
            customer = (SdkCustomer) respondData.getResult();
            // Only a page opened with fromSale true writes the reloaded member into the sale, so
            // the balance and points the sale holds match the cloud.
            if (getIntent().getBooleanExtra("fromSale", false)) {
                AppState.sellingManager.sellingData.customer = customer;
            }
            showCustomer();
        }
    }

    protected void showCustomer() {
        // Fills one format string with name, card number and phone, plus the stored value and
        // points passed through DecimalUtil.format.
        infoTv.setText(getString(R.string.customer_detail_info, customer.getName(), customer.getNumber(), customer.getTel(),
                DecimalUtil.format(customer.getMoney()), DecimalUtil.format(customer.getPoint())));
    }

    /** Loads the member's shopping cards, then shows them. */
    private void openPrepaidCards() {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customer.getUid());
        // The flag queryPrepaidCards is sent as 1 alongside the member's uid; the reply's
        // getPrepaidCards text is parsed into the card list below.
        params.put("queryPrepaidCards", 1);
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerAttachedInfo"), this, params,
                CustomerAttachedInfo.class, null, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respondData) {
                        CustomerAttachedInfo info = (CustomerAttachedInfo) respondData.getResult();
                        // A reply marked failed or carrying no result shows the server's messages
                        // and opens nothing; no loading indicator is shown on this path.
                        if (!respondData.isSuccess() || info == null) {
                            showToast(respondData.getAllErrorMessage());
                            return;
                        }
                        List<PrepaidCard> cards = JsonUtil.parseList(info.getPrepaidCards(), PrepaidCard.class);
                        showFragment(CustomerPrepaidCardFragment.newInstance(customer, cards));
                    }

                    @Override
                    public void error(ApiRespondData respondData) {
                        showNetError();
                    }
                });
    }
}

package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.StringUtil;
import formatter.ChargeRuleFormatter;

/**
 * The recharge rules of the recharge and shopping-card pages, one row each (name and what it gives), the chosen
 * one lit. Rules of rule type 1 are priced from the sale's amount (sellAmount) by their rates.
 */
public class ChargeRuleAdapter extends BaseAdapter {

    private final List<ChargeRule> rules;
    private final Context context;
    private final ListView listView;
    private ChargeRule selected;

    public ChargeRuleAdapter(List<ChargeRule> rules, Context context, ListView listView) {
        this(rules, context, listView, BigDecimal.ZERO);
    }

    public ChargeRuleAdapter(List<ChargeRule> rules, Context context, ListView listView, BigDecimal sellAmount) {
        this.rules = rules;
        this.context = context;
        this.listView = listView;
        if (sellAmount != null && sellAmount.compareTo(BigDecimal.ZERO) > 0) {
            for (ChargeRule rule : rules) {
                if (rule.getRuleType() != null && rule.getRuleType() == 1) {
                    rule.calculate(sellAmount);
                }
            }
        }
    }

    /** Chooses the rule, or un-chooses it when it was the chosen one; true when it is chosen now. */
    public boolean toggleSelection(ChargeRule rule) {
        selected = selected == rule ? null : rule;
        notifyDataSetChanged();
        return selected != null;
    }

    public void clearSelection() {
        selected = null;
        notifyDataSetChanged();
    }

    /** Whether the rule keeps the payment to its own pay methods (it names some). */
    public boolean supportsPayMethods(ChargeRule rule) {
        return !StringUtil.isNullOrEmpty(rule.getPaymethods());
    }

    @Override
    public int getCount() {
        return rules == null ? 0 : rules.size();
    }

    @Override
    public ChargeRule getItem(int position) {
        return rules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        if (convertView == null) {
            tv.setPadding(24, 20, 24, 20);
            tv.setTextSize(16);
        }
        ChargeRule rule = rules.get(position);
        tv.setText(rule.getRuleName() + "  " + ChargeRuleFormatter.format(rule));
        boolean chosen = rule == selected;
        tv.setTextColor(chosen ? Color.WHITE : Color.parseColor("#FF212121"));
        tv.setBackgroundColor(chosen ? Color.parseColor("#FF1E88E5") : Color.TRANSPARENT);
        return tv;
    }
}

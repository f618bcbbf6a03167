/*
 * Renders the statement groups as an expandable list, with each StatementGroup as a parent row and
 * its SubTypeStaticsData entries as children. Parent rows show the group name and switch icon,
 * weight and theme colour with the expand state. Child rows show name, order count and currency
 * amount, and bold the sum rows that buildStatementList appends. The constructor takes the
 * caller's list, which the caller refreshes through setParentList.
 */
package cn.valririo.www.valririo_pos_android_new.activity.dailySummary;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ChildViewHolder;
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ExpandableRecyclerAdapter;
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ParentViewHolder;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.daily_summary.SubTypeStaticsData;

import java.util.List;

import app.config.CurrencyConfig;

import statement.StatementGroup;

import static android.graphics.Typeface.BOLD;
import static android.graphics.Typeface.NORMAL;

public class NewDailySummaryRecyclerAdapter extends ExpandableRecyclerAdapter<StatementGroup, SubTypeStaticsData,
        NewDailySummaryRecyclerAdapter.StatementParentViewHolder, NewDailySummaryRecyclerAdapter.StatementChildViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    /**
     * The inflater is created once from the given context and reused for every row.
     */
    public NewDailySummaryRecyclerAdapter(Context context, @NonNull List<StatementGroup> parentList) {
        super(parentList);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public StatementChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        // Inflated without attaching, so the RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.item_daily_statement_child, childViewGroup, false);
        return new StatementChildViewHolder(view);
    }

    @NonNull
    @Override
    public StatementParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_daily_statement_parent, parentViewGroup, false);
        return new StatementParentViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(@NonNull StatementChildViewHolder childViewHolder, int parentPosition, int childPosition, @NonNull SubTypeStaticsData child) {
        childViewHolder.bind(child);
    }

    @Override
    public void onBindParentViewHolder(@NonNull StatementParentViewHolder parentViewHolder, int parentPosition, @NonNull StatementGroup parent) {
        parentViewHolder.bind(parent);
    }

    public class StatementParentViewHolder extends ParentViewHolder<StatementGroup, SubTypeStaticsData> {

        private TextView nameView;
        private ImageView expandView;

        public StatementParentViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_tv);
            expandView = itemView.findViewById(R.id.expand_iv);
        }

        /**
         * Resolves a theme attribute and uses its data as the colour; resolving references lets an
         * attribute that points to a colour resource still yield the final colour value.
         */
        private void setTextColorAttr(TextView textView, int attr) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(attr, typedValue, true);
            int color = typedValue.data;
            textView.setTextColor(color);
        }

        /**
         * Expanded groups get the expanded icon, bold text and gray01; collapsed ones get the
         * plain icon, normal text and gray02.
         */
        private void updateExpandState(boolean expanded) {
            if (expanded) {
                expandView.setImageResource(R.drawable.ic_has_expand);
                nameView.setTypeface(null, BOLD);
                setTextColorAttr(nameView, R.attr.gray01);
            } else {
                expandView.setImageResource(R.drawable.ic_expand);
                nameView.setTypeface(null, NORMAL);
                setTextColorAttr(nameView, R.attr.gray02);
            }
        }

        @Override
        public void onExpandChanged(boolean expanded) {
            super.onExpandChanged(expanded);
            updateExpandState(expanded);
        }

        public void bind(StatementGroup group) {
            nameView.setText(group.getStaticsData().getName());
            // Reading isExpanded here keeps a recycled holder from showing the previous group's
            // state.
            updateExpandState(isExpanded());
        }

        @Override
        public void onExpandStateSet(boolean expanded) {
            super.onExpandStateSet(expanded);
        }

    }

    public class StatementChildViewHolder extends ChildViewHolder<SubTypeStaticsData> {

        private TextView nameView;
        private TextView qtyView;
        private TextView amountView;

        public StatementChildViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_tv);
            qtyView = itemView.findViewById(R.id.qty_tv);
            amountView = itemView.findViewById(R.id.amount_tv);
        }

        /**
         * Sum rows always use the total label instead of their own name. Every typeface is set in
         * both branches, so a recycled holder does not keep the bold style of an earlier sum row.
         */
        public void bind(SubTypeStaticsData child) {
            if (child.isSumRow()) {
                nameView.setText(context.getString(R.string.total));
                nameView.setTypeface(null, BOLD);
                qtyView.setTypeface(null, BOLD);
                amountView.setTypeface(null, BOLD);
            } else {
                nameView.setText(child.getName());
                nameView.setTypeface(null, NORMAL);
                qtyView.setTypeface(null, NORMAL);
                amountView.setTypeface(null, NORMAL);
            }
            // A null count or amount clears the text rather than leaving a recycled value; a count
            // of 5 shows 5 followed by the unit_orders text.
            if (child.getNumbers() != null) {
                qtyView.setText(child.getNumbers() + context.getString(R.string.unit_orders));
            } else {
                qtyView.setText("");
            }
            if (child.getAmount() != null) {
                // Amounts are prefixed with CurrencyConfig.symbol and formatted by
                // DecimalUtil.formatAmount.
                amountView.setText(CurrencyConfig.symbol + DecimalUtil.formatAmount(child.getAmount()));
            } else {
                amountView.setText("");
            }
        }
    }

}

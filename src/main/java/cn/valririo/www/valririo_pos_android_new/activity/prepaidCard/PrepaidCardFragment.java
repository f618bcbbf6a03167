/*
 * Builds its view in code: a white ListView filled once, at creation, from the rules
 * PrepaidCardRuleDao.queryRules returns for a null selection and null arguments. Each row is the
 * rule name, two spaces, then the card amount formatted by DecimalUtil.
 */
package cn.valririo.www.valririo_pos_android_new.activity.prepaidCard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.db.PrepaidCardRuleDao;
import cn.valririo.www.mo.SdkPrepaidCardRule;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/**
 * The store's shopping (prepaid) cards: each card rule's name and face value, as the customer's card page
 * opens it from its "view list" entry.
 */
public class PrepaidCardFragment extends BaseFragment {

    public static PrepaidCardFragment newInstance() {
        return new PrepaidCardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        // 0xFFFFFFFF is opaque white in ARGB.
        listView.setBackgroundColor(0xFFFFFFFF);
        ArrayList<String> rows = new ArrayList<>();
        for (SdkPrepaidCardRule rule : PrepaidCardRuleDao.getInstance().queryRules(null, null)) {
            rows.add(rule.getName() + "  " + DecimalUtil.formatAmount(rule.getCardAmount()));
        }
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        // The list is kept in the base class's rootView field as well as being returned.
        rootView = listView;
        return rootView;
    }
}

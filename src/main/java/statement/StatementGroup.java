package statement;

import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ExpandableRecyclerAdapter;
import cn.valririo.www.vo.daily_summary.StaticsData;
import cn.valririo.www.vo.daily_summary.SubTypeStaticsData;

import java.util.List;

/** One statistics group of the daily statement: a parent row whose children are its sub types. */
public class StatementGroup implements ExpandableRecyclerAdapter.Parent<SubTypeStaticsData> {

    private final StaticsData staticsData;

    public StatementGroup(StaticsData staticsData) {
        this.staticsData = staticsData;
    }

    public StaticsData getStaticsData() {
        return staticsData;
    }

    @Override
    public List<SubTypeStaticsData> getChildList() {
        return staticsData.getSubTypeStatisticData();
    }
}

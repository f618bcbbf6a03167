package r8;

import android.view.View;

import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;

import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerHistoryOrderActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The load-more footer of a member's history orders: the "loading" row under the ticket list. */
public class CustomerHistoryLoadMoreFooter implements ILoadMoreViewFactory {
    private final CustomerHistoryOrderActivity activity;

    public CustomerHistoryLoadMoreFooter(CustomerHistoryOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public View madeLoadMoreView() {
        return View.inflate(activity, R.layout.load_more_foot, null);
    }
}

package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail;

import android.os.Bundle;

import com.squareup.otto.Subscribe;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductDetailFragment;

/**
 * The sell screens' line detail, the name MainActivity's key handling knows it by: the first
 * commit's ProductDetailFragment (quantity, price, discount, tags, guiders, remark of the line).
 */
public class ProductDetailFragmentNew extends ProductDetailFragment {

    /** position: the line's index in the sale's lines (-1: a new line). */
    public static ProductDetailFragmentNew newInstance(Product product, int position) {
        ProductDetailFragmentNew fragment = new ProductDetailFragmentNew();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /** The subPosition-th line of the combo row groupName at the sell screen's row position. */
    public static ProductDetailFragmentNew newInstance(Product product, int position, int subPosition, String groupName) {
        ProductDetailFragmentNew fragment = newInstance(product, subPosition);
        fragment.setGroupName(groupName);
        fragment.setGroupPosition(position);
        return fragment;
    }

    // Otto finds only the @Subscribe methods a registered class declares itself, not its superclass's:
    // the detail's event handlers are declared here again.

    @Override
    @Subscribe
    public void onScaleEvent(ScaleEvent event) {
        super.onScaleEvent(event);
    }

    @Override
    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        super.onHttpResponse(apiRespondData);
    }

    @Override
    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        super.onSettingEvent(event);
    }

    @Override
    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        super.onRefreshEvent(event);
    }
}

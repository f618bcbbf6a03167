/*
 * Builds the tag list from the attributes stored for each attribute package of the product, looked
 * up with the package name as the attribute group, and shows their names in a multiple-choice
 * list. Each row's position is the same index in the attributes list. That lets OK turn the ticked
 * rows back into attribute objects, set them as the product's tags and pass the product on, while
 * cancel passes null. If no listener is set, either button only closes the picker.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.db.ProductAttributeDao;
import cn.leapad.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProductAttribute;

/**
 * Picks the tags (attributes of the product's attribute packages) of a product being added: OK hands
 * the product with the ticked tags to the listener, cancel hands null. Both close the picker.
 */
public class SelectProductTagFragment extends BaseFragment {

    public interface OnTagSelectedListener {
        void onTagSelected(Product product);
    }

    private Product product;
    private OnTagSelectedListener onTagSelectedListener;
    /**
     * Filled in package order by onCreateView. This order is the row order of the list, and OK
     * relies on it to map ticked rows back to attributes.
     */
    private final List<SdkProductAttribute> attributes = new ArrayList<>();

    public static SelectProductTagFragment newInstance(Product product) {
        SelectProductTagFragment fragment = new SelectProductTagFragment();
        fragment.product = product;
        return fragment;
    }

    public void setOnTagSelectedListener(OnTagSelectedListener onTagSelectedListener) {
        this.onTagSelectedListener = onTagSelectedListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_product_tag, container, false);
        // Each package's attributes are appended after the previous package's, and a package with
        // no stored attributes adds no rows.
        for (SyncProductAttributePackage attributePackage : product.getSdkProduct().getAttributePackages()) {
            attributes.addAll(ProductAttributeDao.getInstance().queryAttributes("attributeGroup=?",
                    new String[]{attributePackage.getPackageName()}));
        }
        List<String> names = new ArrayList<>();
        for (SdkProductAttribute attribute : attributes) {
            names.add(attribute.getAttributeName());
        }
        ListView tagList = rootView.findViewById(R.id.tag_list);
        tagList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(v -> finish(null));
        // With nothing ticked, the product still goes to the listener, with an empty tag list.
        rootView.findViewById(R.id.ok_btn).setOnClickListener(v -> {
            List<SdkProductAttribute> tags = new ArrayList<>();
            for (int i = 0; i < attributes.size(); i++) {
                if (tagList.isItemChecked(i)) {
                    tags.add(attributes.get(i));
                }
            }
            product.setTags(tags);
            finish(product);
        });
        return rootView;
    }

    private void finish(Product picked) {
        // The picker is closed before the listener runs, so the listener sees it already gone.
        getBaseActivity().closeFragment();
        if (onTagSelectedListener != null) {
            onTagSelectedListener.onTagSelected(picked);
        }
    }
}

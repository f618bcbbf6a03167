/*
 * Builds the rows of a RecyclerView for one sale line's choices. When there are two or more spec
 * products, row 0 holds them and every package row shifts down by one. The adapter stores the
 * caller's selectedTags list and changes it in place on each tag tap, so the caller sees picks
 * without a callback. A spec change goes out through Listener as a copy of the line, and
 * updateData swaps in all the inputs and redraws every row.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

/**
 * The line detail's tag rows: first the product's specifications (its spec products, when there
 * are several; a tap swaps the line's product), then one row per attribute package with its tags
 * (a tap picks or unpicks the tag in the shared selected list).
 */
public class TagPackageAdapter extends RecyclerView.Adapter<TagPackageAdapter.RowHolder> {

    /**
     * Receives a copy of the line carrying the tapped spec product; this adapter keeps its own
     * product until updateData supplies another.
     */
    public interface Listener {
        void onProductChanged(Product newProduct);
    }

    private final Context context;
    private List<SyncProductAttributePackage> attributePackages;
    private List<SdkProductAttribute> allTags;
    /**
     * The same list object the caller passed; tag taps add to it and remove from it directly.
     */
    private List<SdkProductAttribute> selectedTags;
    private List<SdkProduct> specProducts;
    private Product product;
    private Listener listener;

    public TagPackageAdapter(Context context, List<SyncProductAttributePackage> attributePackages, List<SdkProductAttribute> allTags,
                             List<SdkProductAttribute> selectedTags, List<SdkProduct> specProducts, Product product) {
        this.context = context;
        setData(attributePackages, allTags, selectedTags, specProducts, product);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void updateData(List<SyncProductAttributePackage> attributePackages, List<SdkProductAttribute> allTags,
                           List<SdkProductAttribute> selectedTags, List<SdkProduct> specProducts, Product product) {
        setData(attributePackages, allTags, selectedTags, specProducts, product);
        notifyDataSetChanged();
    }

    private void setData(List<SyncProductAttributePackage> attributePackages, List<SdkProductAttribute> allTags,
                         List<SdkProductAttribute> selectedTags, List<SdkProduct> specProducts, Product product) {
        // Null package, tag and spec lists become empty lists, so the size checks and loops below
        // need no null tests.
        this.attributePackages = attributePackages == null ? new ArrayList<>() : attributePackages;
        this.allTags = allTags == null ? new ArrayList<>() : allTags;
        this.selectedTags = selectedTags;
        this.specProducts = specProducts == null ? new ArrayList<>() : specProducts;
        this.product = product;
    }

    private boolean hasSpecRow() {
        // A single spec product offers no choice, so the spec row appears only for two or more.
        return specProducts.size() > 1;
    }

    @Override
    public int getItemCount() {
        // Example: 3 packages and 2 spec products give 4 rows; with 1 spec product they give 3.
        return attributePackages.size() + (hasSpecRow() ? 1 : 0);
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_tag_package, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        // Holders are recycled, so chips from an earlier binding are removed before new ones are
        // added.
        holder.tagsPl.removeAllViews();
        if (hasSpecRow() && position == 0) {
            holder.nameTv.setText(R.string.tag_package_specs);
            for (SdkProduct specProduct : specProducts) {
                TextView chip = addChip(holder.tagsPl, specProduct.getName(),
                        specProduct.getUid() == product.getSdkProduct().getUid());
                chip.setOnClickListener(v -> {
                    // Tapping the spec already in use does nothing, and nothing happens while no
                    // listener is set.
                    if (specProduct.getUid() != product.getSdkProduct().getUid() && listener != null) {
                        Product newProduct = product.deepCopy();
                        newProduct.setSdkProduct(specProduct);
                        listener.onProductChanged(newProduct);
                    }
                });
            }
            return;
        }
        // Takes the spec row into account; with a spec row, row 1 maps to package 0.
        SyncProductAttributePackage attributePackage = attributePackages.get(position - (hasSpecRow() ? 1 : 0));
        holder.nameTv.setText(attributePackage.getPackageName());
        // A package's tags are those in allTags with its uid, so a package with no tags shows only
        // its name.
        for (SdkProductAttribute tag : allTags) {
            if (tag.getPackageUid() != attributePackage.getUid()) {
                continue;
            }
            TextView chip = addChip(holder.tagsPl, tag.getAttributeName(), indexOfSelected(tag) > -1);
            chip.setOnClickListener(v -> {
                // The index is looked up again at tap time, because the list may have changed
                // since this row was bound.
                int index = indexOfSelected(tag);
                if (index > -1) {
                    selectedTags.remove(index);
                } else {
                    selectedTags.add(tag);
                }
                // Only this row is rebound, at its current binding position, so its chips show the
                // new selection.
                notifyItemChanged(holder.getBindingAdapterPosition());
            });
        }
    }

    /**
     * Matches by uid rather than by object, so a different object with the same uid counts as
     * selected; the first match's index is returned.
     */
    private int indexOfSelected(SdkProductAttribute tag) {
        for (int i = 0; i < selectedTags.size(); i++) {
            if (selectedTags.get(i).getUid() == tag.getUid()) {
                return i;
            }
        }
        return -1;
    }

    private TextView addChip(PredicateLayout parent, String text, boolean selected) {
        TextView chip = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
        chip.setText(text);
        chip.setSelected(selected);
        // Bold type marks a selected chip in addition to its selected state.
        chip.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        parent.addView(chip);
        return chip;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final PredicateLayout tagsPl;

        RowHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.package_name_tv);
            tagsPl = itemView.findViewById(R.id.tags_pl);
        }
    }
}

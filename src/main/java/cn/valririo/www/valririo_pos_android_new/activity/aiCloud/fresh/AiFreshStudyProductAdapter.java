/*
 * Lists SdkProduct rows with name and barcode and reports delete taps by position through
 * OnDeleteListener. The list is the caller's own, used without copying, so getItemCount and each
 * bind read whatever it holds at that moment. The owner must change the list and notify the
 * adapter together for the rows to stay in step.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;

/** The products a recognised item is matched to (the correct mode of the study screen), each with a delete key. */
public class AiFreshStudyProductAdapter extends RecyclerView.Adapter<AiFreshStudyProductAdapter.Holder> {

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    private final List<SdkProduct> products;
    private final OnDeleteListener listener;

    public AiFreshStudyProductAdapter(List<SdkProduct> products, OnDeleteListener listener) {
        this.products = products;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context, so, unlike the picture adapter, no activity needs to
        // be passed in.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_fresh_study_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SdkProduct product = products.get(position);
        holder.nameTv.setText(product.getName());
        holder.barcodeTv.setText(product.getBarcode());
        // The position is taken from the holder at tap time. A row that has moved since binding
        // still reports where it is now.
        holder.deleteIv.setOnClickListener(v -> listener.onDelete(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView barcodeTv;
        final View deleteIv;

        Holder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            barcodeTv = itemView.findViewById(R.id.barcode_tv);
            deleteIv = itemView.findViewById(R.id.delete_iv);
        }
    }
}

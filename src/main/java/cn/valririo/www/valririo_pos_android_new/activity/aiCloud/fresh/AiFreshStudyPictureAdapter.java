/*
 * Shows each AiFreshStudy's bitmap in a RecyclerView row and reports delete taps to the owner
 * through OnDeleteListener. The adapter holds the caller's list itself rather than a copy. Any
 * removal must be made on that list and followed by a notify call for the rows to stay in step.
 * The adapter never changes the list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.ai.AiFreshStudy;

/** The photos taken on the study screen, each with a delete key. */
public class AiFreshStudyPictureAdapter extends RecyclerView.Adapter<AiFreshStudyPictureAdapter.Holder> {

    /**
     * Receives the tapped row's position. Removing the item is left to the implementer.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }

    /**
     * Used only as the context for inflating rows.
     */
    private final BaseActivity activity;
    private final List<AiFreshStudy> studies;
    private final OnDeleteListener listener;

    public AiFreshStudyPictureAdapter(BaseActivity activity, List<AiFreshStudy> studies, OnDeleteListener listener) {
        this.activity = activity;
        this.studies = studies;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_ai_fresh_study_picture, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.pictureIv.setImageBitmap(studies.get(position).getBitmap());
        // The position is read when the key is tapped, not when the row is bound. It stays right
        // after rows above it are inserted or removed without a rebind.
        holder.deleteIv.setOnClickListener(v -> listener.onDelete(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return studies.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView pictureIv;
        final View deleteIv;

        Holder(View itemView) {
            super(itemView);
            pictureIv = itemView.findViewById(R.id.picture_iv);
            deleteIv = itemView.findViewById(R.id.delete_iv);
        }
    }
}

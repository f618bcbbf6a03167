/*
 * Gives every row the same side and bottom space, and adds top space only to the row at adapter
 * position 0.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Space around a list's rows: left and right, below each row, and above the first one. */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;
    private final int top;

    public RecyclerViewItemDecoration(int horizontal, int vertical, int top) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.top = top;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With horizontal 8, vertical 4 and top 12, the first row gets 8 left, 12 above, 8 right
        // and 4 below, and every later row gets 0 above. A view with no adapter position (-1) is
        // treated as a later row.
        outRect.set(horizontal, parent.getChildAdapterPosition(view) == 0 ? top : 0, horizontal, vertical);
    }
}

package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** The sell screen's product grid: a product can be brought into view by its position. */
public class ProductGridView extends RecyclerView {

    public ProductGridView(Context context) {
        super(context);
    }

    public ProductGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedIndex(int index) {
        if (index >= 0) {
            scrollToPosition(index);
        }
    }
}

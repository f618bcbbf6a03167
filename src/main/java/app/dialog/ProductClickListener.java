package app.dialog;

/** The delete key of a line of a sale list (the line's position). */
public interface ProductClickListener {

    void onItemDel(int position);
}

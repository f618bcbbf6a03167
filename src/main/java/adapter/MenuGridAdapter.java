/*
 * Feeds a grid one cell per string of the array passed in, in array order; an item is that string
 * and its id is its position. Each cell comes from the function-menu layout and shows its string
 * in menu_tv.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The function menu's entries of one group, each shown as its label in the group's grid. */
public class MenuGridAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final String[] menus;

    public MenuGridAdapter(Context context, String[] menus) {
        inflater = LayoutInflater.from(context);
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus.length;
    }

    @Override
    public Object getItem(int position) {
        return menus[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused with only its text reset, so every cell must carry a menu_tv
        // view.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.adapter_function_menu, parent, false);
        ((TextView) view.findViewById(R.id.menu_tv)).setText(menus[position]);
        return view;
    }
}

package cn.valririo.www.valririo_pos_android_new.main.v2.mo;

import java.io.Serializable;

/** One entry of the production home's "other" menu: its name and icon. */
public class MenuVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int iconId;

    public MenuVo(String name, int iconId) {
        this.name = name;
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }
}

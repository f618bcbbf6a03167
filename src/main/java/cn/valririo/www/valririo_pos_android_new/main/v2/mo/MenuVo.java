package cn.valririo.www.valririo_pos_android_new.main.v2.mo;

import java.io.Serializable;

public class MenuVo implements Serializable {
    private static final long serialVersionUID = 1L;
}

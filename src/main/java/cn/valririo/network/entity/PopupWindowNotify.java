package cn.valririo.network.entity;

import java.io.Serializable;

/** A notice the server pushes to show in a pop-up: its title, message and the page it links to. */
public class PopupWindowNotify implements Serializable {
    private static final long serialVersionUID = 1L;

    public String Title;
    public String Message;
    public String Url;
}

/*
 * Holds one title string with a getter only, so it stays null unless deserialized.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

public class LianTaiConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;

    public String getTitle() {
        return title;
    }
}

/*
 * Carries one user's id and name together with that user's list of UserConfig entries, all
 * nullable and passed through the accessors unchanged.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo;

import java.io.Serializable;
import java.util.List;

public class ProcessAPPConfigResponseDTO implements Serializable {

    /**
     * The list is stored and returned by reference, so changes a caller makes to it show up in
     * this object.
     */
    private List<UserConfig> userConfigList;
    private Integer userId;
    private String userName;

    public List<UserConfig> getUserConfigList() {
        return userConfigList;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserConfigList(List<UserConfig> userConfigList) {
        this.userConfigList = userConfigList;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

/*
 * Represents one configuration entry keyed by an integer type number, with a string value and
 * optional id, user id and user name. The sole constructor takes the type number, so there is no
 * no-argument constructor; the static builder uses it to produce a starting list of entries that
 * carry type numbers only.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserConfig implements Serializable {

    private Integer configTypeNumber;
    private String configValue;
    private Integer id;
    private Integer userId;
    private String userName;

    public UserConfig(Integer configTypeNumber) {
        this.configTypeNumber = configTypeNumber;
    }

    /**
     * Returns a new ArrayList on each call with 13 entries in a fixed order; configValue, id,
     * userId and userName stay null in each, and the caller may add to or change the list freely.
     */
    public static List<UserConfig> buildUploadCurrentSettingConfigs() {
        List<UserConfig> newConfig = new ArrayList<>();
        newConfig.add(new UserConfig(6046));
        newConfig.add(new UserConfig(6047));
        newConfig.add(new UserConfig(6054));
        newConfig.add(new UserConfig(6060));
        newConfig.add(new UserConfig(6065));
        newConfig.add(new UserConfig(6066));
        newConfig.add(new UserConfig(6071));
        newConfig.add(new UserConfig(6072));
        newConfig.add(new UserConfig(6073));
        newConfig.add(new UserConfig(6075));
        newConfig.add(new UserConfig(6078));
        newConfig.add(new UserConfig(6079));
        newConfig.add(new UserConfig(6081));
        return newConfig;
    }

    public Integer getConfigTypeNumber() {
        return configTypeNumber;
    }

    public String getConfigValue() {
        return configValue;
    }

    public Integer getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setConfigTypeNumber(Integer configTypeNumber) {
        this.configTypeNumber = configTypeNumber;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

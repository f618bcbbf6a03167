package cn.valririo.www.vo;

import cn.leapad.valririo.sync.entity.SyncUserLanguage;

import java.io.Serializable;
import java.util.List;

/** Config 8xxx user language: enable is 1 when the listed languages apply. */
public class UserLanguageConfig implements Serializable {
    private int enable;
    private List<SyncUserLanguage> userLanguages;

    public int getEnable() {
        return enable;
    }

    public List<SyncUserLanguage> getUserLanguages() {
        return userLanguages;
    }
}

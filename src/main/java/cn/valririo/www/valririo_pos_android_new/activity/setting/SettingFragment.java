package cn.valririo.www.valririo_pos_android_new.activity.setting;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/**
 * Base of the till's settings pages: leaving a page (back) first validates and saves it; a page that
 * finds a wrong entry returns true from validateAndSubmit and stays open.
 */
public class SettingFragment extends BaseFragment {

    /** The page's kind (a kitchen printer's page is 3). */
    protected int type;
    /** Whether the settings screen shows its title over this page. */
    protected boolean titleVisible = true;

    /** Checks the page and saves it; true when an entry is wrong and the page must stay. */
    public boolean validateAndSubmit() {
        saveSettings();
        return false;
    }

    public void saveSettings() {
        saveStartOnBoot();
    }

    /** Saves the page's start-on-boot choice (the account page has one). */
    public void saveStartOnBoot() {
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    /** Called when the page closes. */
    public void onSettingClosed() {
    }

    @Override
    public boolean onBackPressed() {
        return validateAndSubmit();
    }

    @Override
    public void onDestroyView() {
        onSettingClosed();
        super.onDestroyView();
    }
}

package cn.valririo.www.valririo_pos_android_new.activity.setting;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/**
 * The AI settings page of the settings screens. SettingActivity opens it only while the AI service
 * is available (AiServiceState), which this build never is, so it has no page of its own yet.
 */
public class AI extends BaseFragment {
}

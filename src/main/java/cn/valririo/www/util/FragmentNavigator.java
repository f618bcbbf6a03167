package cn.valririo.www.util;

import ui.ActivityStack;

/** Whether a dialog fragment can be shown now: only while an activity of the app is in front. */
public class FragmentNavigator {

    public static boolean canShowDialog() {
        return ActivityStack.INSTANCE.hasResumed();
    }
}

package ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, in the order they were created (registered on the application at
 * start); finishAll closes every one but the one given, resumed tells whether one is in front.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    public static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();
    private Activity resumed;

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /** Finishes every open activity except {@code keep} (which its caller finishes itself). */
    public void finishAll(Context keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != keep && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** True while an activity of the app is in front (a dialog can be shown over it). */
    public boolean hasResumed() {
        return resumed != null && !resumed.isFinishing();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}

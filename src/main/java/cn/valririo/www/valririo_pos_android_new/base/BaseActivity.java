package cn.valririo.www.valririo_pos_android_new.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashSet;
import java.util.Set;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * Base of every screen: it is on the bus while it lives, cancels the requests it tagged when it closes,
 * shows toasts and one loading dialog, and opens pop-up fragments over itself (back closes the top one first).
 */
public class BaseActivity extends AppCompatActivity {

    public final BaseActivity baseActivity = this;
    protected final android.content.Context context = this;
    /** Prefix of the request tags this screen adds, so they are unique to it. */
    protected final String tagPrefix = getClass().getSimpleName() + "-";
    /** The screen's tag in logs and in the request tags it builds (the same prefix its responses are matched by). */
    public final String logTag = tagPrefix;
    public boolean isResumed;
    public boolean isInForeground;
    /** The screen found nobody signed in and is sending the user back to sign in. */
    protected boolean isLoginInvalid;
    /** The pop-up fragment shown on top, if any. */
    public BaseFragment currentFragment;

    /** The request tags this screen sent (its responses are the ones it takes). */
    protected final Set<String> requestTags = new HashSet<>();
    /** Network errors show the network dialog instead of a warning. */
    protected boolean netWarningEnabled;
    private LoadingDialog loadingDialog;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        isInForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInForeground = false;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        BusProvider.getInstance().unregister(this);
        for (String tag : requestTags) {
            ManagerApp.getRequestQueue().cancelAll(tag);
        }
        requestTags.clear();
        super.onDestroy();
    }

    /** Called after setContentView: the layout's common back view (back_tv), if it has one, leaves the screen. */
    protected void afterSetContentView() {
        View back = findViewById(R.id.back_tv);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPrepareData();
    }

    /** Fills the screen once it is created (screens that need it override it); true when it did. */
    protected boolean onPrepareData() {
        return true;
    }

    /** The screen as a Context. */
    public android.content.Context getContext() {
        return this;
    }

    /** Nobody is signed in: closes the screen and opens the sign-in again. */
    protected void handleLoginInvalid() {
        finish();
        startActivity(new Intent(this, WelcomeActivity.class).putExtra("relogin", true));
    }

    /** Leaves the screen. */
    public void goBack() {
        finish();
    }

    /** The screen's help view (help_tv) was tapped: whom to ask. */
    public void onHelpClick(View v) {
        resources.ImageOptions.showHelp(this);
    }

    /** The screen is open and not closing. */
    public boolean isActive() {
        return !destroyed && !isFinishing();
    }

    /** A request sent with this tag is cancelled when the screen closes. */
    public void addRequestTag(String tag) {
        requestTags.add(tag);
    }

    /** Dims the screen behind a pop-up window (1 = not dimmed). */
    public void setBackgroundAlpha(float alpha) {
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showErrorMessage(String message) {
        showToast(TextUtils.isEmpty(message) ? getString(R.string.net_error_warning) : message);
    }

    public void showNetError() {
        showToast(R.string.net_error_warning);
    }

    /** A warning with one confirm button. */
    public void showWarning(int resId) {
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(resId);
        dialog.setSingleButton(true);
        dialog.show(this);
    }

    public void showLoading() {
        showLoading(getString(R.string.loading));
    }

    public void showLoading(int resId) {
        showLoading(getString(resId));
    }

    /** One loading dialog at a time; its tag is this screen's prefix. */
    public void showLoading(String message) {
        dismissLoading();
        loadingDialog = LoadingDialog.newInstance(tagPrefix + "loading", message);
        loadingDialog.show(this);
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    public boolean isLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /** Shows a pop-up fragment over the screen; back closes it. */
    public void showFragment(Fragment fragment) {
        showFragment(fragment, true);
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        String name = fragment.getClass().getName();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction().add(android.R.id.content, fragment, name);
        if (addToBackStack) {
            ft.addToBackStack(name);
        }
        ft.commitAllowingStateLoss();
        if (fragment instanceof BaseFragment) {
            if (!addToBackStack) {
                shownOver.put(fragment, currentFragment);
            }
            currentFragment = (BaseFragment) fragment;
        }
    }

    /** The fragment each pop-up shown without the back stack was shown over (current again once it closes). */
    private final java.util.Map<Fragment, BaseFragment> shownOver = new java.util.HashMap<>();

    /** Closes the top pop-up fragment; false when none is open. */
    public boolean closeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            // a pop-up shown without the back stack (showFragment(fragment, false)) closes too
            return currentFragment != null && closeShownOver(currentFragment);
        }
        fm.popBackStackImmediate();
        Fragment top = fm.findFragmentById(android.R.id.content);
        currentFragment = top instanceof BaseFragment ? (BaseFragment) top : null;
        return true;
    }

    /** Closes a pop-up shown without the back stack (showFragment(fragment, false)); false for any other fragment. */
    boolean closeShownOver(Fragment fragment) {
        if (!shownOver.containsKey(fragment)) {
            return false;
        }
        getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        currentFragment = shownOver.remove(fragment);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (currentFragment != null && currentFragment.closeChildFragment()) {
            return;
        }
        if (currentFragment != null && currentFragment.isAdded() && currentFragment.onBackPressed()) {
            return;
        }
        if (closeFragment()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentFragment != null && currentFragment.isAdded() && currentFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public int getDimenPx(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }
}

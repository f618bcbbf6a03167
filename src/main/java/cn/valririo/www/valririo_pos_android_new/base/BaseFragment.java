package cn.valririo.www.valririo_pos_android_new.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;

/**
 * Base of the app's fragments: on the bus while it lives, toasts/loading/request tags through its
 * BaseActivity, and the back/key hooks the activity hands to the fragment shown on top.
 */
public class BaseFragment extends Fragment {

    /** Hears that a product picked on a screen is now a line of the sale. */
    public interface OnAddProductListener {
        void onProductAdded(cn.valririo.www.mo.Product product);
    }

    /** Receives what a fragment opened for a result hands back (resultCode as an activity's). */
    public interface ResultListener {
        void onResult(int resultCode, Intent data);
    }

    /** Hears the result of an activity started by startActivityForResult(intent, callBack). */
    public interface ActivityResultCallBack {
        void onActivityResult(int resultCode, Intent data);
    }

    private static final int CALLBACK_REQUEST = 0x5EED;
    private ActivityResultCallBack activityResultCallBack;

    /** Receives what a pop-up fragment hands back to the screen that opened it. */
    public interface OnFragmentResultListener {
        void onFragmentResult(int requestCode, Intent data);
    }

    /** Prefix of the request and loading tags this fragment uses. */
    protected final String tagPrefix = getClass().getSimpleName() + "-";
    public final String logTag = getClass().getSimpleName() + " ";
    /** The same prefix under the name the pages build their request tags with. */
    protected final String fragmentTag = tagPrefix;
    /** Tags of the requests this fragment sent (addRequestTag): the replies it handles. */
    protected final java.util.Set<String> requestTags = new java.util.HashSet<>();
    protected View rootView;
    /** The row a list screen has selected (-1: none). */
    protected int selectedPosition;
    /** True while the fragment's view lives. */
    protected boolean isActive;
    protected boolean isResumed;
    protected ResultListener resultListener;
    /** The pop-up this fragment shows over itself (pushChildFragment), if any. */
    public BaseFragment childFragment;
    /** The size the fragment is shown at (0: the activity's panel, 1: full screen). */
    protected int fragmentSizeType;
    /** The kind of input the pop-up takes (3: an amount typed on its own number pad, PopCheckoutGratuityInput). */
    protected int inputType;
    private boolean onBus;
    /** True while the page waits on work it started (a request, a payment). */
    protected boolean isBusy;
    /** True once the page built its view. */
    protected boolean isViewCreated;
    /** The page makes no view (it was created while the app was exiting). */
    protected boolean skipCreateView;
    /** Set when the fragment is to close but is not in front: it closes when it comes back (onResume). */
    protected boolean finishOnResume;
    /** A bus event kept while the fragment was not in front; posted when it comes back (onResume). */
    protected Object pendingEvent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBus();
    }

    /** Puts the fragment on the bus (once). */
    protected void registerBus() {
        if (!onBus) {
            BusProvider.getInstance().register(this);
            onBus = true;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        isActive = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        if (finishOnResume && getActivity() != null) {
            finishOnResume = false;
            getActivity().onBackPressed();
        }
        if (pendingEvent != null) {
            Object event = pendingEvent;
            pendingEvent = null;
            BusProvider.getInstance().post(event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onDestroyView() {
        isActive = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (onBus) {
            BusProvider.getInstance().unregister(this);
            onBus = false;
        }
        super.onDestroy();
    }

    /** Sets up the views once they are bound (screens that need it override it). */
    protected void initViews() {
    }

    public boolean isActive() {
        return isActive && getActivity() != null;
    }

    public boolean isInForeground() {
        return isResumed && getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isInForeground;
    }

    /** Called by the screen or the fragment itself when it comes back to the front. */
    public void onFragmentResume() {
    }

    /** Back pressed while this fragment is on top; true when it handled it. */
    public boolean onBackPressed() {
        return false;
    }

    /** Back pressed while this fragment is the screen's main content; true when it handled it. A pop-up shown
     *  without the back stack over the main content (MainActivity's home branch asks it) closes itself. */
    public boolean handleBackPressed() {
        return getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).closeShownOver(this);
    }

    /** A key pressed while this fragment is on top; true when it handled it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Starts an activity whose result goes to callBack. */
    public void startActivityForResult(Intent intent, ActivityResultCallBack callBack) {
        activityResultCallBack = callBack;
        startActivityForResult(intent, CALLBACK_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CALLBACK_REQUEST && activityResultCallBack != null) {
            ActivityResultCallBack callBack = activityResultCallBack;
            activityResultCallBack = null;
            callBack.onActivityResult(resultCode, data);
        }
    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void addRequestTag(String tag) {
        requestTags.add(tag);
        if (getActivity() instanceof BaseActivity) {
            getBaseActivity().addRequestTag(tag);
        }
    }

    public void showToast(String text) {
        if (getActivity() instanceof BaseActivity) {
            getBaseActivity().showToast(text);
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showLoading() {
        getBaseActivity().showLoading();
    }

    public void showLoading(int resId) {
        getBaseActivity().showLoading(resId);
    }

    public void showLoading(String message) {
        getBaseActivity().showLoading(message);
    }

    public void dismissLoading() {
        if (getActivity() instanceof BaseActivity) {
            getBaseActivity().dismissLoading();
        }
    }

    /** Shows a pop-up over this fragment's own view, as its child; back closes it. */
    public void pushChildFragment(BaseFragment child) {
        if (rootView.getId() == View.NO_ID) {
            rootView.setId(View.generateViewId());
        }
        getChildFragmentManager().beginTransaction().add(rootView.getId(), child)
                .addToBackStack(child.getClass().getName()).commitAllowingStateLoss();
        childFragment = child;
    }

    /** Closes the pop-up shown over this fragment; false when there is none. */
    boolean closeChildFragment() {
        if (!isAdded() || getChildFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }
        getChildFragmentManager().popBackStackImmediate();
        childFragment = null;
        return true;
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public boolean isBusy() {
        return isBusy;
    }

    public boolean isFragmentResumed() {
        return isResumed();
    }

    /** The page is shown, not hidden behind another. */
    public boolean isVisibleToUser() {
        return isVisible();
    }

    /** Shows a pop-up fragment over this page's screen. */
    public void showFragment(androidx.fragment.app.Fragment fragment) {
        getBaseActivity().showFragment(fragment);
    }

    /** The page's root takes the touches, so the screen below it gets none. */
    protected void initRootLayout() {
        if (rootView != null) {
            rootView.setClickable(true);
        }
    }

    /**
     * Builds a pop-up's view in code: a dimmed full-screen root (the page's rootView, taking the touches) with a
     * white panel in its middle, which is returned for the pop-up's own views.
     */
    protected LinearLayout buildPopupPanel() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.parseColor("#80000000"));
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(32, 32, 32, 32);
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView = root;
        initRootLayout();
        return panel;
    }

    /** Closes this pop-up, whether it was shown on the back stack or not. */
    public void closePopup() {
        androidx.fragment.app.FragmentManager fm = getParentFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 0 && getClass().getName().equals(fm.getBackStackEntryAt(count - 1).getName())) {
            ((BaseActivity) requireActivity()).closeFragment();
        } else if (!(getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).closeShownOver(this))) {
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** Hands a result to the one who opened this fragment. */
    public void setResult(int resultCode, Intent data) {
        if (resultListener != null) {
            resultListener.onResult(resultCode, data);
        }
    }

    public void showWarning(int resId) {
        showWarning(getString(resId));
    }

    /** A warning with one confirm button. */
    public void showWarning(String message) {
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(message);
        dialog.setSingleButton(true);
        dialog.show(this);
    }

    public int getDimenPx(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    /** Opens the device's camera; what it takes comes back to onActivityResult under requestCode. */
    public void openCamera(int requestCode) {
        try {
            startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.no_camera_app);
        }
    }
}

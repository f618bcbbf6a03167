/*
 * Exercises the shared base activity and base fragment through two small subclasses. Screen
 * records each LoadingEvent it receives from the Otto bus as "tag:code", and Pop is an empty page
 * that notes when it is asked to handle back. The tests cover the loading indicator, toasts, child
 * pages and back order, bus delivery to live screens only, the loading dialog's result flow and
 * the sign-in redirect. Most steps that queue work are followed by idling the main looper before
 * their effect is checked.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    public static class Screen extends BaseActivity {
        /**
         * Filled by the bus subscriber in arrival order; the tests compare it with the exact
         * sequence expected.
         */
        final List<String> events = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the base activity's views are built with
            // it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Subscribe
        public void onLoadingEvent(LoadingEvent event) {
            // Reached through the base activity's bus registration; the second test shows that a
            // destroyed screen no longer receives events.
            events.add(event.getTag() + ":" + event.getCallBackCode());
        }
    }

    public static class Pop extends BaseFragment {
        boolean backHandled;

        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                                              Bundle savedInstanceState) {
            // An empty container is enough, since the tests only check whether the page is added.
            return new android.widget.FrameLayout(inflater.getContext());
        }

        @Override
        public boolean onBackPressed() {
            backHandled = true;
            // Returning false leaves back to the screen, which then removes this page, as the end
            // of the first test shows.
            return false;
        }
    }

    @Test
    public void screenShowsLoadingAndToastAndClosesPopupOnBack() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Pop pop = new Pop();
        screen.showFragment(pop);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pop.isAdded());

        screen.showLoading(R.string.loading);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isLoading());
        screen.dismissLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isLoading());

        pop.showToast(R.string.net_error_warning);
        assertEquals("网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());

        Pop child = new Pop();
        pop.pushChildFragment(child);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child.isAdded());
        // The first back removes only the child pushed inside the pop; the pop itself stays.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(child.isAdded());
        assertTrue(pop.isAdded());

        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pop.backHandled);
        assertFalse(pop.isAdded());
        // Back closed the page, not the activity: with the pop gone the screen is still not
        // finishing.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void busEventReachesTheOpenScreenOnly() {
        ActivityController<Screen> closed = Robolectric.buildActivity(Screen.class).setup();
        Screen open = Robolectric.buildActivity(Screen.class).setup().get();
        // Taken through pause, stop and destroy before the post, so the assertions show the bus
        // reaches only the live screen.
        closed.pause().stop().destroy();

        LoadingEvent event = new LoadingEvent();
        event.setTag("t");
        event.setCallBackCode(1);
        BusProvider.getInstance().post(event);

        assertEquals(List.of("t:1"), open.events);
        assertTrue(closed.get().events.isEmpty());
    }

    @Test
    public void loadingDialogClosesOnItsResultAndReportsIt() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog dialog =
                cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog.newInstance("sync", "同步中");
        dialog.show(screen);
        // An event with another tag is posted first; the screen records it, but it must not change
        // the dialog tagged "sync".
        LoadingEvent other = new LoadingEvent();
        other.setTag("other");
        other.setStatus(1);
        BusProvider.getInstance().post(other);
        LoadingEvent done = new LoadingEvent();
        done.setTag("sync");
        done.setStatus(1);
        done.setMsg("同步成功");
        BusProvider.getInstance().post(done);
        // The dialog takes the message of its own tag at once and stays shown; it closes within
        // two seconds of main-looper time.
        assertEquals("同步成功", dialog.getMessage().toString());
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(dialog.isShowing());
        // The two posted events arrive with code 0, and then a "sync:1" event follows after the
        // dialog closed, reporting its result over the bus.
        assertEquals(List.of("other:0", "sync:0", "sync:1"), screen.events);
    }

    @Test
    public void aScreenWithNobodySignedInGoesBackToSignIn() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // An invalid sign-in finishes the screen and starts WelcomeActivity with the relogin extra
        // set to true.
        screen.handleLoginInvalid();
        android.content.Intent next = shadowOf(screen).getNextStartedActivity();
        assertTrue(screen.isFinishing());
        assertEquals("cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("relogin", false));
    }
}

/*
 * Boots the app under Robolectric with native graphics on a 1280x800 landscape mdpi screen. It
 * picks a launcher entry from a system property, sets that entry up and passes it to show, which
 * prints the entry's texts and saves a picture. When sign-in properties are given, it fills in the
 * login form, clicks the button and pumps the main looper until another activity starts or the
 * login screen finishes, then shows that screen. Output goes to the directory named by start.out,
 * which defaults to start-output.
 */
package cn.valririo.www.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import app.hang.DeviceSettings;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start harness (not a test; run by start.sh): launches the chosen launcher entry of the manifest,
 * prints the visible texts of its screen and writes a PNG of it. With start.account, start.job and start.password
 * it also signs in and shows the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = StartProgram.DeviceSleep.class)
public class StartProgram {

    /**
     * SystemClock.sleep as on a device for the app's worker threads: they wait, and the clock stays. Robolectric's own
     * sleep moves the main looper's clock at once: the till's loops that sleep (the takeout reminder's 30 s, the
     * scale's readings) raced it, so the till's 5-minute refresh came due at every idle and the start never ended.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class DeviceSleep extends ShadowPausedSystemClock {
        /**
         * On the main looper the paused clock is moved forward instead of waiting, so main-thread
         * sleeps return at once with time advanced. Other threads block for real and leave the
         * clock alone.
         */
        @Implementation
        protected static void sleep(long millis) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so a worker loop that checks it can still stop.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void start() throws Exception {
        ManagerApp app = (ManagerApp) RuntimeEnvironment.getApplication();
        String chosen = System.getProperty("start.entry");
        if (!System.getProperty("start.scale", "").isEmpty()) { // a serial scale whose port is this file (its weight in kg), as the scale settings page sets it
            DeviceSettings.setScaleType(1);
            DeviceSettings.setScalePort(System.getProperty("start.scale"));
        }
        // Strips ".kdsV2Process" from the package name before building the class name. For
        // example, start.entry=kds gives <package>.activity.loginout.KdsWelcomeActivity, and any
        // other or missing value gives WelcomeActivity.
        String entry = app.getPackageName().replace(".kdsV2Process", "") + ".activity.loginout."
                + ("production".equals(chosen) ? "ProductionWelcomeActivity" : "kds".equals(chosen) ? "KdsWelcomeActivity"
                : "keyscale".equals(chosen) ? "KeyScaleWelcomeActivity" : "WelcomeActivity");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app.getPackageName(), entry));
        // getActivityInfo throws if the entry is not in the manifest, which ends the run. For an
        // alias, targetActivity names the real class that buildActivity needs.
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        Class<? extends Activity> target = Class.forName(info.targetActivity != null ? info.targetActivity : info.name)
                .asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, so its layout
        // exists before the screen is drawn.
        Activity activity = Robolectric.buildActivity(target, intent).setup().get();
        File out = new File(System.getProperty("start.out", "start-output"));
        // The result of mkdirs is not checked; if the directory cannot be made, writing the PNG
        // fails instead.
        out.mkdirs();
        show(activity, new File(out, "screen-1.png"));

        String job = System.getProperty("start.job", "");
        // Sign-in runs only when start.job is set; the account and password default to empty text.
        if (!job.isEmpty()) {
            ((EditText) activity.findViewById(id(activity, "account_et"))).setText(System.getProperty("start.account", ""));
            ((EditText) activity.findViewById(id(activity, "job_number_et"))).setText(job);
            ((EditText) activity.findViewById(id(activity, "password_et"))).setText(System.getProperty("start.password", ""));
            activity.findViewById(id(activity, "login_btn")).performClick();
            Activity next = activity;
            // Up to 100 passes of 100 ms each (about 10 s) until a different activity is built.
            // Each pass idles the main looper so the login's posted work runs, then takes the next
            // intent the login screen started.
            for (int i = 0; i < 100 && (next == activity || next == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
                Intent started = shadowOf(activity).getNextStartedActivity();
                if (started != null) {
                    try {
                        // The started intent is turned into a set-up activity of its component's
                        // class so that its screen can be drawn.
                        next = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                                .asSubclass(Activity.class), started).setup().get();
                    } catch (ClassNotFoundException e) {
                        // If that class cannot be loaded, the run prints its name and ends without
                        // a second screen.
                        System.out.println("== opened " + started.getComponent().getClassName() + " (not in the build yet)");
                        return;
                    }
                }
                // If the login screen finished without starting anything, the loop stops and the
                // login screen itself becomes screen 2.
                if (activity.isFinishing() && next == activity) {
                    break;
                }
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // If the loop ran out of passes, next is still the login activity, and that is what
            // gets drawn.
            show(next, new File(out, "screen-2.png"));
        }
    }

    /**
     * getIdentifier returns 0 when the package has no id with that name.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void show(Activity activity, File png) throws Exception {
        // Idling first lets pending layout and posted work finish before the screen is read and
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen: " + activity.getClass().getName());
        printTexts(root);
        // Both sizes are held to at least 1 because createBitmap rejects a zero width or height,
        // which a view that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not visible skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty text is printed as it is, or with one bullet per character when the field
            // masks passwords. Empty text prints its hint in parentheses, so a hint "Account"
            // prints "(Account)"; with neither text nor hint, nothing is printed.
            String shown = text.getText().length() > 0
                    ? (text.getTransformationMethod() instanceof PasswordTransformationMethod
                    ? text.getText().toString().replaceAll(".", "•") : text.getText().toString())
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        // Children are visited depth first in child order, so texts print in the order of the view
        // tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

/*
 * Checks that the manifest declares exactly three launcher activities for the app's package,
 * comparing their simple class names in sorted order.
 */
package cn.valririo.www.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void manifestGivesTheTillTheProductionAndTheKdsLauncherEntries() {
        ManagerApp app = (ManagerApp) RuntimeEnvironment.getApplication();
        // Code that reaches the app through getInstance must see the same object Robolectric
        // created.
        assertSame(app, ManagerApp.getInstance());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // MATCH_ALL turns off the platform's filtering of the result.
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL);
        List<String> names = new java.util.ArrayList<>();
        // Keeps only the text after the last dot, so "x.y.WelcomeActivity" becomes
        // "WelcomeActivity" and the check does not depend on the package.
        entries.forEach(e -> names.add(e.activityInfo.name.substring(e.activityInfo.name.lastIndexOf('.') + 1)));
        java.util.Collections.sort(names);
        assertEquals(List.of("KdsWelcomeActivity", "ProductionWelcomeActivity", "WelcomeActivity"), names);
    }
}

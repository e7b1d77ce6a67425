/*
 * Base for the Robolectric tests. Before each test it clears statics that survive between tests
 * and installs three launcher apps in the shadow package manager, each with its own category and
 * install time. start builds MainActivity through setup. waitForApps then alternates main-looper
 * idling with short real sleeps until PInfo.isAppReady, so the background app load and the work it
 * posts can finish. Finally it advances the paused clock so delayed posts run.
 */
package zennotec.launcher.orbitui.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;

import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;

/** Starts MainActivity as a phone would, with a few launcher apps installed. */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTestBase {

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void resetStatics() throws Exception {
        // statics outlive a test; the cached preferences would belong to the last test's app
        Field prefs = MainActivity.class.getDeclaredField("sharedPreferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        AllAppsFrag.allAppsList.clear();
        // A purchase added by one test would otherwise mark every later test as paid.
        BillingClient.TEST_PURCHASES.clear();
        Constants.DIY_MODE_ON = false;
        Constants.SHOW_PRIME_OWN = false;
        // Install times make camera newest, then music, then browser. The lower-case "browser"
        // label checks case-insensitive sorting: it comes before "Camera".
        addApp("com.example.camera", "Camera", ApplicationInfo.CATEGORY_IMAGE, 3000);
        addApp("com.example.browser", "browser", ApplicationInfo.CATEGORY_PRODUCTIVITY, 1000);
        addApp("com.example.music", "Music", ApplicationInfo.CATEGORY_AUDIO, 2000);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A launcher app needs an installed package, a registered activity and a MAIN/LAUNCHER intent
     * filter; without the filter, queries for launcher activities would not return it.
     */
    static void addApp(String pkg, String label, int category, long installed) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.category = category;
        ActivityInfo main = new ActivityInfo();
        main.packageName = pkg;
        main.name = pkg + ".Main";
        main.nonLocalizedLabel = label;
        main.applicationInfo = app;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        info.firstInstallTime = installed;
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        packageManager.installPackage(info);
        packageManager.addOrUpdateActivity(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(new ComponentName(pkg, main.name), filter);
    }

    /** Starts the launcher, past a first launch unless firstLaunch is set. */
    MainActivity start(boolean firstLaunch) {
        // Set before the activity is built, so onCreate already reads it.
        if (!firstLaunch) Constants.setFistTimeLaunch(app(), false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitForApps();
        return activity;
    }

    /** Lets the app list load on its background thread, then runs the delays after it. */
    static void waitForApps() {
        shadowOf(Looper.getMainLooper()).idle();
        // Real sleeps give the background thread time to run; at most 200 rounds of 10 ms, about 2
        // s, after which it goes on even if the apps are not ready.
        for (int i = 0; i < 200 && !PInfo.isAppReady; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Advances the fake clock 4 s so work the launcher posted with delays after loading also
        // runs.
        idle(4000);
    }

    static void idle(long millis) {
        // Runs every main-looper task that falls due within the given span of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

/*
 * Robolectric tests of shared launcher behaviour. Most tests set preferences, packages or
 * purchases before start or between resumes. They read the outcome through names(), which gives
 * the loaded labels in list order, or through the latest Robolectric dialog or popup.
 */
package zennotec.launcher.orbitui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;
import zennotec.launcher.orbitui.ui.orbitwidgets.TopWidgetOne;

public class SharedPartsTest extends LauncherTestBase {

    static List<String> names() {
        List<String> names = new ArrayList<>();
        for (PInfo app : AllAppsFrag.allAppsList) names.add(app.getAppname());
        return names;
    }

    @Test
    public void appListSkipsHiddenAppsAndSortsByName() {
        // Set before start, so the first load already leaves music out.
        Constants.setHiddenAppsList(app(), new ArrayList<>(Arrays.asList("com.example.music")));
        start(false);
        // The launcher itself is listed too, and case is ignored when sorting, so "browser" comes
        // before "Camera".
        assertEquals(Arrays.asList("browser", "Camera", "Orbit Launcher"), names());
    }

    @Test
    public void packageAddedReloadsTheList() {
        start(false);
        addApp("com.example.notes", "Notes", 0, 4000);
        // The PACKAGE_ADDED broadcast triggers a reload that runs in the background, hence
        // waitForApps.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        waitForApps();
        assertTrue(names().contains("Notes"));
    }

    @Test
    public void defaultLauncherSheetShowsOnceWhenNotDefault() {
        // With a second home app the launcher is not the default, so the sheet shows.
        addHomeApp();
        start(false);
        assertTrue(activity.dialog.isShowing());
        assertFalse(Constants.checkLauncherDefault(activity));
        activity.dialog.findViewById(R.id.set_as_def).performClick();
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Once the sheet has been used, a later resume does not show it again.
        controller.pause().resume();
        assertFalse(activity.dialog.isShowing());
    }

    @Test
    public void noSheetWhenDefault() {
        start(false);
        // The launcher is the only home app, so no sheet is ever made.
        assertNull(activity.dialog);
    }

    @Test
    public void purchaseCheckStoresUnpaidAndPrimeDialogNeedsAPurchase() {
        start(false);
        assertFalse(Constants.isItemPurchased(activity));
        Constants.SHOW_PRIME_OWN = true;
        controller.pause().resume();
        // SHOW_PRIME_OWN alone shows nothing while no purchase is stored.
        assertNull(ShadowDialog.getLatestDialog());

        // The billing stub returns only purchases whose product type matches the query, so INAPP
        // is used here.
        BillingClient.TEST_PURCHASES.add(new Purchase(BillingClient.ProductType.INAPP, Arrays.asList("orbit.prime.upgrade")));
        // Recreating reruns the purchase check, which now stores the item as bought.
        controller.recreate();
        idle(100);
        assertTrue(Constants.isItemPurchased(activity));
        controller.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The flag is cleared once the dialog shows.
        assertFalse(Constants.SHOW_PRIME_OWN);
    }

    @Test
    public void rateDialogIsOfferedOnceAfterFiveLaunches() {
        start(false);
        // start plus resumes 2 to 4 make four launches without a dialog; the fifth shows it, and
        // after a dismiss a sixth resume shows none.
        for (int launch = 2; launch < 5; launch++) controller.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        controller.pause().resume();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        controller.pause().resume();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void batteryAndRingerShowInTopWidget() {
        start(false);
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // No ringer extra is sent, so RingerReceiver reads the vibrate mode set just above.
        activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle(100);
        assertEquals("42%", TopWidgetOne.battery_text.getText().toString());
        assertEquals("Vibrate", TopWidgetOne.ringer_text.getText().toString());
    }

    @Test
    public void hideInPopupRemovesTheApp() {
        start(false);
        GridView grid = activity.findViewById(R.id.all_apps_grid);
        // In the sorted list browser, Camera, Music, Orbit Launcher, position 1 is Camera, so
        // hiding it leaves the list asserted below.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.hide_app).performClick();
        waitForApps();
        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList("browser", "Music", "Orbit Launcher"), names());
    }

    // another home app: the system then resolves HOME to no single launcher
    static void addHomeApp() {
        // Install time 0 makes it the oldest app, though this test does not sort by date.
        addApp("com.example.home", "Home", 0, 0);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager())
                .addIntentFilterForActivity(new ComponentName("com.example.home", "com.example.home.Main"), filter);
    }
}

/*
 * Robolectric tests of the first-launch panel, the guide and the SettingsPage actions, checked
 * through MainActivity's static views and preferences. Each settings test first starts
 * MainActivity past its first launch and then builds a SettingsPage in the same process. Changes
 * made there must therefore reach the MainActivity that is already running.
 */
package zennotec.launcher.orbitui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;

import com.ToxicBakery.viewpager.transforms.DrawerTransformer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.homefrags.HomeFragment;

public class FirstTimeFlowTest extends LauncherTestBase {

    @Test
    public void firstLaunchChoosesHomeAppsThenGuideEndsInSettings() {
        start(true);
        assertEquals(View.VISIBLE, MainActivity.first_time_container.getVisibility());
        GridView apps = (GridView) MainActivity.add_apps_container.getChildAt(0);
        apps.performItemClick(null, 0, 0);
        apps.performItemClick(null, 1, 1);
        MainActivity.apply_button.performClick();
        // Lets the panel's delayed switch to its next step run before the header is read.
        idle(100);
        assertEquals(activity.getString(R.string.home_apps_layout), MainActivity.first_time_header_text.getText().toString());
        MainActivity.apply_button.performClick();
        assertEquals(View.GONE, MainActivity.first_time_container.getVisibility());
        // Two apps were picked, so the home circle holds two children.
        assertEquals(2, HomeFragment.array_circle.getChildCount());

        // back asks for the guide again; it still runs once
        activity.onBackPressed();
        idle(2000);
        activity.onBackPressed();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The guide has six steps: each shows as the last child of the decor view, and each click
        // is followed by 1000 ms of idling so the next step can appear.
        for (int step = 0; step < 6; step++) {
            View guide = decor.getChildAt(decor.getChildCount() - 1);
            assertTrue(guide instanceof GuideView);
            guide.performClick();
            idle(1000);
        }
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);
        // Finishing the guide records "first_guide" and then opens SettingsPage.
        assertTrue(MainActivity.getSharedPreferences(activity).getBoolean("first_guide", false));
        assertEquals(SettingsPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * MainActivity has to be running first, since the settings act on its state.
     */
    SettingsPage openSettings() {
        start(false);
        return Robolectric.buildActivity(SettingsPage.class).setup().get();
    }

    @Test
    public void addAppsToHomeReopensTheFirstPanel() {
        openSettings().findViewById(R.id.add_apps_home).performClick();
        idle(2000);
        assertEquals(View.VISIBLE, MainActivity.first_time_container.getVisibility());
    }

    @Test
    public void diyModeShowsThePanelAndPrimeColourTintsTheWheels() {
        openSettings().findViewById(R.id.diy_mode).performClick();
        // DIY mode takes effect when the activity resumes, so the test pauses and resumes it.
        controller.pause().resume();
        idle(1000);
        assertEquals(activity.getString(R.string.diy_mode_active), ShadowToast.getTextOfLatestToast());
        // The third item of the first child of the first row sets the prime colour checked below.
        ViewGroup rows = activity.findViewById(R.id.diy_fragment_container);
        ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getChildAt(2).performClick();
        assertEquals(0xFFE91E63, Constants.primeColor(activity));
        // PorterDuffColorFilter compares by colour and mode, so this checks that chakka got
        // SRC_ATOP with the new prime colour.
        assertEquals(new PorterDuffColorFilter(0xFFE91E63, PorterDuff.Mode.SRC_ATOP), HomeFragment.chakka.getColorFilter());
    }

    @Test
    public void wallpaperAndStatusBarSettingsReachMainActivity() {
        SettingsPage settings = openSettings();
        settings.findViewById(R.id.show_wallpaper).performClick();
        settings.findViewById(R.id.status_bar).performClick();
        idle(100);
        // show_wallpaper and status_bar together give the same value to both the main layout
        // background and the status bar.
        assertEquals(0x80000000, ((ColorDrawable) activity.findViewById(R.id.mainlay).getBackground()).getColor());
        assertEquals(0x80000000, activity.getWindow().getStatusBarColor());
        controller.pause().resume();
        // The low-profile flag is only applied on resume.
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Position 17 of the spinner must name DrawerTransformer; TransformTest keeps names and
     * classes aligned by index.
     */
    @Test
    public void chosenPageTransitionIsSetOnThePager() throws Exception {
        ((Spinner) openSettings().findViewById(R.id.page_transition)).setSelection(17);
        idle(100);
        // ViewPager has no public getter for its page transformer, so the private field is read by
        // reflection.
        Field transformer = MainActivity.viewPager.getClass().getDeclaredField("mPageTransformer");
        transformer.setAccessible(true);
        assertTrue(transformer.get(MainActivity.viewPager) instanceof DrawerTransformer);
    }
}

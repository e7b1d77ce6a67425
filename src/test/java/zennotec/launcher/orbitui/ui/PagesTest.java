/*
 * Robolectric tests of the pager pages: scroll-linked rotation and movement, the swipe-down search
 * panel, closing the category panel, the order of back presses and the search list. Drags come
 * from ViewPager fake drags and hand-built MotionEvents. Results are read from the static views
 * the fragments publish.
 */
package zennotec.launcher.orbitui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import github.chenupt.dragtoplayout.DragTopLayout;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;
import zennotec.launcher.orbitui.ui.homefrags.HomeFragment;
import zennotec.launcher.orbitui.ui.homefrags.WidgetPage;
import zennotec.launcher.orbitui.ui.orbitwidgets.TopWidgetOne;

public class PagesTest extends LauncherTestBase {

    @Test
    public void scrollTurnsWheelsMovesWidgetAndClosesSearch() {
        start(false);
        // Opened first so the test can see the scroll close it again.
        HomeFragment.dragTopLayout.openTopView(true);
        MainActivity.viewPager.beginFakeDrag();
        // Dragging by -200 px turns the wheels negative; every chakka follows the same angle.
        MainActivity.viewPager.fakeDragBy(-200);
        assertTrue(HomeFragment.chakka.getRotation() < 0);
        assertEquals(HomeFragment.chakka.getRotation(), WidgetPage.chakka.getRotation(), 0);
        assertEquals(HomeFragment.chakka.getRotation(), AllAppsFrag.chakka.getRotation(), 0);
        // With chakka at -5 degrees the circle turns 10 degrees and the top widget moves -10 px.
        assertEquals(-2 * HomeFragment.chakka.getRotation(), HomeFragment.array_circle.getRotation(), 0.01);
        assertEquals(2 * HomeFragment.chakka.getRotation(), TopWidgetOne.mainLay.getTranslationY(), 0.01);
        assertEquals(DragTopLayout.PanelState.COLLAPSED, HomeFragment.dragTopLayout.getState());
    }

    @Test
    public void swipeDownOpensSearchOnlyWhenTheSettingAllows() {
        start(false);
        swipeDown();
        assertEquals(DragTopLayout.PanelState.EXPANDED, HomeFragment.dragTopLayout.getState());
        HomeFragment.dragTopLayout.closeTopView(false);
        MainActivity.getSharedPreferences(activity).edit().putBoolean(Constants.SWIPE_DOWN_SEARCH, false).apply();
        // The changed preference only applies after applyChanges and a resume.
        activity.applyChanges("test");
        controller.pause().resume();
        swipeDown();
        assertEquals(DragTopLayout.PanelState.COLLAPSED, HomeFragment.dragTopLayout.getState());
    }

    static void swipeDown() {
        // A down at y 100 and a move to y 400 10 ms later give a 300 px downward drag.
        HomeFragment.dragTopLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        HomeFragment.dragTopLayout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
    }

    void openFirstCategory() {
        // Page 2 holds the app drawer with its category icons.
        MainActivity.viewPager.setCurrentItem(2, false);
        AllAppsFrag.category_icons_layout.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, AllAppsFrag.cat_container.getVisibility());
    }

    @Test
    public void categoryClosesOnReturnToHome() {
        start(false);
        openFirstCategory();
        MainActivity.viewPager.setCurrentItem(1, false);
        assertEquals(View.GONE, AllAppsFrag.cat_container.getVisibility());
    }

    @Test
    public void backClosesOneThingAtATimeThenReturnsHome() {
        start(false);
        openFirstCategory();
        // The first back closes only the category and leaves the pager on page 2.
        activity.onBackPressed();
        assertEquals(View.GONE, AllAppsFrag.cat_container.getVisibility());
        assertEquals(2, MainActivity.viewPager.getCurrentItem());

        // Edit mode and the news panel are both opened, and a single back press followed by 100 ms
        // of idling must close both.
        WidgetPage.utils_click_lay.performClick();
        activity.findViewById(R.id.util_news).performClick();
        assertTrue(Constants.isNewsShowing);
        activity.onBackPressed();
        idle(100);
        assertFalse(WidgetPage.editModeOn);
        assertEquals(View.GONE, activity.findViewById(R.id.add_widget).getVisibility());
        assertFalse(Constants.isNewsShowing);
        assertEquals(View.GONE, activity.findViewById(R.id.news_panel).getVisibility());

        MainActivity.viewPager.beginFakeDrag();
        MainActivity.viewPager.fakeDragBy(200);
        MainActivity.viewPager.endFakeDrag();
        // From the widget page, page 0, back returns to home, page 1.
        MainActivity.viewPager.setCurrentItem(0, false);
        activity.onBackPressed();
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
    }

    @Test
    public void searchPanelFiltersAndLaunches() {
        start(false);
        HomeFragment.util_1.performClick();
        assertEquals(DragTopLayout.PanelState.EXPANDED, HomeFragment.dragTopLayout.getState());
        ((EditText) activity.findViewById(R.id.search_text)).setText("CAM");
        // The upper-case query still finds only Camera, so matching ignores case.
        ListView results = activity.findViewById(R.id.search_list);
        assertEquals(1, results.getCount());
        results.performItemClick(null, 0, 0);
        // The launched component is the activity that addApp registered, package plus ".Main".
        assertEquals("com.example.camera.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editAllAppsPageSwitchesToNewestFirst() {
        start(false);
        // The order is toggled from alphabetical to by date, and the list reloads in the
        // background, hence waitForApps.
        AllAppsFrag.editAllAppsPage.performClick();
        waitForApps();
        assertFalse(Constants.isAlphaOrDate(activity));
        int camera = 0, music = 0, browser = 0;
        for (int i = 0; i < AllAppsFrag.adapter.getCount(); i++) {
            String pname = AllAppsFrag.adapter.getItem(i).getPname();
            if (pname.equals("com.example.camera")) camera = i;
            if (pname.equals("com.example.music")) music = i;
            if (pname.equals("com.example.browser")) browser = i;
        }
        // Install times 3000, 2000 and 1000 put camera, music and browser in that order, newest
        // first.
        assertTrue(camera < music && music < browser);
    }
}

/*
 * Checks the state after a normal start: three pager pages with page 1, home, current; each page's
 * chakka view created; and the expected size of the loaded app list.
 */
package zennotec.launcher.orbitui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;
import zennotec.launcher.orbitui.ui.homefrags.HomeFragment;
import zennotec.launcher.orbitui.ui.homefrags.WidgetPage;

public class MainActivityTest extends LauncherTestBase {

    @Test
    public void startsOnHomeWithThreePages() {
        start(false);
        assertEquals(3, MainActivity.viewPager.getAdapter().getCount());
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertNotNull(WidgetPage.chakka);
        assertNotNull(HomeFragment.chakka);
        assertNotNull(AllAppsFrag.chakka);
        // the three apps and the launcher itself
        assertEquals(4, AllAppsFrag.allAppsList.size());
    }
}

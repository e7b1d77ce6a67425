/*
 * Checks that MainActivity's transition names and TRANSFORM_CLASSES line up index by index, so a
 * position chosen by name selects the matching class. It also checks that a stored transition does
 * not move the start page away from home.
 */
package zennotec.launcher.orbitui.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransformTest extends LauncherTestBase {

    @Test
    public void eachNameLinesUpWithItsTransformer() {
        assertEquals(MainActivity.homeSlidingEffectsName.length, MainActivity.TRANSFORM_CLASSES.size());
        for (int i = 0; i < MainActivity.homeSlidingEffectsName.length; i++)
            assertEquals(MainActivity.homeSlidingEffectsName[i], String.valueOf(MainActivity.TRANSFORM_CLASSES.get(i)));
    }

    @Test
    public void startsOnHomeWithTheLastTransition() {
        // Written before start, so the launcher applies it while starting up.
        MainActivity.getSharedPreferences(app()).edit().putString("homesliding", "DrawerTransformer").apply();
        start(false);
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
    }
}

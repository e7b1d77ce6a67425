/*
 * Runs the launcher once on a first launch and reports the current page, each loaded app's label
 * and package, and the first-time panel's visibility and header. It then draws the decor view into
 * a bitmap of the decor's laid-out size; native graphics mode makes that draw produce real pixels.
 */
package zennotec.launcher.orbitui.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;

/**
 * The start, not part of the test suite: runs the launcher as a phone would on its first launch,
 * prints what the screen holds and writes target/launcher.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart extends LauncherTestBase {

    @Test
    public void start() throws Exception {
        start(true);
        System.out.println("page: " + MainActivity.viewPager.getCurrentItem() + " of " + MainActivity.viewPager.getAdapter().getCount());
        for (PInfo app : AllAppsFrag.allAppsList)
            System.out.println("app: " + app.getAppname() + " (" + app.getPname() + ")");
        System.out.println("first-time panel showing: " + (MainActivity.first_time_container.getVisibility() == View.VISIBLE)
                + ", header: " + MainActivity.first_time_header_text.getText());
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a missing target folder makes
        // FileOutputStream throw; quality 100 makes no difference for lossless PNG.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/launcher.png");
    }
}

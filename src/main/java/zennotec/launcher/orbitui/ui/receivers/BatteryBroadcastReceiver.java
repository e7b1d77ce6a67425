/*
 * Writes the battery charge as a percentage into the top widget, and does nothing until that
 * widget exists.
 */
package zennotec.launcher.orbitui.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import zennotec.launcher.orbitui.ui.orbitwidgets.TopWidgetOne;

public class BatteryBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer percent: level 42 of scale 100 gives "42%", level 7 of scale 8 gives 700/8 =
        // "87%", and a missing level gives "0%".
        if (TopWidgetOne.battery_text != null)
            TopWidgetOne.battery_text.setText(level * 100 / scale + "%");
    }
}

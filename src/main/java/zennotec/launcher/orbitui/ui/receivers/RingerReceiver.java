/*
 * Shows the ringer mode as a label in the top widget, and does nothing until that widget exists.
 */
package zennotec.launcher.orbitui.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.orbitwidgets.TopWidgetOne;

public class RingerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without the extra it falls back to AudioManager's current mode; the test broadcasts
        // without it.
        int mode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, audioManager.getRingerMode());
        // The mode indexes ringer_modes directly, so the array must follow AudioManager's order:
        // silent 0, vibrate 1, normal 2. Mode 1 must read "Vibrate".
        if (TopWidgetOne.ringer_text != null)
            TopWidgetOne.ringer_text.setText(context.getResources().getStringArray(R.array.ringer_modes)[mode]);
    }
}

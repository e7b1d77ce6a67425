package zennotec.launcher.orbitui.ui.customs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zennotec.launcher.orbitui.ui.PInfo;

/** An app was installed or removed: the app list is loaded again. */
public class AppListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The whole list is reloaded. Nothing in the intent is read, so every action delivered
        // here does the same.
        new PInfo().getPackages(context);
    }
}

package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MyBroadcast {

    /**
     * These action strings must match the receivers' IntentFilters. Local broadcasts reach only
     * this process.
     */
    public static final String SEARCH = "search_apps";
    public static final String EDIT_MODE_OFF = "edit_mode_off";

    // the app list changed: search, home and the categories refresh
    public static void sendMessageSearch(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(SEARCH));
    }

    // WidgetPage leaves edit mode
    public static void edit_mode_off(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(EDIT_MODE_OFF));
    }
}

/*
 * Keeps page flags as static fields and reads and writes the launcher's stored settings. Each
 * setting has a fixed key and a default that holds until the key is first written. Every read and
 * write goes through prefs, and every write uses apply(), which updates the in-memory values at
 * once and saves in the background. Lists are flattened to one comma-joined string, so they must
 * go through getList and setList as a pair. It also builds app icons, the page background and the
 * launch-counting rate prompt.
 */
package zennotec.launcher.orbitui.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;

import zennotec.launcher.orbitui.R;

/**
 * Flags shared by the pages, and the settings stored in "Mypref" through
 * MainActivity.getSharedPreferences.
 */
public class Constants {

    /**
     * HomeFragment's newsFragmentShowHide, showHideVoiceAssistant and showHideDialerActivity set
     * these three together with their panel's visibility, so each flag mirrors whether its panel
     * is shown.
     */
    public static boolean isNewsShowing = false;
    public static boolean isVoiceAssistantShowing = false;
    public static boolean isDialerShowing = false;
    /**
     * SettingsPage's DIY button sets this to true just before finishing that screen.
     */
    public static boolean DIY_MODE_ON = false;
    public static boolean SHOW_PRIME_OWN = false;

    /**
     * SettingsPage.bindCheckBox writes under these keys and the getters below read them, so the
     * same constant must be used on both sides.
     */
    public static final String SWIPE_DOWN_SEARCH = "swipe_down_search";
    public static final String WALLPAPER_SHOWING = "wallpaper_showing";
    public static final String STATUS_BAR_ON = "status_bar_on";

    // launches before the rate dialog is offered
    static final int RATE_AFTER_LAUNCHES = 5;

    static SharedPreferences prefs(Context context) {
        return MainActivity.getSharedPreferences(context);
    }

    public static boolean isItemPurchased(Context context) {
        return prefs(context).getBoolean("item_purchased", false);
    }

    public static void setItemPurchased(Context context, boolean purchased) {
        prefs(context).edit().putBoolean("item_purchased", purchased).apply();
    }

    public static boolean isFirstTimeLaunch(Context context) {
        return prefs(context).getBoolean("first_time_launch", true);
    }

    public static void setFistTimeLaunch(Context context, boolean firstTime) {
        prefs(context).edit().putBoolean("first_time_launch", firstTime).apply();
    }

    public static boolean checkLauncherDefault(Context context) {
        return prefs(context).getBoolean("check_launcher_default", true);
    }

    public static void setCheckLauncherDefault(Context context, boolean check) {
        prefs(context).edit().putBoolean("check_launcher_default", check).apply();
    }

    // lists are stored as one comma separated string
    public static ArrayList<String> getList(Context context, String key) {
        String joined = prefs(context).getString(key, "");
        // An empty stored string, which is also the default, gives an empty list rather than one
        // empty entry. The result is a new mutable list that callers may change and pass back to
        // setList. An item containing a comma comes back as two items.
        return joined.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(joined.split(",")));
    }

    public static void setList(Context context, String key, ArrayList<String> list) {
        // Order is kept, e.g. [a, b] is stored as "a,b", and an empty list is stored as an empty
        // string, which getList reads back as an empty list.
        prefs(context).edit().putString(key, TextUtils.join(",", list)).apply();
    }

    public static ArrayList<String> getHiddenAppsList(Context context) {
        return getList(context, "hidden_apps");
    }

    public static void setHiddenAppsList(Context context, ArrayList<String> list) {
        setList(context, "hidden_apps", list);
    }

    /** Home apps, each as "package/activity", in the order they were chosen. */
    public static ArrayList<String> getHomeApps(Context context) {
        return getList(context, "home_apps");
    }

    public static void setHomeApps(Context context, ArrayList<String> list) {
        setList(context, "home_apps", list);
    }

    public static boolean isHomeHalfRing(Context context) {
        return prefs(context).getBoolean("home_half_ring", false);
    }

    public static void setHomeHalfRing(Context context, boolean halfRing) {
        prefs(context).edit().putBoolean("home_half_ring", halfRing).apply();
    }

    public static String getIconPackStr(Context context) {
        return prefs(context).getString("icon_pack", "");
    }

    // true sorts the apps by name, false by install date
    public static boolean isAlphaOrDate(Context context) {
        return prefs(context).getBoolean("alpha_or_date", true);
    }

    public static void setAlphaOrDate(Context context, boolean alpha) {
        prefs(context).edit().putBoolean("alpha_or_date", alpha).apply();
    }

    public static boolean isSwipeDownTOSearch(Context context) {
        return prefs(context).getBoolean(SWIPE_DOWN_SEARCH, true);
    }

    public static boolean isWallpaperShowing(Context context) {
        return prefs(context).getBoolean(WALLPAPER_SHOWING, false);
    }

    public static String getMainDimColor(Context context) {
        return prefs(context).getString("main_dim_color", "#80000000");
    }

    public static boolean isStatusBarOn(Context context) {
        return prefs(context).getBoolean(STATUS_BAR_ON, true);
    }

    /**
     * Each of these four colour defaults is also an entry of A_DIYModeFragment.PALETTE, which
     * writes the same keys.
     */
    public static int primeColor(Context context) {
        return prefs(context).getInt("prime_color", 0xFFFFFFFF);
    }

    public static int secondColor(Context context) {
        return prefs(context).getInt("second_color", 0xFF3F51B5);
    }

    public static int accentColor(Context context) {
        return prefs(context).getInt("accent_color", 0xFFFF9800);
    }

    public static int getPulseColor(Context context) {
        return prefs(context).getInt("pulse_color", 0xFF4CAF50);
    }

    /**
     * The icon pack's appfilter maps "ComponentInfo{package/activity}" to a drawable of the pack.
     * Without a pack, or a mapping in it, the activity's own icon is used.
     */
    public static Drawable getAppIcon(Context context, String pname, String activityName, String iconPackStr) {
        PackageManager pm = context.getPackageManager();
        // Null and empty both mean no icon pack, and the pack lookup is skipped.
        if (iconPackStr != null && !iconPackStr.isEmpty()) {
            try {
                Resources res = pm.getResourcesForApplication(iconPackStr);
                // If the pack has no appfilter resource, getIdentifier returns 0 and getXml
                // throws, which lands in the catch below and falls back to the activity icon.
                XmlPullParser parser = res.getXml(res.getIdentifier("appfilter", "xml", iconPackStr));
                String component = "ComponentInfo{" + pname + "/" + activityName + "}";
                // Scans the whole document; a matching item whose drawable name is not found in
                // the pack (id 0) is passed over, and the scan goes on to any later match.
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG
                            && component.equals(parser.getAttributeValue(null, "component"))) {
                        int id = res.getIdentifier(parser.getAttributeValue(null, "drawable"), "drawable", iconPackStr);
                        if (id != 0) return res.getDrawable(id, null);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the pack is only logged, and the code goes on to the
                // activity icon below.
                e.printStackTrace();
            }
        }
        try {
            // Reached when there is no pack, no usable match or a failure; an activity that no
            // longer exists gets the system's default icon.
            return pm.getActivityIcon(new ComponentName(pname, activityName));
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    // The theme shows the system wallpaper behind mainlay, so a see-through colour dims it.
    public static Drawable getWallpaper(Context context) {
        // The default "#80000000" is black at alpha 0x80 of 0xFF, about half see-through. A stored
        // string that Color.parseColor cannot read throws IllegalArgumentException here.
        if (isWallpaperShowing(context))
            return new ColorDrawable(Color.parseColor(getMainDimColor(context)));
        return new ColorDrawable(Color.BLACK);
    }

    public static Typeface getTypeface(Context context) {
        // The context is not read; each call creates the light sans-serif family in normal style.
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    /** Counts launches and offers the rate dialog once, after RATE_AFTER_LAUNCHES of them. */
    public static void showRateDialog(Activity activity) {
        // Every call counts one launch, even after the dialog has been offered. Trace: calls one
        // to four store counts 1 to 4 and return. The fifth stores 5, finds rate_offered false,
        // sets it and shows the dialog. Every later call returns because rate_offered is true.
        SharedPreferences sharedPreferences = prefs(activity);
        int launches = sharedPreferences.getInt("launch_count", 0) + 1;
        sharedPreferences.edit().putInt("launch_count", launches).apply();
        if (launches < RATE_AFTER_LAUNCHES || sharedPreferences.getBoolean("rate_offered", false))
            return;
        // Marked before showing, so dismissing the dialog or tapping not now still counts as
        // offered and it is not shown again.
        sharedPreferences.edit().putBoolean("rate_offered", true).apply();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rate_app)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> MainActivity.startReviewFlow(activity))
                .setNegativeButton(R.string.not_now, null)
                .show();
    }
}

package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

public class LauncherUtil {

    /** True when the system resolves the HOME intent to this package. */
    public static boolean isLauncherDefault(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // With no default home chosen, the resolve points at the system chooser, so this returns
        // false.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /** Opens the system's home chooser, where the user can pick this launcher. */
    public static void resetPreferredLauncherAndOpenChooser(Context context) {
        Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

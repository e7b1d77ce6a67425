/*
 * Shows one popup at a time under an app's view and holds it in a static field; showing another
 * first dismisses the current one. One action opens the system details screen for the package. The
 * other adds the package to the stored hidden list and reloads the app list.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.PInfo;

/** The popup for an app, opened by a long press in the app drawer. */
public class MyPopUpWindow {

    static PopupWindow popupWindow;

    public static void showPopUpView(View anchor, PInfo app) {
        hidePopUpView();
        Context context = anchor.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.pop_up_view, null);
        view.findViewById(R.id.app_info).setOnClickListener(v -> {
            hidePopUpView();
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", app.getPname(), null)));
        });
        view.findViewById(R.id.hide_app).setOnClickListener(v -> {
            hidePopUpView();
            ArrayList<String> hidden = Constants.getHiddenAppsList(context);
            // Added without checking whether the name is already there, so the same package hidden
            // twice is stored twice.
            hidden.add(app.getPname());
            Constants.setHiddenAppsList(context, hidden);
            new PInfo().getPackages(context);
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(anchor);
    }

    public static void hidePopUpView() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Cleared so that a second hide call, or the next show, does nothing more to the old
            // popup.
            popupWindow = null;
        }
    }
}

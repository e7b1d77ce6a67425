/*
 * Hosts app widgets in widget_container through an AppWidgetHost with a fixed host id. Tapping
 * utils_click_lay turns edit mode on and shows add_widget. add_widget allocates a widget id and
 * opens the system widget picker. onActivityResult either frees that id when the pick is cancelled
 * or appends it to the stored "widget_ids" list and shows the widget. Each view creation re-adds
 * the stored widgets in list order. A local EDIT_MODE_OFF broadcast ends edit mode, and the host
 * receives widget updates only between onStart and onStop.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;

/**
 * Page 0: app widgets hosted on the page. In edit mode the user adds one through the system's
 * widget picker; the widget ids are kept in "widget_ids" so the widgets come back after a restart.
 */
public class WidgetPage extends Fragment {

    /**
     * Static, so other pages and tests can reach it; each onCreateView overwrites it with the
     * newest view, and it is tinted with the prime colour.
     */
    public static ImageView chakka;
    public static TextView utils_click_lay;
    /**
     * Shared static flag: set by a tap on utils_click_lay and cleared only by the EDIT_MODE_OFF
     * receiver.
     */
    public static boolean editModeOn = false;

    /**
     * Widget ids are allocated under this host id, so the ids stored in "widget_ids" only resolve
     * while it stays the same.
     */
    static final int HOST_ID = 1024;
    static final int REQUEST_PICK = 1;

    AppWidgetHost appWidgetHost;
    AppWidgetManager appWidgetManager;
    LinearLayout widget_container;
    TextView add_widget;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_page, container, false);
        Context context = getContext();
        chakka = view.findViewById(R.id.chakka);
        chakka.setColorFilter(Constants.primeColor(context));
        widget_container = view.findViewById(R.id.widget_container);
        add_widget = view.findViewById(R.id.add_widget);
        utils_click_lay = view.findViewById(R.id.utils_click_lay);
        utils_click_lay.setOnClickListener(v -> {
            editModeOn = true;
            add_widget.setVisibility(View.VISIBLE);
        });
        add_widget.setOnClickListener(v -> {
            Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
            // The id is allocated before the picker opens so the chosen provider can be bound to
            // it; a cancelled pick frees it again in onActivityResult.
            pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetHost.allocateAppWidgetId());
            startActivityForResult(pick, REQUEST_PICK);
        });

        // Both the manager and the host must exist before the loop below, because showWidget uses
        // both.
        appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetHost = new AppWidgetHost(context, HOST_ID);
        // Entries were written with String.valueOf(int), so parseInt turns them back into the same
        // ids; a non-numeric entry would throw here.
        for (String id : Constants.getList(context, "widget_ids")) showWidget(Integer.parseInt(id));

        // Registered once per view and paired with the unregister in onDestroyView, so a recreated
        // view does not leave a second receiver behind.
        LocalBroadcastManager.getInstance(context).registerReceiver(editModeOff, new IntentFilter(MyBroadcast.EDIT_MODE_OFF));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without listening, hosted widget views get no updates from their providers.
        appWidgetHost.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        appWidgetHost.stopListening();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(editModeOff);
    }

    BroadcastReceiver editModeOff = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            editModeOn = false;
            add_widget.setVisibility(View.GONE);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        // -1 is used when the result carries no id.
        int id = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        if (resultCode != Activity.RESULT_OK) {
            appWidgetHost.deleteAppWidgetId(id);
            return;
        }
        // Appending keeps the stored order equal to the order of adding; the same id is not
        // checked for.
        ArrayList<String> ids = Constants.getList(getContext(), "widget_ids");
        ids.add(String.valueOf(id));
        Constants.setList(getContext(), "widget_ids", ids);
        showWidget(id);
    }

    void showWidget(int id) {
        // A null info, for example an id whose provider is no longer bound, is skipped, but the id
        // stays in the stored list.
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(id);
        if (info != null) widget_container.addView(appWidgetHost.createView(getContext(), id, info));
    }
}

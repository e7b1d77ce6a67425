/*
 * Builds the app drawer: a grid over the shared static allAppsList, a strip with one word per app
 * category, and a category grid that takes the main grid's place. The views go into static fields,
 * which other classes such as A_DIYModeFragment reach directly, so those calls need this view to
 * exist. The list is loaded through PInfo.getPackages on creation and on each sort toggle. The
 * category strip is rebuilt whenever MyBroadcast.SEARCH arrives. AppsAdapter is also used by
 * HomeFragment's search and AddAppsFragment.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;
import zennotec.launcher.orbitui.ui.customs.MyPopUpWindow;

/** Page 2, the app drawer. */
public class AllAppsFrag extends Fragment {

    public static ImageView chakka;
    /**
     * This one list object is shared with AddAppsFragment's adapter. Its contents may change, but
     * replacing the object would leave existing adapters on the old one.
     */
    public static ArrayList<PInfo> allAppsList = new ArrayList<>();
    public static AppsAdapter adapter;
    public static LinearLayout util_apps_showcase;
    public static LinearLayout category_icons_layout;
    public static TextView editAllAppsPage;
    public static GridView cat_container;
    static GridView all_apps_grid;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_apps_frag, container, false);
        Context context = getContext();
        chakka = view.findViewById(R.id.chakka);
        chakka.setColorFilter(Constants.primeColor(context));
        util_apps_showcase = view.findViewById(R.id.util_apps_showcase);
        category_icons_layout = view.findViewById(R.id.category_icons_layout);
        editAllAppsPage = view.findViewById(R.id.editAllAppsPage);
        cat_container = view.findViewById(R.id.cat_container);
        all_apps_grid = view.findViewById(R.id.all_apps_grid);

        adapter = new AppsAdapter(context, allAppsList);
        all_apps_grid.setAdapter(adapter);
        all_apps_grid.setOnItemClickListener((parent, v, position, id) -> launchApp(context, adapter.getItem(position)));
        all_apps_grid.setOnItemLongClickListener((parent, v, position, id) -> {
            MyPopUpWindow.showPopUpView(v, adapter.getItem(position));
            return true;
        });
        // The category grid gets a new adapter on each category tap, so its item is read through
        // parent.
        cat_container.setOnItemClickListener((parent, v, position, id) ->
                launchApp(context, (PInfo) parent.getItemAtPosition(position)));

        editAllAppsPage.setOnClickListener(v -> {
            // Flips the stored order, then reloads the list so the new order can take effect.
            Constants.setAlphaOrDate(context, !Constants.isAlphaOrDate(context));
            new PInfo().getPackages(context);
        });

        // Registered here and unregistered in onDestroyView, so each created view holds one
        // registration.
        LocalBroadcastManager.getInstance(context).registerReceiver(appsChanged, new IntentFilter(MyBroadcast.SEARCH));
        new PInfo().getPackages(context);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(appsChanged);
    }

    // one word per category of the loaded apps; a tap shows that category's apps
    BroadcastReceiver appsChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            category_icons_layout.removeAllViews();
            ArrayList<Integer> categories = new ArrayList<>();
            for (PInfo app : allAppsList) {
                // categories keeps one entry per category seen, so e.g. apps in categories 0, 0
                // and 4 give two words, in first-seen order.
                if (categories.contains(app.getCategory())) continue;
                int category = app.getCategory();
                categories.add(category);
                // ApplicationInfo.getCategoryTitle returns null for a category it has no title
                // for, such as the undefined one, and those apps fall under the other-category
                // string.
                CharSequence title = ApplicationInfo.getCategoryTitle(context, category);
                TextView word = new TextView(context);
                word.setText(title != null ? title : getString(R.string.other_category));
                word.setTextColor(0xFFFFFFFF);
                word.setPadding(24, 24, 24, 24);
                // The captured category is matched against allAppsList at tap time, so a tap after
                // a reload shows the current apps.
                word.setOnClickListener(v -> {
                    ArrayList<PInfo> apps = new ArrayList<>();
                    for (PInfo p : allAppsList)
                        if (p.getCategory() == category) apps.add(p);
                    cat_container.setAdapter(new AppsAdapter(context, apps));
                    cat_container.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the main grid's space; showAllAppsHideCategory reverses both
                    // views.
                    all_apps_grid.setVisibility(View.INVISIBLE);
                });
                category_icons_layout.addView(word);
            }
        }
    };

    /**
     * Uses the static views, so it needs onCreateView to have run.
     */
    public static void showAllAppsHideCategory() {
        cat_container.setVisibility(View.GONE);
        all_apps_grid.setVisibility(View.VISIBLE);
    }

    public static void launchApp(Context context, PInfo app) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(app.getPname(), app.getLaunchName());
        // NEW_TASK lets this start from a non-Activity context; a component that no longer exists
        // makes startActivity throw ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** An app's icon and name, for every list of apps in the launcher. */
    public static class AppsAdapter extends ArrayAdapter<PInfo> {
        public AppsAdapter(Context context, List<PInfo> apps) {
            super(context, R.layout.app_item, apps);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Reuses the recycled row when the list passes one, and inflates app_item only
            // otherwise.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.app_item, parent, false);
            PInfo app = getItem(position);
            ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(app.getIcon());
            ((TextView) view.findViewById(R.id.app_name)).setText(app.getAppname());
            return view;
        }
    }
}

/*
 * Builds the home page from three parts: a live name search over AllAppsFrag.allAppsList, the
 * stored home apps laid out as icons on a ring, and three panels toggled from utility buttons. Its
 * views live in static fields, so the static show and hide methods and other pages need
 * onCreateView to have run first. Search results and the ring are rebuilt when MyBroadcast.SEARCH
 * arrives, and search results also on every text change.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import github.chenupt.dragtoplayout.DragTopLayout;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.SettingsPage;
import zennotec.launcher.orbitui.ui.customs.AddAppsFragment;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;

/** Page 1, home: the wheel, the ring of home apps, the top widget and the search panel. */
public class HomeFragment extends Fragment {

    public static DragTopLayout dragTopLayout;
    public static ImageView chakka;
    public static FrameLayout array_circle;
    public static TextView util_1;
    public static TextView util_4_showcase;
    static View news_panel, voice_panel, dialer_panel;

    EditText search_text;
    /**
     * Cleared and refilled in place, never replaced, because searchAdapter was built on this list
     * object.
     */
    ArrayList<PInfo> searchResults = new ArrayList<>();
    AllAppsFrag.AppsAdapter searchAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        Context context = getContext();
        dragTopLayout = view.findViewById(R.id.dragTopLayout);
        dragTopLayout.setTouchMode(MainActivity.isSwipeDownSearch);
        chakka = view.findViewById(R.id.chakka);
        chakka.setColorFilter(Constants.primeColor(context));
        array_circle = view.findViewById(R.id.array_circle);
        news_panel = view.findViewById(R.id.news_panel);
        voice_panel = view.findViewById(R.id.voice_panel);
        dialer_panel = view.findViewById(R.id.dialer_panel);

        search_text = view.findViewById(R.id.search_text);
        ListView search_list = view.findViewById(R.id.search_list);
        searchAdapter = new AllAppsFrag.AppsAdapter(context, searchResults);
        search_list.setAdapter(searchAdapter);
        // searchResults backs the adapter, so the tapped position indexes it directly.
        search_list.setOnItemClickListener((parent, v, position, id) ->
                AllAppsFrag.launchApp(context, searchResults.get(position)));
        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterApps();
            }
        });

        util_1 = view.findViewById(R.id.util_1);
        util_1.setOnClickListener(v -> dragTopLayout.openTopView(true));
        view.findViewById(R.id.util_news).setOnClickListener(v -> newsFragmentShowHide(true));
        view.findViewById(R.id.util_voice).setOnClickListener(v -> showHideVoiceAssistant(true));
        view.findViewById(R.id.util_dialer).setOnClickListener(v -> showHideDialerActivity(getActivity(), true));
        util_4_showcase = view.findViewById(R.id.util_4_showcase);
        util_4_showcase.setOnClickListener(v -> startActivity(new Intent(context, SettingsPage.class)));

        // Registered here and removed in onDestroyView, one registration per created view.
        LocalBroadcastManager.getInstance(context).registerReceiver(appsChanged, new IntentFilter(MyBroadcast.SEARCH));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(appsChanged);
    }

    BroadcastReceiver appsChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both steps read the shared app list, so each broadcast brings search and the ring up
            // to date.
            filterApps();
            showHomeApps(context);
        }
    };

    void filterApps() {
        // Both sides are lowercased, making a case-insensitive substring match, e.g. "ma" finds
        // "Maps" and "Gmail". Empty text gives no results rather than every app.
        String text = search_text.getText().toString().toLowerCase();
        searchResults.clear();
        if (!text.isEmpty())
            for (PInfo app : AllAppsFrag.allAppsList)
                if (app.getAppname().toLowerCase().contains(text)) searchResults.add(app);
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * The home apps sit on a circle around the wheel: spread over the whole circle, or over its
     * upper half when HomeAppsCustomize chose the half ring.
     */
    void showHomeApps(Context context) {
        array_circle.removeAllViews();
        ArrayList<PInfo> apps = new ArrayList<>();
        // The outer loop follows the stored keys, so icons keep the order the apps were chosen; a
        // key with no loaded app is skipped.
        for (String key : Constants.getHomeApps(context))
            for (PInfo app : AllAppsFrag.allAppsList)
                if (key.equals(AddAppsFragment.key(app))) apps.add(app);
        boolean halfRing = Constants.isHomeHalfRing(context);
        float density = getResources().getDisplayMetrics().density;
        // 48 dp icons on a 120 dp radius, e.g. 126 and 315 pixels at density 2.625.
        int size = (int) (48 * density);
        float radius = 120 * density;
        for (int i = 0; i < apps.size(); i++) {
            PInfo app = apps.get(i);
            // Full ring: n icons every 2π/n starting at the right, e.g. 4 icons at 0, π/2, π, 3π/2
            // sit right, below, left, above; with n of 0 the loop never runs. Half ring: angles
            // run from π to 2π. Screen y grows downward, so sin is negative there and the arc is
            // the upper half; e.g. 3 icons sit left, top, right. Math.max puts a single icon at π,
            // where i/(n-1) would be 0/0.
            double angle = halfRing ? Math.PI + Math.PI * i / Math.max(apps.size() - 1, 1)
                    : 2 * Math.PI * i / apps.size();
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(app.getIcon());
            icon.setContentDescription(app.getAppname());
            icon.setOnClickListener(v -> AllAppsFrag.launchApp(context, app));
            // Gravity.CENTER puts every icon at the frame's centre, and the translations then move
            // it onto the circle.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
            icon.setTranslationX((float) (radius * Math.cos(angle)));
            icon.setTranslationY((float) (radius * Math.sin(angle)));
            array_circle.addView(icon, params);
        }
    }

    /**
     * Needs onCreateView to have run, since news_panel is set only there; the flag and the
     * visibility change together.
     */
    public static void newsFragmentShowHide(boolean show) {
        Constants.isNewsShowing = show;
        news_panel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static void showHideVoiceAssistant(boolean show) {
        Constants.isVoiceAssistantShowing = show;
        voice_panel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static void showHideDialerActivity(Activity activity, boolean show) {
        Constants.isDialerShowing = show;
        dialer_panel.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

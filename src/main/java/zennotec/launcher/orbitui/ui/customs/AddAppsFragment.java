/*
 * Shows all loaded apps in a four-column grid and tints those stored as home apps. Each tap
 * toggles an app in or out of that stored list, then saves it, redraws the grid and broadcasts
 * MyBroadcast.SEARCH so listeners refresh.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;

/** First step of the first-time flow: a tap selects or unselects an app for home. */
public class AddAppsFragment extends Fragment {

    static final int SELECTED_COLOR = 0x8033B5E5;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        // One list is shared by getView and the click listener, so a toggle shows in the tint as
        // soon as the grid redraws.
        ArrayList<String> homeApps = Constants.getHomeApps(context);
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        AllAppsFrag.AppsAdapter adapter = new AllAppsFrag.AppsAdapter(context, AllAppsFrag.allAppsList) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setBackgroundColor(homeApps.contains(key(getItem(position))) ? SELECTED_COLOR : 0);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String key = key(adapter.getItem(position));
            // remove returns true when the key was there; otherwise the key is appended, so the
            // stored order is the order of selection. E.g. tapping A, B, A leaves [B].
            if (!homeApps.remove(key)) homeApps.add(key);
            Constants.setHomeApps(context, homeApps);
            adapter.notifyDataSetChanged();
            MyBroadcast.sendMessageSearch(context);
        });
        return grid;
    }

    /**
     * Same "package/launch" form that HomeFragment.showHomeApps matches stored keys against.
     */
    public static String key(PInfo app) {
        return app.getPname() + "/" + app.getLaunchName();
    }
}

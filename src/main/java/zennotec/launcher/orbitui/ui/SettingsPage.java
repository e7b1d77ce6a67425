/*
 * Lets the user change three switches and the page transition. Each change is written to
 * preferences as soon as it happens and is followed by sendChanges. Two buttons close the screen:
 * one sets Constants.DIY_MODE_ON, the other broadcasts "add_apps_home" locally.
 */
package zennotec.launcher.orbitui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import zennotec.launcher.orbitui.R;

/** Settings that MainActivity reads; each change sends "main_activity_changes". */
public class SettingsPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_page);
        bindCheckBox(R.id.swipe_down_search, Constants.SWIPE_DOWN_SEARCH, Constants.isSwipeDownTOSearch(this));
        bindCheckBox(R.id.show_wallpaper, Constants.WALLPAPER_SHOWING, Constants.isWallpaperShowing(this));
        bindCheckBox(R.id.status_bar, Constants.STATUS_BAR_ON, Constants.isStatusBarOn(this));

        Spinner page_transition = findViewById(R.id.page_transition);
        // The spinner's positions are indices into MainActivity.homeSlidingEffectsName, which both
        // the selection loop and the listener index into.
        page_transition.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, MainActivity.homeSlidingEffectsName));
        String current = MainActivity.getSharedPreferences(this).getString("homesliding", "");
        // Names compare ignoring case; with no stored name yet, only an empty entry could match,
        // so the spinner stays on entry 0.
        for (int i = 0; i < MainActivity.homeSlidingEffectsName.length; i++)
            if (MainActivity.homeSlidingEffectsName[i].equalsIgnoreCase(current)) page_transition.setSelection(i);
        page_transition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String name = MainActivity.homeSlidingEffectsName[position];
                // Spinner also reports its first selection after layout; matching the stored name
                // turns that report, and any reselect, into a no-op instead of a write and
                // broadcast. With nothing stored, that first report of entry 0 differs from "" and
                // is saved.
                if (name.equalsIgnoreCase(MainActivity.getSharedPreferences(SettingsPage.this).getString("homesliding", "")))
                    return;
                MainActivity.getSharedPreferences(SettingsPage.this).edit().putString("homesliding", name).apply();
                // Called after the write, whose in-memory update is immediate, so a read of
                // "homesliding" from here on returns the new name.
                MainActivity.checkViewPagerTransform(SettingsPage.this);
                sendChanges();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.diy_mode).setOnClickListener(v -> {
            Constants.DIY_MODE_ON = true;
            finish();
        });
        findViewById(R.id.add_apps_home).setOnClickListener(v -> {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("add_apps_home"));
            finish();
        });
    }

    /**
     * The box is checked before its listener is attached, so showing the stored state does not
     * write or broadcast.
     */
    void bindCheckBox(int id, String key, boolean checked) {
        CheckBox checkBox = findViewById(id);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            MainActivity.getSharedPreferences(this).edit().putBoolean(key, isChecked).apply();
            sendChanges();
        });
    }

    void sendChanges() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("main_activity_changes"));
    }
}

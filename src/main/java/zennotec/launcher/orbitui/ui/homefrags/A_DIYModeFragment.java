/*
 * Builds one row per colour key, made of a label and one swatch per palette colour. A tap on a
 * swatch stores that colour under the row's key. For "prime_color" it also tints the wheel on the
 * home, widget and drawer pages at once, through their static chakka fields.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.MainActivity;

/** DIY mode: each of the four stored colours is picked from a small palette. */
public class A_DIYModeFragment extends Fragment {

    // same order as R.array.diy_colour_names
    static final String[] COLOR_KEYS = {"prime_color", "second_color", "accent_color", "pulse_color"};
    static final int[] PALETTE = {0xFFFFFFFF, 0xFFE91E63, 0xFF3F51B5, 0xFF4CAF50, 0xFFFF9800};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        // Indexed by the key's position, so the array needs at least four entries.
        String[] names = getResources().getStringArray(R.array.diy_colour_names);
        // 36 dp in pixels, e.g. 72 at density 2; this is the label height and the swatch side.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < COLOR_KEYS.length; i++) {
            String key = COLOR_KEYS[i];
            LinearLayout row = new LinearLayout(context);
            TextView name = new TextView(context);
            name.setText(names[i]);
            name.setTextColor(0xFFFFFFFF);
            // Width 0 with weight 1 lets the label take whatever width the swatches leave.
            row.addView(name, new LinearLayout.LayoutParams(0, size, 1));
            for (int color : PALETTE) {
                View swatch = new View(context);
                swatch.setBackgroundColor(color);
                swatch.setOnClickListener(v -> {
                    MainActivity.getSharedPreferences(context).edit().putInt(key, color).apply();
                    if (key.equals("prime_color")) {
                        // HomeFragment and AllAppsFrag set chakka only in onCreateView, so until
                        // that page builds its view the field is null and this line throws.
                        HomeFragment.chakka.setColorFilter(color);
                        WidgetPage.chakka.setColorFilter(color);
                        AllAppsFrag.chakka.setColorFilter(color);
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                // Margins are raw pixels, not scaled by density.
                params.setMargins(8, 8, 8, 8);
                row.addView(swatch, params);
            }
            rows.addView(row);
        }
        return rows;
    }
}

/*
 * Offers a full-ring and a half-ring choice, stores which one is picked, and broadcasts
 * MyBroadcast.SEARCH so HomeFragment redraws its ring.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;

/** Second step of the first-time flow: the home apps on a full ring or a half ring. */
public class HomeAppsCustomize extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        RadioGroup group = new RadioGroup(context);
        RadioButton full = new RadioButton(context);
        full.setText(R.string.full_ring);
        RadioButton half = new RadioButton(context);
        half.setText(R.string.half_ring);
        group.addView(full);
        group.addView(half);
        (Constants.isHomeHalfRing(context) ? half : full).setChecked(true);
        // Attached after the stored choice is checked, so showing that choice does not write or
        // broadcast.
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // RadioGroup gives a generated id to each child that has none when it is added, which
            // is what makes half.getId() usable here.
            Constants.setHomeHalfRing(context, checkedId == half.getId());
            MyBroadcast.sendMessageSearch(context);
        });
        return group;
    }
}

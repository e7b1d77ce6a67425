/*
 * Inflates the top widget layout into itself and publishes itself, the battery text and the ringer
 * text through static fields, which the receivers write to and tests read; every new instance
 * replaces the earlier references.
 */
package zennotec.launcher.orbitui.ui.orbitwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import zennotec.launcher.orbitui.R;

/** The top widget on home: clock, battery level and ringer mode. */
public class TopWidgetOne extends LinearLayout {

    public static LinearLayout mainLay;
    public static TextView battery_text;
    public static TextView ringer_text;

    public TopWidgetOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.top_widget_one, this);
        mainLay = this;
        battery_text = findViewById(R.id.battery_text);
        ringer_text = findViewById(R.id.ringer_text);
    }
}

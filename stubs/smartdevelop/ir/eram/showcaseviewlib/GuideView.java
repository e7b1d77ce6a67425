// Stand-in for the showcase library's GuideView: a dim overlay framing the target view with a title and text.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {
    private final Paint framePaint = new Paint();
    private final Builder builder;

    private GuideView(Builder builder) {
        super(builder.context);
        this.builder = builder;
        setWillNotDraw(false);
        setBackgroundColor(0xB0000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(6);
        TextView text = new TextView(builder.context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        text.setPadding(48, 160, 48, 48);
        text.setText(builder.content == null ? builder.title : builder.title + "\n" + builder.content);
        addView(text);
        // Only a tap anywhere on the overlay dismisses it; with no dismiss type set, the overlay
        // is never removed. The library also offers other dismiss types, such as touching outside
        // or on the target.
        if (builder.dismissType == DismissType.anywhere) {
            setOnClickListener(v -> {
                ((ViewGroup) getParent()).removeView(this);
                if (builder.listener != null) builder.listener.onDismiss(builder.targetView);
            });
        }
    }

    public void show() {
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only a white outline is drawn around the target, which stays dimmed under the background,
     * while the library clears the target's area.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int[] target = new int[2];
        int[] self = new int[2];
        builder.targetView.getLocationOnScreen(target);
        getLocationOnScreen(self);
        int left = target[0] - self[0];
        int top = target[1] - self[1];
        canvas.drawRect(left, top, left + builder.targetView.getWidth(), top + builder.targetView.getHeight(), framePaint);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private View targetView;
        private GuideListener listener;
        private DismissType dismissType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String content) {
            this.content = content;
            return this;
        }

        public Builder setTargetView(View view) {
            this.targetView = view;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}

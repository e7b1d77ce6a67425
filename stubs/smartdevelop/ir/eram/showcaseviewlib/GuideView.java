// Stand-in for the showcase library's GuideView: a dim overlay framing the target view with a title and text.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout box;
    private final View targetView;
    private final GuideListener listener;

    private GuideView(Context context, String title, String content, View target,
            GuideListener listener, DismissType dismissType) {
        super(context);
        this.targetView = target;
        this.listener = listener;
        float density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setClickable(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * density);

        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * density);
        box.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setText(title);
        box.addView(titleView);
        if (content != null) {
            TextView contentView = new TextView(context);
            contentView.setTextColor(0xFFDDDDDD);
            contentView.setTextSize(15);
            contentView.setText(content);
            box.addView(contentView);
        }
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP));
        if (dismissType == DismissType.anywhere) {
            setOnClickListener(v -> dismiss());
        }
    }

    public void show() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (listener != null) {
            listener.onDismiss(targetView);
        }
    }

    private int[] targetBounds() {
        int[] t = new int[2];
        int[] s = new int[2];
        targetView.getLocationOnScreen(t);
        getLocationOnScreen(s);
        int left = t[0] - s[0];
        int top = t[1] - s[1];
        return new int[] {left, top, left + targetView.getWidth(), top + targetView.getHeight()};
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (targetView == null) {
            return;
        }
        int[] rect = targetBounds();
        boolean below = rect[1] + rect[3] < getHeight();
        box.setTranslationY(below ? rect[3] : rect[1] - box.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xB0000000);
        if (targetView != null) {
            int[] rect = targetBounds();
            canvas.drawRect(rect[0], rect[1], rect[2], rect[3], framePaint);
        }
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
            return new GuideView(context, title, content, targetView, listener, dismissType);
        }
    }
}

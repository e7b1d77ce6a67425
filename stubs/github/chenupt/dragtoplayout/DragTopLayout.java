// Stand-in for chenupt's DragTopLayout: a top panel shown/hidden by calls or a vertical drag, without animation.
package github.chenupt.dragtoplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DragTopLayout extends FrameLayout {
    public enum PanelState { EXPANDED, COLLAPSED }

    private final int touchSlop;
    private PanelState state = PanelState.COLLAPSED;
    private boolean touchMode = true;
    private float downY;
    private boolean handled;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyState();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyState();
    }

    public void openTopView(boolean anim) {
        state = PanelState.EXPANDED;
        applyState();
    }

    public void closeTopView(boolean anim) {
        state = PanelState.COLLAPSED;
        applyState();
    }

    public PanelState getState() {
        return state;
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleDrag(ev);
        return touchMode;
    }

    private boolean handleDrag(MotionEvent ev) {
        if (!touchMode) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            handled = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !handled) {
            float dy = ev.getY() - downY;
            if (state == PanelState.COLLAPSED && dy > touchSlop) {
                handled = true;
                openTopView(true);
            } else if (state == PanelState.EXPANDED && dy < -touchSlop) {
                handled = true;
                closeTopView(true);
            }
            return handled;
        }
        return false;
    }

    private void applyState() {
        if (getChildCount() < 2) {
            return;
        }
        View top = getChildAt(0);
        View content = getChildAt(1);
        if (state == PanelState.EXPANDED) {
            if (top.getVisibility() != VISIBLE) {
                top.setVisibility(VISIBLE);
            }
            int h = top.getHeight();
            if (h == 0) {
                top.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                h = top.getMeasuredHeight();
            }
            content.setTranslationY(h);
        } else {
            if (top.getVisibility() != GONE) {
                top.setVisibility(GONE);
            }
            content.setTranslationY(0);
        }
    }
}

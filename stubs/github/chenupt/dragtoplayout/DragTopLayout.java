// Stand-in for chenupt's DragTopLayout: the first child is a top panel, shown by a downward drag or openTopView.
package github.chenupt.dragtoplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DragTopLayout extends FrameLayout {
    public enum PanelState { EXPANDED, COLLAPSED }

    private PanelState state = PanelState.COLLAPSED;
    private boolean touchMode = true;
    private float downY;

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        closeTopView(false);
    }

    /**
     * The anim flag is ignored, so the panel shows or hides at once, while the library can animate
     * the change.
     */
    public void openTopView(boolean anim) {
        setState(PanelState.EXPANDED);
    }

    public void closeTopView(boolean anim) {
        setState(PanelState.COLLAPSED);
    }

    private void setState(PanelState state) {
        this.state = state;
        getChildAt(0).setVisibility(state == PanelState.EXPANDED ? VISIBLE : GONE);
        requestLayout();
    }

    public PanelState getState() {
        return state;
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the content, the second child, moves down below the open panel
        getChildAt(1).setTranslationY(state == PanelState.EXPANDED ? getChildAt(0).getHeight() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchMode) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // A drag past the touch slop switches the panel's state outright, while the library's
            // panel follows the finger.
            if (state == PanelState.COLLAPSED && dy > slop) {
                openTopView(true);
                return true;
            }
            if (state == PanelState.EXPANDED && dy < -slop) {
                closeTopView(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        onInterceptTouchEvent(ev);
        return touchMode;
    }
}

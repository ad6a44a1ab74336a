/*
 * ScrollView that works out, once per gesture, whether a drag is horizontal or vertical, then
 * intercepts only vertical drags and leaves horizontal ones to its children. The direction is
 * cleared on down, up and cancel, and fixed on the first move past the touch slop. Children cannot
 * switch this off, since requests to disallow interception are dropped. An
 * IllegalArgumentException from the base touch handling is swallowed. Scroll offset changes are
 * forwarded to an optional listener.
 */
package com.welbetec.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * MultiScrollView supports direction scrolling, lock one direction while the other
 * is scrolling.
 */
public class MultiScrollView extends ScrollView {

    private final static int SCROLL_DIRECTION_NONE = 0;
    private final static int SCROLL_DIRECTION_HORIZONTAL = 1;
    private final static int SCROLL_DIRECTION_VERTICAL = -1;

    private Scroller scroller;
    private int scrollThresholdPx;

    private boolean interceptEnabled = true;
    private int activePointerId = -1;
    private int scrollDirection = SCROLL_DIRECTION_NONE;
    private int lockedAxis = -1;
    private int touchSlop;
    private float downX, downY;
    private int maxFlingVelocity;

    /**
     * Dropping the request keeps onInterceptTouchEvent running on every move, even after a child
     * asks for the gesture.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Do nothing
    }

    private MultiScrollViewListener scrollListener = null;

    public MultiScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        scroller = new Scroller(this.getContext());
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // 600 density-independent pixels converted to screen pixels, for example 1200 at density
        // 2.0.
        scrollThresholdPx = (int) (600 * metrics.density);

        ViewConfiguration vc = ViewConfiguration.get(this.getContext());
        touchSlop = vc.getScaledTouchSlop();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Called so the base keeps tracking the drag; its answer is ignored, and this method
            // decides interception itself.
            super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ignored) {
        }

        final int action = ev.getAction();

        // Masking strips the pointer index, so secondary pointer events match no case and return
        // false.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // Once set, the direction holds until the gesture ends: a horizontal drag is never
                // intercepted, a vertical one always is.
                if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
                    return false;
                } else if (scrollDirection == SCROLL_DIRECTION_VERTICAL) {
                    return true;
                }

                float tempX = ev.getX();
                int xDiff = (int) Math.abs(tempX - downX);
                boolean xMoved = xDiff > touchSlop;

                float tempY = ev.getY();
                int yDiff = (int) Math.abs(tempY - downY);
                boolean yMoved = yDiff > touchSlop;

                // Any move past the slop sets a direction, and ties go horizontal: with slop 8, dx
                // 12 and dy 5 gives horizontal, while dx 10 and dy 30 gives vertical.
                if (xMoved) {
                    if (xDiff >= yDiff) {
                        scrollDirection = SCROLL_DIRECTION_HORIZONTAL;
                    }
                    downX = tempX;
                }

                if (yMoved) {
                    if (yDiff > xDiff) {
                        scrollDirection = SCROLL_DIRECTION_VERTICAL;
                    }
                    downY = tempY;
                }

                // The deciding move still returns false, so a vertical drag is taken over from the
                // next move on.
                break;

            case MotionEvent.ACTION_DOWN:
                scrollDirection = SCROLL_DIRECTION_NONE;

                downY = ev.getY();
                downX = ev.getX();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scrollDirection = SCROLL_DIRECTION_NONE;
        }

        return false;

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public interface MultiScrollViewListener {

        void onScrollChanged(MultiScrollView scrollView, int x, int y, int oldX,
                             int oldY);
    }

    public void setScrollViewListener(MultiScrollViewListener scrollViewListener) {
        scrollListener = scrollViewListener;
    }

}

package com.example.auctionhouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A list row that the user drags left to reveal what lies under it. It holds two children from
 * layout XML: the first is the background (e.g. a delete button, laid out at the right edge with
 * its own width), the second the foreground that covers the row and slides left by the
 * background's width. A drag past half way opens the row, otherwise it springs back.
 */
public class DragView extends FrameLayout {

    /** Told when the row opens or closes and when either layer is clicked. */
    public interface DragStateListener {
        /**
         * Called once each time the foreground reaches the fully open position.
         */
        void onOpened(DragView dragView);

        /**
         * Called once each time the foreground returns to 0 from open.
         */
        void onClosed(DragView dragView);

        /**
         * Called only while the row is closed; a click on an open row closes it instead.
         */
        void onForegroundViewClick(DragView dragView, View view);

        void onBackgroundViewClick(DragView dragView, View view);
    }

    private final ViewDragHelper dragHelper;
    private View backgroundView;
    private View foregroundView;
    private DragStateListener listener;
    private boolean opened;
    /** Current left offset of the foreground (0 closed, -range open), kept across layouts. */
    private int foregroundLeft;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the foreground can be dragged.
                return child == foregroundView;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // Keeps a list around this row from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper take a horizontal drag that starts over a
                // clickable child.
                return getRange();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps left between -range and 0; for example, a 120 px background allows -120 to
                // 0.
                return Math.max(-getRange(), Math.min(0, left));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Holds the row still vertically.
                return child.getTop();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any leftward fling opens and any rightward fling closes. With no speed, past
                // half opens: with a range of 120, stopping at -70 opens and at -50 closes.
                boolean open = xvel < 0 || (xvel == 0 && foregroundLeft < -getRange() / 2);
                // The settle animation advances only through computeScroll().
                dragHelper.settleCapturedViewAt(open ? -getRange() : 0, releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(DragView.this);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Saved so onLayout can put the foreground back where it was.
                foregroundLeft = left;
                // A listener must be set before the first drag, because both ends call it.
                if (left == -getRange() && !opened) {
                    opened = true;
                    listener.onOpened(DragView.this);
                } else if (left == 0 && opened) {
                    opened = false;
                    listener.onClosed(DragView.this);
                }
            }
        });
    }

    public void setOnDragStateListener(DragStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are drawn in order, so the foreground covers the background.
        backgroundView = getChildAt(0);
        foregroundView = getChildAt(1);
        foregroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on an open row closes it; on a closed row it is the row's click.
                if (opened) {
                    close();
                } else {
                    listener.onForegroundViewClick(DragView.this, v);
                }
            }
        });
        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackgroundViewClick(DragView.this, v);
            }
        });
    }

    /** How far the foreground slides: the background's width. */
    private int getRange() {
        // This is 0 before the first layout, so nothing can be dragged until the row is laid out.
        return backgroundView.getWidth();
    }

    /** Slides the foreground back over the background. */
    private void close() {
        // Returns true while the slide still has frames to animate.
        if (dragHelper.smoothSlideViewTo(foregroundView, 0, foregroundView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new layout puts the foreground back at 0; it is moved to where the user left it.
        if (foregroundLeft != 0) {
            // Offsets from the freshly laid out position, which is 0.
            foregroundView.offsetLeftAndRight(foregroundLeft);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper take the gesture from the children once a drag starts.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Returns true while settling; each invalidate brings the next frame.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}

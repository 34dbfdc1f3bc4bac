/*
 * Stand-in for the vendored pull-to-refresh library (com.pulltorefresh.library, a renamed copy of
 * an open-source pull-to-refresh widget; not served by any registry): PullToRefreshBase, the
 * common base of the refreshable views. Only the members the app calls are here.
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

/**
 * A vertical LinearLayout holding the refreshable view T between a top and a bottom progress bar.
 * Pulling down while T is at its top (or up while it is at its end, in Mode.BOTH) and letting go
 * after a short distance starts a refresh: the matching bar shows and the listener is called.
 * onRefreshComplete() hides the bars again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pull directions start a refresh. */
    public enum Mode {
        /** Only pulling down at the top. */
        PULL_FROM_START,
        /** Pulling down at the top and pulling up at the end. */
        BOTH
    }

    /** Called for a refresh from either direction. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the direction of the refresh. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pull distance, in dp, that starts a refresh when the finger is lifted. */
    private static final int PULL_DISTANCE_DP = 64;

    private final T mRefreshableView;
    private final ProgressBar mHeaderProgress;
    private final ProgressBar mFooterProgress;
    private final int mTouchSlop;
    private final int mPullDistance;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private float mDownY;
    /** 1 while a pull down is tracked, -1 for a pull up, 0 otherwise. */
    private int mPullDirection;
    /** True once the constructor has added the inner views; later children go into T. */
    private boolean mBuilt;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);

        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setVisibility(GONE);
        addView(mHeaderProgress, progressParams());

        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mFooterProgress = new ProgressBar(context);
        mFooterProgress.setVisibility(GONE);
        addView(mFooterProgress, progressParams());

        mBuilt = true;
    }

    private static LayoutParams progressParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        return params;
    }

    /** Builds the view that scrolls and gets refreshed. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Children declared inside the tag in layout XML belong to the refreshable view when it is a
     * scroll container; the list variant keeps them here.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mBuilt && mRefreshableView instanceof ScrollView) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** Ends the refresh in progress (if any) and hides the progress bars. */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderProgress.setVisibility(GONE);
        mFooterProgress.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) {
                    mPullDirection = 1;
                    return true;
                }
                if (dy < -mTouchSlop && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1)) {
                    mPullDirection = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPullDirection == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                // Only the distance at lift-off counts here, and nothing moves with the finger; in
                // the library, the content and its header slide down as it is pulled.
                if (dy * mPullDirection >= mPullDistance) {
                    startRefresh(mPullDirection > 0);
                }
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPullDirection = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /** Shows the bar of the pull direction and calls the listener. */
    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        if (fromStart) {
            // Only a bare progress bar shows here; the library shows its header with a spinner and
            // a label.
            mHeaderProgress.setVisibility(VISIBLE);
        } else {
            mFooterProgress.setVisibility(VISIBLE);
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}

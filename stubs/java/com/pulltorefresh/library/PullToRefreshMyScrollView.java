/*
 * Stand-in for the vendored pull-to-refresh library (com.pulltorefresh.library, not served by any
 * registry): PullToRefreshMyScrollView, a pull-to-refresh wrapper around a MyScrollView. Only the
 * members the app calls are here (inherited from PullToRefreshBase).
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A MyScrollView that refreshes when pulled down at its top. The children declared inside its
 * tag in layout XML become the scroll view's content.
 */
public class PullToRefreshMyScrollView extends PullToRefreshBase<MyScrollView> {

    public PullToRefreshMyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new MyScrollView(context, null);
    }
}

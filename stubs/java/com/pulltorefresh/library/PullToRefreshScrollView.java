/*
 * Stand-in for the vendored pull-to-refresh library (com.pulltorefresh.library, not served by any
 * registry): PullToRefreshScrollView, a pull-to-refresh wrapper around a ScrollView. Only the
 * members the app calls are here (inherited from PullToRefreshBase).
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that refreshes when pulled down at its top. The children declared inside its tag
 * in layout XML become the scroll view's content.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // This stub drops attrs and sets no id, unlike the library, which passes attrs to the
        // scroll view and gives it an id.
        return new ScrollView(context);
    }
}

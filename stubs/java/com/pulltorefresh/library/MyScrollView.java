/*
 * Stand-in for the vendored pull-to-refresh library (com.pulltorefresh.library, not served by any
 * registry): MyScrollView, the scroll view inside PullToRefreshMyScrollView. The app only names
 * the type, so it is a plain ScrollView.
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

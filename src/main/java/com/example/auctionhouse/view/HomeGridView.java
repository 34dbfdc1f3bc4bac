package com.example.auctionhouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, for use inside a ScrollView: the outer view
 * scrolls, this one never does.
 */
public class HomeGridView extends GridView {

    public HomeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest height a measure spec can carry, so every row is measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec is replaced, so even an exact layout height from the parent is
        // ignored; the width is kept as given.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

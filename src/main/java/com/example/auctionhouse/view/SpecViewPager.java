package com.example.auctionhouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A MyViewPager (not swipeable) for use inside a (Nested)ScrollView: it is as tall as its tallest
 * page.
 */
public class SpecViewPager extends MyViewPager {

    public SpecViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass lets the pager add its pages. A scroll view measures its content with an
        // open height; the pages are then measured at their full height and the tallest one sets
        // this view's height for the second pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An exact height from the parent is kept; only open or capped heights are replaced by the
        // tallest page.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // UNSPECIFIED lets each page report its full content height, not the height the
                // first pass gave it.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // Padding is added back around the tallest page; with no pages the height is just the
            // padding.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }
}

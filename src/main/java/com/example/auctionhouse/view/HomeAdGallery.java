package com.example.auctionhouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.auctionhouse.entity.HomeEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The home banner carousel: one picture per page, a row of dots that marks the page shown, and
 * (when asked) a switch to the next page at a fixed interval, wrapping round after the last.
 */
public class HomeAdGallery extends ViewPager {

    /**
     * The dot views in page order; markDot indexes them by page position.
     */
    private final List<ImageView> dots = new ArrayList<>();
    private int focusedDotId;
    private int normalDotId;
    private int switchTime;
    private boolean autoSwitch;

    /** Moves to the next page and plans the move after it. */
    private final Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps round: with 3 pages the order is 0, 1, 2, 0. getAdapter() is set only by
            // start().
            setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            // Reposts itself, so it runs until onDetachedFromWindow removes it.
            postDelayed(this, switchTime);
        }
    };

    public HomeAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the banners.
     *
     * @param banners     the banners shown, one page each
     * @param context     context for the page views
     * @param urls        picture URL of each page
     * @param imageIds    drawable of each page, used instead of its URL where not 0
     * @param switchTime  interval between automatic page switches, in milliseconds
     * @param ovalLayout  holder of the page dots; filled here
     * @param focusedId   drawable of the dot of the page shown
     * @param normalId    drawable of the other dots
     * @param autoSwitch  true to switch pages automatically every switchTime
     */
    public void start(List<HomeEntity.DataBean.BannerListBean> banners, Context context, List<String> urls,
                      int[] imageIds, int switchTime, LinearLayout ovalLayout, int focusedId, int normalId,
                      boolean autoSwitch) {
        this.switchTime = switchTime;
        this.autoSwitch = autoSwitch;
        this.focusedDotId = focusedId;
        this.normalDotId = normalId;

        final List<ImageView> pages = new ArrayList<>();
        // urls and imageIds are read by index and must hold at least banners.size() entries.
        for (int i = 0; i < banners.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A non-zero drawable id is used in place of the URL.
            if (imageIds[i] != 0) {
                imageView.setImageResource(imageIds[i]);
            } else {
                ImageLoader.getInstance().displayImage(urls.get(i), imageView);
            }
            pages.add(imageView);
        }

        // A 4 dp margin and an 8 dp dot; for example, density 1.5 gives 6 px margins and 12 px
        // dots after truncation.
        int dotMargin = (int) (4 * context.getResources().getDisplayMetrics().density);
        int dotSize = 2 * dotMargin;
        // One dot per page, appended after whatever ovalLayout already holds.
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(context);
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(dotMargin, 0, dotMargin, 0);
            ovalLayout.addView(dot, params);
            dots.add(dot);
        }

        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built once and reused; a removed page is added again when it comes
                // back into range.
                ImageView page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
        // No page-selected event comes for the first page, so it is marked here.
        markDot(0);
    }

    /** Gives the dot of {@code position} the focused drawable and the others the normal one. */
    private void markDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == position ? focusedDotId : normalDotId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoSwitch) {
            // The first switch comes one interval after attaching. autoSwitch must already be set
            // by start() for this to post.
            postDelayed(switchRunnable, switchTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the automatic switch so a detached carousel does not keep posting.
        removeCallbacks(switchRunnable);
        super.onDetachedFromWindow();
    }
}

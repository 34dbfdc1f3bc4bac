/*
 * Pages through image URLs with a ViewPager whose adapter builds a fresh ImageView for each page
 * and loads it with Glide. The page index drives a 1-based "n/total" title, set once for the start
 * page and again on each page change.
 */
package com.example.auctionhouse.act;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.auctionhouse.R;

import java.util.ArrayList;

/**
 * Shows the lot's pictures ("imageUrls") full size, one per page, starting at "position". The
 * title bar counts the pages; a tap on a picture closes the screen.
 */
public class BigImgActivity extends BaseActivity {
    private ArrayList<String> imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_img_layout);
        // The pager's count and every page load read this list, so the caller must pass
        // "imageUrls".
        imageUrls = getIntent().getStringArrayListExtra("imageUrls");
        // Defaults to the first picture when no position is given.
        int position = getIntent().getIntExtra("position", 0);
        ViewPager viewpager = findViewById(R.id.viewpager);
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, returned by instantiateItem and
                // removed by destroyItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(BigImgActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                Glide.with(BigImgActivity.this).load(imageUrls.get(position)).into(imageView);
                // The view is added to the container before it is returned; ViewPager expects
                // instantiateItem to attach the page itself.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageTitle(position);
            }
        });
        // When the start position is 0 the current item does not change, so onPageSelected does
        // not fire; the direct call below covers that case.
        viewpager.setCurrentItem(position);
        showPageTitle(position);
    }

    private void showPageTitle(int position) {
        // Converts the 0-based index to 1-based: position 2 with 5 URLs shows 3/5.
        setTitle(this, (position + 1) + "/" + imageUrls.size());
    }
}

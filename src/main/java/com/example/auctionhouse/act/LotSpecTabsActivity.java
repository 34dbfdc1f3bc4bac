/*
 * Base screen for a two-page pager whose fragments come from a subclass constructor: the first
 * fragment is the lots page and the second the specials page. onCreate binds two tab labels and
 * two underline views, wires the labels to onClick and hands both fragments to the pager adapter
 * in that order. A tab tap moves the pager and swaps the red label and the underline between the
 * two tabs.
 */
package com.example.auctionhouse.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.auctionhouse.Adapter.NewsFragmentAdapter;
import com.example.auctionhouse.R;
import com.example.auctionhouse.view.MyViewPager;

import java.util.Arrays;

/**
 * A list of lots (first tab) and of specials (second tab), for MyBiddingActivity and
 * MyCollectionActivity.
 */
public abstract class LotSpecTabsActivity extends BaseActivity implements View.OnClickListener {
    private final String title;
    private final Fragment[] fragments;
    private MyViewPager my_viewpager;
    private NewsFragmentAdapter adapter;
    /**
     * Index i of txt and views matches pager page i.
     */
    private TextView[] txt = new TextView[2];
    private View[] views = new View[2];

    /**
     * Runs before onCreate, so the fragments exist when init builds the adapter; their order fixes
     * pager pages 0 and 1.
     */
    protected LotSpecTabsActivity(String title, Fragment lots, Fragment specs) {
        this.title = title;
        this.fragments = new Fragment[]{lots, specs};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lot_spec_tabs_layout);
        init();
    }

    private void init() {
        setTitle(this, title);
        my_viewpager = (MyViewPager) findViewById(R.id.my_viewpager);
        txt[0] = (TextView) findViewById(R.id.txt1);
        txt[1] = (TextView) findViewById(R.id.txt2);
        views[0] = findViewById(R.id.view1);
        views[1] = findViewById(R.id.view2);
        txt[0].setOnClickListener(this);
        txt[1].setOnClickListener(this);

        // Arrays.asList gives a fixed-size list backed by the fragments array.
        adapter = new NewsFragmentAdapter(getSupportFragmentManager(), Arrays.asList(fragments));
        my_viewpager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tab 1 shows page 0 with its underline and red label and resets tab 2 to black; the
            // txt2 case mirrors it for page 1.
            case R.id.txt1:
                my_viewpager.setCurrentItem(0);
                views[0].setVisibility(View.VISIBLE);
                views[1].setVisibility(View.GONE);
                txt[0].setTextColor(Color.parseColor("#BE0D23"));
                txt[1].setTextColor(Color.parseColor("#000000"));
                break;
            case R.id.txt2:
                my_viewpager.setCurrentItem(1);
                views[1].setVisibility(View.VISIBLE);
                views[0].setVisibility(View.GONE);
                txt[1].setTextColor(Color.parseColor("#BE0D23"));
                txt[0].setTextColor(Color.parseColor("#000000"));
                break;
            default:
                break;
        }
    }
}

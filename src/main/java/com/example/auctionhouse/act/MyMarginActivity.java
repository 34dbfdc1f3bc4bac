/*
 * Three-page deposit screen: pages 0, 1 and 2 hold the quota, special and lot deposit fragments,
 * and the tab labels txt1 to txt3 select them. init builds the pager adapter from that fixed list
 * and opens on the page given by the "type" extra. setPage is the single place that moves the
 * pager and updates the underlines and label colours; it is used both at start and on every tab
 * tap.
 */
package com.example.auctionhouse.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.auctionhouse.Adapter.NewsFragmentAdapter;
import com.example.auctionhouse.R;
import com.example.auctionhouse.fragment.LotDepositFragment;
import com.example.auctionhouse.fragment.MyxeFragment;
import com.example.auctionhouse.fragment.SpecialDepositFragment;
import com.example.auctionhouse.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's deposits in three tabs: quota deposit, special deposits and lot deposits. The "type"
 * extra (1, 2 or 3) picks the tab it opens on.
 */
public class MyMarginActivity extends BaseActivity implements View.OnClickListener {
    private MyViewPager my_viewpager;
    private List<Fragment> fragmentList;
    private NewsFragmentAdapter adapter;
    /**
     * Index i of txt and views matches pager page i, which is type - 1.
     */
    private TextView[] txt = new TextView[3];
    private View[] views = new View[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_margin_layout);
        init();
    }

    private void init() {
        setTitle(this, "我的保证金");
        my_viewpager = (MyViewPager) findViewById(R.id.my_viewpager);
        txt[0] = (TextView) findViewById(R.id.txt1);
        txt[1] = (TextView) findViewById(R.id.txt2);
        txt[2] = (TextView) findViewById(R.id.txt3);
        views[0] = findViewById(R.id.view1);
        views[1] = findViewById(R.id.view2);
        views[2] = findViewById(R.id.view3);
        txt[0].setOnClickListener(this);
        txt[1].setOnClickListener(this);
        txt[2].setOnClickListener(this);

        // The add order must match the tab order txt1, txt2, txt3, since setPage uses one index
        // for both the pager and the tabs.
        fragmentList = new ArrayList<>();
        fragmentList.add(new MyxeFragment());
        fragmentList.add(new SpecialDepositFragment());
        fragmentList.add(new LotDepositFragment());
        adapter = new NewsFragmentAdapter(getSupportFragmentManager(), fragmentList);
        my_viewpager.setAdapter(adapter);
        // The extra is 1-based: a missing "type" gives 1 and page 0, and type 3 gives page 2, the
        // lot deposits.
        setPage(getIntent().getIntExtra("type", 1) - 1);
    }

    /**
     * Shows page index and moves the underline and red label to its tab.
     */
    private void setPage(int index) {
        my_viewpager.setCurrentItem(index);
        // Loops over all three tabs, so the previously chosen tab is reset without tracking which
        // one it was.
        for (int i = 0; i < 3; i++) {
            views[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            txt[i].setTextColor(Color.parseColor(i == index ? "#BE0D23" : "#000000"));
        }
    }

    @Override
    public void onClick(View v) {
        // Each label maps to the fixed page index of its position.
        switch (v.getId()) {
            case R.id.txt1:
                setPage(0);
                break;
            case R.id.txt2:
                setPage(1);
                break;
            case R.id.txt3:
                setPage(2);
                break;
            default:
                break;
        }
    }
}

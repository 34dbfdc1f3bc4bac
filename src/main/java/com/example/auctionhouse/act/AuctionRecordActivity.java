/*
 * Shows three auction-history pages in a MyViewPager and switches between them with three tab
 * labels. The fragments, the label array and the underline views share the indices 0 to 2, so
 * index i of each belongs to the same tab. onClick moves the pager to the tapped tab's page, then
 * shows that tab's underline and colours its label red while it hides the other two underlines and
 * turns their labels black.
 */
package com.example.auctionhouse.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.auctionhouse.Adapter.NewsFragmentAdapter;
import com.example.auctionhouse.R;
import com.example.auctionhouse.fragment.MyCanpaiFragment;
import com.example.auctionhouse.fragment.MySignNoFragment;
import com.example.auctionhouse.fragment.MypaizhongFragment;
import com.example.auctionhouse.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class AuctionRecordActivity extends BaseActivity implements View.OnClickListener {
    private MyViewPager my_viewpager;
    private List<Fragment> fragmentList;
    private NewsFragmentAdapter adapter;
    /**
     * Tab labels and their underline views, filled in init in the same order as fragmentList.
     */
    private TextView[] txt=new TextView[3];
    private View[] views=new View[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auction_record_layout);
        init();
    }

    private void init() {
        // Uses BaseActivity's second title bar, which exists only after setContentView has built
        // the root layout.
        setTitle2(this, "历史竞拍");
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

        // The pages are added in tab order: index 0 matches txt1, 1 matches txt2 and 2 matches
        // txt3.
        fragmentList = new ArrayList<>();
        fragmentList.add(new MypaizhongFragment());
        fragmentList.add(new MyCanpaiFragment());
        fragmentList.add(new MySignNoFragment());
        adapter = new NewsFragmentAdapter(getSupportFragmentManager(), fragmentList);
        my_viewpager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Each case selects its page and sets the highlight by hand; no page-change listener is
        // registered here, so the labels change only through these clicks.
        switch (v.getId()){
            case R.id.txt1:
                my_viewpager.setCurrentItem(0);
                views[0].setVisibility(View.VISIBLE);
                views[1].setVisibility(View.GONE);
                views[2].setVisibility(View.GONE);
                txt[0].setTextColor(Color.parseColor("#BE0D23"));
                txt[1].setTextColor(Color.parseColor("#000000"));
                txt[2].setTextColor(Color.parseColor("#000000"));

                break;
            case R.id.txt2:
                my_viewpager.setCurrentItem(1);
                views[1].setVisibility(View.VISIBLE);
                views[0].setVisibility(View.GONE);
                views[2].setVisibility(View.GONE);
                txt[1].setTextColor(Color.parseColor("#BE0D23"));
                txt[0].setTextColor(Color.parseColor("#000000"));
                txt[2].setTextColor(Color.parseColor("#000000"));

                break;
            case R.id.txt3:
                my_viewpager.setCurrentItem(2);
                views[2].setVisibility(View.VISIBLE);
                views[0].setVisibility(View.GONE);
                views[1].setVisibility(View.GONE);
                txt[2].setTextColor(Color.parseColor("#BE0D23"));
                txt[0].setTextColor(Color.parseColor("#000000"));
                txt[1].setTextColor(Color.parseColor("#000000"));
                break;
            default:
                break;
        }
    }
}

package com.example.auctionhouse.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.auctionhouse.Adapter.NewsFragmentAdapter;
import com.example.auctionhouse.R;
import com.example.auctionhouse.fragment.CollectionPpFragment;
import com.example.auctionhouse.fragment.CollectionZcFragment;
import com.example.auctionhouse.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite lots (first tab) and specials (second tab).
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
    private MyViewPager my_viewpager;
    private List<Fragment> fragmentList;
    private NewsFragmentAdapter adapter;
    /**
     * Index i of txt and views matches pager page i.
     */
    private TextView[] txt = new TextView[2];
    private View[] views = new View[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collection_layout);
        init();
    }

    private void init() {
        setTitle(this, "我的收藏");
        my_viewpager = (MyViewPager) findViewById(R.id.my_viewpager);
        txt[0] = (TextView) findViewById(R.id.txt1);
        txt[1] = (TextView) findViewById(R.id.txt2);
        views[0] = findViewById(R.id.view1);
        views[1] = findViewById(R.id.view2);
        txt[0].setOnClickListener(this);
        txt[1].setOnClickListener(this);

        fragmentList = new ArrayList<>();
        fragmentList.add(new CollectionPpFragment());
        fragmentList.add(new CollectionZcFragment());
        adapter = new NewsFragmentAdapter(getSupportFragmentManager(), fragmentList);
        my_viewpager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

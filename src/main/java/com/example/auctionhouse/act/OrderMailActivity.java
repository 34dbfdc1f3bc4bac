/*
 * Shows an order screen with three tabs, each a page of a view pager backed by its own fragment,
 * plus a back button and a link that opens a text screen about collecting purchased items.
 * onCreate sets the layout and calls init once, which looks up the views, registers this activity
 * as their click listener and builds the pager. onClick dispatches on the clicked view's id: tab
 * clicks move the pager and restyle the tab row, showing the chosen tab's indicator and colouring
 * its label red, while the other two are hidden and turned black. No page-change listener is
 * registered in this code, so only clicks change the highlight.
 */
package com.example.auctionhouse.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.auctionhouse.Adapter.NewsFragmentAdapter;
import com.example.auctionhouse.R;
import com.example.auctionhouse.fragment.NoMailFragment;
import com.example.auctionhouse.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class OrderMailActivity extends BaseActivity implements View.OnClickListener {
    private MyViewPager my_viewpager;
    private TextView tv_gyth;
    private ImageButton fanhui_iv;
    private TextView title;
    /**
     * txt and views are parallel arrays indexed by tab position 0 to 2, and entry i of each
     * belongs to pager page i, so their order must match fragmentList.
     */
    private TextView[] txt = new TextView[3];
    private View[] views = new View[3];

    private List<Fragment> fragmentList;
    private NewsFragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_mail_layout);
        // init must run after setContentView, because each findViewById in it searches the layout
        // set just before.
        init();
    }

    private void init() {
        my_viewpager = (MyViewPager) findViewById(R.id.my_viewpager);
        tv_gyth = (TextView) findViewById(R.id.tv_gyth);
        fanhui_iv = (ImageButton) findViewById(R.id.fanhui_iv);
        tv_gyth.setOnClickListener(this);
        title = (TextView) findViewById(R.id.shouhuo_title);
        title.setText("我的订单");
        txt[0] = (TextView) findViewById(R.id.txt1);
        txt[1] = (TextView) findViewById(R.id.txt2);
        txt[2] = (TextView) findViewById(R.id.txt3);
        views[0] = findViewById(R.id.view1);
        views[1] = findViewById(R.id.view2);
        views[2] = findViewById(R.id.view3);
        txt[0].setOnClickListener(this);
        txt[1].setOnClickListener(this);
        txt[2].setOnClickListener(this);
        fanhui_iv.setOnClickListener(this);
        fragmentList = new ArrayList<>();
        // The order of this list fixes pager positions 0, 1 and 2, which onClick's setCurrentItem
        // calls target.
        fragmentList.add(new NoMailFragment(0, 2));
        fragmentList.add(new NoMailFragment(1, 3));
        fragmentList.add(new NoMailFragment(2, 4));
        adapter = new NewsFragmentAdapter(getSupportFragmentManager(), fragmentList);
        my_viewpager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Only the six ids below are handled; a click from any other view does nothing.
        switch (view.getId()) {
            case R.id.tv_gyth:
                Intent mail = new Intent(OrderMailActivity.this, TextActivity.class);
                mail.putExtra("title", "关于提货");
                // The notice is passed inline as an extra, and the line breaks inside it separate
                // its paragraphs.
                mail.putExtra("txt", "买受人须在拍卖成交日起30日内前往本公司住所地或本公司指定之其他地点领取所购买的拍卖标的。 \n" +
                        "本公司可视情况为买受人推荐包装及运输公司，买受人需自行选择并负担包装、搬运及保险等费用，相关风险、责任由买受人自行承担。\n" +
                        "拍卖标的包装及搬运咨询，请拨打客户服务专线电话: 13000000000或010-00000000。");
                startActivity(mail);
                break;
            case R.id.fanhui_iv:
                // finish closes this screen and returns to whatever was below it on the back
                // stack.
                finish();
                break;
            case R.id.txt1:
                // Example: tapping txt2 selects page 1, shows views[1], colours txt[1] #BE0D23 and
                // resets the other two to black; each case sets all three entries, so the result
                // never depends on which tab was highlighted before.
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
                views[1].setVisibility(View.GONE);
                views[0].setVisibility(View.GONE);
                views[2].setVisibility(View.VISIBLE);
                txt[1].setTextColor(Color.parseColor("#000000"));
                txt[0].setTextColor(Color.parseColor("#000000"));
                txt[2].setTextColor(Color.parseColor("#BE0D23"));
                break;
        }
    }
}

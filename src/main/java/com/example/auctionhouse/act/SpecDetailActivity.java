/*
 * Shows one special, read by the specId from the intent. SpecDetailDao's reply fills the header
 * views and hands the rules text to fragment2, while fragment1 loads its own lots from the specId
 * it was built with. The NestedScrollView drives paging: each time its content reaches the bottom,
 * fragment1 loads page `current`, and then the static counter moves on. txt1 and txt2 act as tabs
 * that switch the pager page, the marker views and the text colours.
 */
package com.example.auctionhouse.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.example.auctionhouse.Adapter.NewsFragmentAdapter;
import com.example.auctionhouse.R;
import com.example.auctionhouse.dao.SpecDetailDao;
import com.example.auctionhouse.entity.SpecDetailEntity2;
import com.example.auctionhouse.fragment.SpecDetailfragment1;
import com.example.auctionhouse.fragment.SpecDetailfragment2;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.SpecViewPager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Synchronous-auction special: the special's header, then two tabs, its lots
 * (SpecDetailfragment1) and its rules (SpecDetailfragment2). Reads the extras "specId" (int) and
 * "title" (String) that its callers put, as SpecDetailActivity2 does.
 */
public class SpecDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Next lot page to load when the scroll reaches the bottom. Static because SpecDetailfragment1
     * resets it to 2 whenever it reloads page 1.
     */
    public static int current = 2;
    /**
     * The lots tab label; SpecDetailfragment1 writes the lot total into it.
     */
    public static TextView txt1;
    private TextView txt2;
    private View lotview, specview;
    private ImageView bigimg;
    private TextView state, spec_name, browsenum, text_bili, tv_zcbzj, tv_jpsj;
    private NestedScrollView scrollView;
    private SpecViewPager my_viewpager;
    private SpecDetailfragment1 fragment1;
    private SpecDetailfragment2 fragment2;
    /**
     * 0 when the "specId" extra is absent, since getIntExtra falls back to its default.
     */
    private int specId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spec_detail_layout);
        init();
    }

    private void init() {
        specId = getIntent().getIntExtra("specId", 0);
        setTitle(this, getIntent().getStringExtra("title"));
        bigimg = findViewById(R.id.big_img);
        state = findViewById(R.id.state);
        spec_name = findViewById(R.id.spec_name);
        browsenum = findViewById(R.id.browsenum);
        text_bili = findViewById(R.id.text_bili);
        tv_zcbzj = findViewById(R.id.tv_zcbzj);
        tv_jpsj = findViewById(R.id.tv_jpsj);
        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        lotview = findViewById(R.id.lot_view);
        specview = findViewById(R.id.spec_view);
        scrollView = findViewById(R.id.scrollView);
        my_viewpager = findViewById(R.id.spec_viewpager);
        txt1.setOnClickListener(this);
        txt2.setOnClickListener(this);

        // Index 0 is the lots list and index 1 is the rules page; onClick relies on these same
        // indexes in setCurrentItem.
        List<Fragment> fragmentList = new ArrayList<>();
        fragment1 = new SpecDetailfragment1(specId);
        fragment2 = new SpecDetailfragment2();
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        my_viewpager.setAdapter(new NewsFragmentAdapter(getSupportFragmentManager(), fragmentList));

        // The bottom test needs the content height to equal the scroll offset plus the viewport
        // height exactly. For example, content 3000 px tall in a 1200 px view matches at scrollY
        // 1800.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the bottom the next lot page is appended; status 2 keeps the lot total
                // already shown in txt1.
                if (scrollView.getChildAt(0).getMeasuredHeight() == scrollY + scrollView.getHeight()) {
                    fragment1.getLotList(current, 2);
                    // The counter moves on right after the request, so successive bottoms ask for
                    // pages 2, 3, 4 and so on. Page 1 comes from the fragment's own first load.
                    current++;
                }
            }
        });
        getSpecDetail();
    }

    private void getSpecDetail() {
        SpecDetailDao.getSpecDetail(specId, new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Parsing runs inside the try on the UI thread. A malformed reply is
                            // only printed, and the header keeps its layout defaults.
                            SpecDetailEntity2 entity = new Gson().fromJson(rs.getData().toString(), SpecDetailEntity2.class);
                            // Both a zero code and a data object are needed; any other reply
                            // leaves the header and the rules tab unfilled.
                            if (entity.getCode() == 0 && entity.getData() != null) {
                                ImageLoader.getInstance().displayImage(entity.getData().getHfileIds(), bigimg, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                                // Same status codes as the timed special: "1" preview, "2" in
                                // auction, anything else ended.
                                String status = entity.getData().getStatus();
                                if ("1".equals(status)) {
                                    state.setText("预展中");
                                } else if ("2".equals(status)) {
                                    state.setText("拍卖中");
                                } else {
                                    state.setText("已结束");
                                }
                                spec_name.setText(entity.getData().getSpecName());
                                browsenum.setText("围观人数 " + entity.getData().getBrowseNum());
                                tv_jpsj.setText("结拍时间:" + entity.getData().getEndTime());
                                tv_zcbzj.setText("专场保证金:" + entity.getData().getSepecDepositVal());
                                // Builds the commission line from three fields. Default 10, days 7
                                // and ratio 8 give "佣金：10% （7天内支付佣金8%）".
                                text_bili.setText("佣金：" + entity.getData().getDefaultCommRatio() + "% （" + entity.getData().getCommDays() + "天内支付佣金" + entity.getData().getCommRatio() + "%）");
                                fragment2.setData(entity.getData().getSpecDetails());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // On error the header stays as laid out, with no message to the user.
            @Override
            public void onError(Result result) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab sets the pager page, shows its own marker view and hides the other one, so
        // exactly one marker is visible.
        switch (v.getId()) {
            case R.id.txt1:
                my_viewpager.setCurrentItem(0);
                lotview.setVisibility(View.VISIBLE);
                specview.setVisibility(View.INVISIBLE);
                // Red marks the chosen tab label and black marks the other; the txt2 branch
                // mirrors this.
                txt1.setTextColor(Color.parseColor("#BE0D23"));
                txt2.setTextColor(Color.parseColor("#000000"));
                break;
            case R.id.txt2:
                my_viewpager.setCurrentItem(1);
                specview.setVisibility(View.VISIBLE);
                lotview.setVisibility(View.INVISIBLE);
                txt2.setTextColor(Color.parseColor("#BE0D23"));
                txt1.setTextColor(Color.parseColor("#000000"));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // current is static: the next special starts again from page 2.
        current = 2;
    }
}

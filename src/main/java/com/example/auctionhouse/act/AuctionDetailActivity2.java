/*
 * Shows one auction lot, chosen by the "lotid" intent extra, and lets the user follow, favorite,
 * share and bid on it. initView wires the views and dialogs, then initData loads the lot. Its
 * response fills auctionId, specId, specNum, lotStatus and startPrice, which the sign-number
 * request, the side list and later polls depend on. A handler started in onCreate re-requests the
 * bid records every second and, once lotStatus is "2", resets the price and countdown from them,
 * while handler2 ticks that countdown down locally each second. onResume re-checks bidding rights,
 * whose result sets the label the bid button branches on.
 */
package com.example.auctionhouse.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.example.auctionhouse.R;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.AuctionDao;
import com.example.auctionhouse.dao.AuctionTimeDao;
import com.example.auctionhouse.dao.FavoriteDao;
import com.example.auctionhouse.entity.AuctionDeailCJJLEntity;
import com.example.auctionhouse.entity.AuctionDeailEntity;
import com.example.auctionhouse.entity.SearchAuctionRightListEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.UrlUtils;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.SetAgentMoneyDialog2;
import com.example.auctionhouse.view.SpecViewPager;
import com.example.auctionhouse.view.SubmitPriceDialog;
import com.google.gson.Gson;
import com.mob.MobSDK;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍卖详情页面
 */

public class AuctionDetailActivity2 extends BaseActivity implements View.OnClickListener {

    private View view;
    private RelativeLayout rel;
    private TextView state;
    private ImageButton share, fanhui_img;
    private Banner banner;
    private TextView tv_spec_name, tv_spec_name2, tv_parameter, spec_state, tv_dqj, tv_gj, tv_yj, tv_cjjt, tv_pmxz, tv_bzjgz, tv_ppxq, tv_pxbg;
    private TextView tv_dqj2;
    private TextView auction_title;
    private LinearLayout ll_auction, ll_detail, ll_favorite, ll_focus, ll_djs;
    private Button bt_dlcj, bt_jnbzj;
    PullToRefreshListView search_pulltorefresh;
    auctionAdapter adapter;
    private SpecViewPager spec_viewpager;
    private View v_ppxq, v_pxbg;
    private LinearLayout ll1, ll2;
    private NestedScrollView scrollView;
    /**
     * Which tab fills tv_ppxq_content: 1 for the lot detail text, 2 for the condition report. The
     * two tab clicks set it, and initData reads it, so a detail response that arrives late keeps
     * the tab the user picked.
     */
    private int status = 1;
    /**
     * lotid comes from the launching intent and is 0 when the extra is absent. auctionId, specId
     * and specNum stay 0 until initData's response assigns them, so any request that sends them
     * earlier sends 0.
     */
    private int lotid, auctionId, specId, specNum;
    private RecyclerView rv_cjjl;
    private TextView txt_service;
    private TextView tv_cjjl;
    /**
     * entityCJJL holds the last parsed bid-record response. auctDetails is replaced by each poll
     * and read by InnerAdapter, and it may become null when a response lacks the list; both
     * readers handle null.
     */
    private AuctionDeailCJJLEntity entityCJJL;
    private List<AuctionDeailCJJLEntity.DataBean.AuctDetailsBean> auctDetails = new ArrayList<>();
    private RelativeLayout rl_cjjl, go_live;
    /**
     * Incremented once per poll tick, just before each bid-record request.
     */
    int num = 0;
    private TextView tv_wgrs, tv_ppxq_content;
    private AlertDialog dialog;
    private View dialog_viw;
    private ImageButton img_more;
    /**
     * Lot status string from the detail response, using the codes listed in initData's comment. It
     * is null until that response arrives, and initCjjl skips its price and countdown updates
     * while it is null.
     */
    private String lotStatus;
    private ImageView img_favorite, img_focus;
    private TextView txt_favorite, txt_focus;
    /**
     * These mirror the server's favorite and follow flags. getstatus sets both, and the add and
     * remove calls flip them only on a code of 0. The click handlers choose add or remove from
     * them.
     */
    private boolean isfavorite = false;
    private boolean isfocus = false;
    private Button bt_confirm, bt_cancel;
    /**
     * handler drives the one-second bid-record poll and handler2 the one-second countdown tick;
     * onDestroy clears both.
     */
    private Handler handler, handler2;
    /**
     * Both are counts of seconds, as each is multiplied by 1000 to give the milliseconds miao
     * expects. countDown feeds the countdown in preview status ("1"), and endTime feeds it in
     * auction status ("2").
     */
    private int countDown;
    private int endTime;
    private Button bt1, bt2, bt3, bt4, confirm, cancel;
    private AlertDialog dialog2;
    private View dialog_view2;
    /**
     * The sign number chosen in dialog2. getsignNumList presets it to the first returned number,
     * taps on bt1 to bt4 replace it, and confirm sends it.
     */
    private String signnum = "";
    /**
     * startPrice comes from the detail response. It is shown in place of currentPrice whenever
     * currentPrice is 0.
     */
    private int startPrice;
    private ImageView img_message;
    private Button end_button;
    private TextView cehua;
    /**
     * Updated by each bid-record poll and read by both the poll and initData when they set the
     * price line.
     */
    private int currentPrice;
    private DrawerLayout drawerlayout;
    private LinearLayout ll_search_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_detail2);
        // initView must follow setContentView because it looks up every view in that layout. It
        // also starts the countdown ticker and the detail and follow-status requests.
        initView();
        // The adapter reads the activity's list field on every call, so getRightList can replace
        // or extend that list and then just notify.
        adapter = new auctionAdapter(this);
        search_pulltorefresh.getListView().setAdapter(adapter);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        search_pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        search_pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes getRightList replace the list instead of appending to
                // it.
                pageNo = 1;
                getRightList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo advances before the request, and getRightList appends any page other than
                // 1.
                pageNo++;
                getRightList();
            }
        });
        handler = new Handler();
        // Posting at once and then re-posting itself from run makes this poll the bid records
        // every second until onDestroy removes the callbacks. Each tick starts a new request
        // whether or not the previous one has answered.
        handler.post(new Runnable() {
            @Override
            public void run() {
                num++;
                initCjjl();
                handler.postDelayed(this, 1000);
            }
        });

    }

    /*
       实现控件初始化
     */

    private void initView() {
        end_button = (Button) findViewById(R.id.bt_end);
        cehua = (TextView) findViewById(R.id.cehua);
        cehua.setOnClickListener(this);
        ll_search_type = (LinearLayout) findViewById(R.id.ll_search_type);
        search_pulltorefresh = (PullToRefreshListView) findViewById(R.id.search_pulltorefresh);
        drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        // A transparent scrim leaves the page undimmed while the drawer is open.
        drawerlayout.setScrimColor(Color.TRANSPARENT);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = ll_search_type.getLayoutParams();
        // The drawer panel gets half the screen width. With integer division, a display 1081
        // pixels wide gives 540.
        layoutParams.width = width / 2 * 1;
        ll_search_type.setLayoutParams(layoutParams);

        auction_title = (TextView) findViewById(R.id.auction_title);
        fanhui_img = (ImageButton) findViewById(R.id.fanhui_img);
        fanhui_img.setOnClickListener(this);
        share = (ImageButton) findViewById(R.id.share);
        share.setOnClickListener(this);
        img_more = (ImageButton) findViewById(R.id.img_more);
        img_message = (ImageView) findViewById(R.id.img_message);
        rel = (RelativeLayout) findViewById(R.id.rel);
        view = findViewById(R.id.view);
        state = (TextView) findViewById(R.id.state);
        banner = (Banner) findViewById(R.id.banner);
        tv_spec_name = (TextView) findViewById(R.id.tv_spec_name);
        tv_spec_name2 = (TextView) findViewById(R.id.tv_spec_name2);
        tv_parameter = (TextView) findViewById(R.id.tv_parameter);
        spec_state = (TextView) findViewById(R.id.spec_state);
        tv_dqj = (TextView) findViewById(R.id.tv_dqj);
        tv_dqj2 = (TextView) findViewById(R.id.tv_dqj2);
        tv_gj = (TextView) findViewById(R.id.tv_gj);
        tv_yj = (TextView) findViewById(R.id.tv_yj);
        tv_cjjt = (TextView) findViewById(R.id.tv_cjjt);
        tv_cjjt.setOnClickListener(this);
        tv_pmxz = (TextView) findViewById(R.id.tv_pmxz);
        tv_pmxz.setOnClickListener(this);
        tv_bzjgz = (TextView) findViewById(R.id.tv_bzjgz);
        tv_bzjgz.setOnClickListener(this);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        tv_ppxq = (TextView) findViewById(R.id.tv_ppxq);
        tv_ppxq.setOnClickListener(this);
        v_ppxq = findViewById(R.id.v_ppxq);
        tv_pxbg = (TextView) findViewById(R.id.tv_pxbg);
        tv_pxbg.setOnClickListener(this);
        v_pxbg = findViewById(R.id.v_pxbg);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        spec_viewpager = (SpecViewPager) findViewById(R.id.spec_viewpager);
        ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        txt_service = (TextView) findViewById(R.id.txt_service);
        txt_service.setOnClickListener(this);
        img_favorite = (ImageView) findViewById(R.id.img_favorite);
        txt_favorite = (TextView) findViewById(R.id.txt_favorite);
        ll_favorite = (LinearLayout) findViewById(R.id.ll_favorite);
        ll_favorite.setOnClickListener(this);
        img_focus = (ImageView) findViewById(R.id.img_focus);
        txt_focus = (TextView) findViewById(R.id.txt_focus);
        ll_focus = (LinearLayout) findViewById(R.id.ll_focus);
        ll_focus.setOnClickListener(this);
        bt_dlcj = (Button) findViewById(R.id.bt_dlcj);
        bt_dlcj.setOnClickListener(this);
        bt_jnbzj = (Button) findViewById(R.id.bt_jnbzj);
        bt_jnbzj.setOnClickListener(this);
        ll_auction = (LinearLayout) findViewById(R.id.ll_auction);
        tv_ppxq_content = (TextView) findViewById(R.id.tv_ppxq_content);
        tv_wgrs = (TextView) findViewById(R.id.tv_wgrs);
        go_live = (RelativeLayout) findViewById(R.id.go_live);
        go_live.setOnClickListener(this);
        tv_cjjl = (TextView) findViewById(R.id.tv_cjjl);
        rl_cjjl = (RelativeLayout) findViewById(R.id.rl_cjjl);
        rl_cjjl.setOnClickListener(this);
        rv_cjjl = (RecyclerView) findViewById(R.id.rv_cjjl);
        // The bid records scroll sideways in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_cjjl.setLayoutManager(layoutManager);
        //获取 Timer 实例
        mTimer = new Timer();
        //读取布局文件里的 TextView控件
        mDays_Tv = (TextView) findViewById(R.id.days_tv);
        mHours_Tv = (TextView) findViewById(R.id.hours_tv);
        mMinutes_Tv = (TextView) findViewById(R.id.minutes_tv);
        mSeconds_Tv = (TextView) findViewById(R.id.seconds_tv);
        ll_djs = (LinearLayout) findViewById(R.id.ll_djs);
        handler2 = new Handler();
        // Local one-second ticker for the countdown text. It decrements the fields that miao last
        // set and re-posts itself every second, even after reaching zero, until onDestroy.
        handler2.post(new Runnable() {
            @Override
            public void run() {
                computeTime();
                mDays_Tv.setText(getTv(mDay));
                mHours_Tv.setText(getTv(mHour));
                mMinutes_Tv.setText(getTv(mMin));
                mSeconds_Tv.setText(getTv(mSecond));
                // mTimer is cancelled only once every field reads zero. A cancelled
                // java.util.Timer cannot take new tasks, so a later startRun would throw
                // IllegalStateException.
                if (mSecond == 0 && mDay == 0 && mHour == 0 && mMin == 0) {
                    mTimer.cancel();
                }
                handler2.postDelayed(this, 1000);
            }
        });

        /*
            获取上个页面传来的lotId
         */

        lotid = getIntent().getIntExtra("lotid", 0);
        // The follow dialog cannot be dismissed with back, so one of its two buttons has to close
        // it, and both of them follow the lot.
        dialog = new AlertDialog.Builder(this).create();
        dialog_viw = getLayoutInflater().inflate(R.layout.dialog_follow, null);
        dialog.setCancelable(false);
        bt_cancel = (Button) dialog_viw.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(this);
        bt_confirm = (Button) dialog_viw.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(this);


        // dialog2 offers up to four sign numbers on bt1 to bt4, plus confirm and cancel.
        // getsignNumList fills it and the bt_dlcj case shows it.
        dialog2 = new AlertDialog.Builder(this).create();
        dialog_view2 = getLayoutInflater().inflate(R.layout.setsignnum_layout, null);
        bt1 = (Button) dialog_view2.findViewById(R.id.bt1);
        bt2 = (Button) dialog_view2.findViewById(R.id.bt2);
        bt3 = (Button) dialog_view2.findViewById(R.id.bt3);
        bt4 = (Button) dialog_view2.findViewById(R.id.bt4);
        confirm = (Button) dialog_view2.findViewById(R.id.confirm);
        cancel = (Button) dialog_view2.findViewById(R.id.cancel);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // These requests run asynchronously; initData's response assigns auctionId and then asks
        // for the sign numbers.
        initData();
        // The follow and favorite flags load independently of the detail request, so their order
        // of arrival does not matter.
        getstatus();


        // The floating cehua tab hides while the drawer is open and comes back when it closes.
        drawerlayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                cehua.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                cehua.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the bid button's label is refreshed after returning from
        // another screen. lotid is already set because onCreate runs before onResume.
        getauctionPower(lotid);
    }

    /*
        全角转半角
     */

    public static String ToDBC(String input) {
        // Maps full-width characters to half-width ones. The ideographic space U+3000 (12288)
        // becomes an ASCII space, and U+FF01 to U+FF5E are shifted down by 65248 to U+0021 to
        // U+007E. For example, a full-width 'Ａ' (65313) becomes 'A' (65). Other characters pass
        // through unchanged, and a null input throws on toCharArray.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }


    /**
     * Sets the bid button's label and colour from the server's code. A code of 0 gives the bid-now
     * label on dark grey, and any other code gives the pay-deposit label on red. The bt_jnbzj case
     * compares against these exact strings, so both places must change together. Errors leave the
     * button as it was.
     */
    private void getauctionPower(int id) {
        AuctionTimeDao.getauctionpower(id, new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                // code is read with getInt, so a response without it throws out of onSuccess and
                // the button is left unchanged.
                JSONObject jsonObject = new JSONObject(rs.getData().toString());
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    bt_jnbzj.setText("立即出价");
                    bt_jnbzj.setBackgroundColor(Color.parseColor("#333333"));
                } else {
                    bt_jnbzj.setText("缴纳保证金");
                    bt_jnbzj.setBackgroundColor(Color.parseColor("#be0d23"));
                }
            }

            @Override
            public void onError(Result rs) {

            }
        });
    }


    /*
        获取出价记录
     */


    private void initCjjl() {
        // Each successful answer builds a fresh InnerAdapter, so while the poll runs the record
        // row is rebuilt about once a second.
        AuctionDao.getlotcjjl(lotid, new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        entityCJJL = new Gson().fromJson(rs.getData().toString(), AuctionDeailCJJLEntity.class);
                        // A refused poll (no data) leaves the page as it was.
                        if (entityCJJL.getData() == null) {
                            return;
                        }
                        // auctDetails, endTime and currentPrice are replaced before the status
                        // check, so even polls that arrive before lotStatus is known keep them
                        // current for initData.
                        auctDetails = entityCJJL.getData().getAuctDetails();
                        endTime = entityCJJL.getData().getEndTime();
                        currentPrice = entityCJJL.getData().getCurrentPrice();
                        // lotStatus is null until initData's response has arrived. Until then, polls
                        // only refresh the bid record list and count, not the price or countdown.
                        if (lotStatus != null) {
                            if (lotStatus.equals("2")) {
                                tv_dqj.setText("当前价:");
                                if (currentPrice == 0) {
                                    tv_dqj2.setText("RMB " + StringUtils.formatNum("" + startPrice, false));

                                } else {
                                    tv_dqj2.setText("RMB " + StringUtils.formatNum("" + currentPrice, false));
                                }
                                // Resetting the countdown on every poll keeps the local ticker in
                                // step with the server. For example, endTime 3725 gives mss
                                // 3725000, which miao splits into 0 days, 1 hour, 2 minutes and 5
                                // seconds. The product is an int, so it is exact only while
                                // endTime is at most 2147483.
                                mss = endTime * 1000;
                                miao(mss);
                            }
                        }
                        // A missing list shows a count of 0. Otherwise the full size is shown,
                        // even though InnerAdapter draws at most 8 rows.
                        if(auctDetails==null) {
                            tv_cjjl.setText("0次");
                        }else {
                            tv_cjjl.setText(auctDetails.size() + "次");
                        }
                        InnerAdapter innerAdapter = new InnerAdapter();
                        rv_cjjl.setAdapter(innerAdapter);
                        innerAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(Result rs) {

            }
        });
    }

    private AuctionDeailEntity entity;

    /*
        获取拍卖详情
     */
    private void initData() {
        // Loads the lot once per page. Its answer drives the header, prices, countdown, tabs and
        // side list, and it starts the sign-number and bid-record requests.
        AuctionDao.getlotDetail(lotid, new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            entity = new Gson().fromJson(rs.getData().toString(), AuctionDeailEntity.class);
                            // Everything below requires code 0 and a data object; any other
                            // response is ignored and the fields keep their defaults.
                            if (entity.getCode() == 0 && entity.getData() != null) {
                                // The live entry is shown only when liveStatus is 1.
                                if (entity.getData().getLiveStatus() != 1) {
                                    go_live.setVisibility(View.GONE);
                                } else {
                                    go_live.setVisibility(View.VISIBLE);
                                }
                                // The URL list is built once and used twice: it feeds the banner,
                                // and it is passed whole to BigImgActivity together with the
                                // tapped position.
                                final ArrayList<String> list = new ArrayList<>();
                                for (int i = 0; i < entity.getData().getVpicUrlsList().size(); i++) {
                                    list.add(entity.getData().getVpicUrlsList().get(i).getUrl());
                                }

                                countDown = entity.getData().getCountDown();
                                // A countDown of 0 hides the countdown row, but statuses "1" and
                                // "2" make it visible again below, so the hide lasts only for
                                // other statuses.
                                if (countDown == 0) {
                                    ll_djs.setVisibility(View.GONE);
                                }


                                banner.setImages(list).setImageLoader(new ImageLoader() {
                                    @Override
                                    public void displayImage(Context context, Object path, ImageView imageView) {
                                        // FIT_CENTER shows each whole picture inside the banner
                                        // instead of cropping it.
                                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        Glide.with(context).load((String) path).into(imageView);
                                    }
                                }).setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {
                                        Intent intent = new Intent(AuctionDetailActivity2.this, BigImgActivity.class);
                                        intent.putStringArrayListExtra("imageUrls", list);
                                        intent.putExtra("position", position);
                                        startActivity(intent);
                                    }
                                }).start();
                                String lotSize = entity.getData().getLotSize();
                                String lotMaterialQuality = entity.getData().getLotMaterialQuality();
                                int defaultCommRatio = entity.getData().getDefaultCommRatio();
                                double commRatio = entity.getData().getCommRatio();
                                int commDays = entity.getData().getCommDays();
                                int viewNum = entity.getData().getViewNum();
                                tv_wgrs.setText(String.valueOf(viewNum));
                                // Size and material are joined as "size/material" when both exist;
                                // when only one exists it is shown on its own.
                                if (lotSize != null && lotMaterialQuality != null) {
                                    tv_parameter.setText(lotSize + "/" + lotMaterialQuality);
                                } else if (lotSize == null) {
                                    tv_parameter.setText(lotMaterialQuality);
                                } else if (lotMaterialQuality == null) {
                                    tv_parameter.setText(lotSize);
                                }
                                // For example, defaultCommRatio 15, commDays 7 and commRatio 12.5
                                // print as 15%, 7 and 12.5%. commRatio is a double, so a ratio of
                                // 12 prints as 12.0.
                                tv_yj.setText("佣金：" + defaultCommRatio + "% （" + commDays + "天内支付佣金" + commRatio + "%）");

                                // These ids must be set before getsignNumList and getRightList
                                // run, since both requests send them.
                                auctionId = entity.getData().getAuctionId();
                                specId = entity.getData().getSpecId();
                                specNum = entity.getData().getSpecNum();
                                // The sign numbers belong to the lot's auction, known only now.
                                getsignNumList();
                                int assessEndValue = entity.getData().getAssessEndValue();
                                // An end value of 0 shows the no-reserve label. Otherwise
                                // assessValue and assessEndValue are formatted as a price range.
                                if (assessEndValue == 0) {
                                    tv_gj.setText("无底价");
                                } else {
                                    tv_gj.setText("RMB " + StringUtils.formatNum("" + entity.getData().getAssessValue(), false) + " - RMB" + StringUtils.formatNum("" + entity.getData().getAssessEndValue(), false));

                                }
                                //拍卖状态(1预展中,2拍卖中,3已结束)
                                lotStatus = entity.getData().getStatus();
                                startPrice = entity.getData().getStartPrice();
                                // lotStatus is assigned just above, before the branch, so the
                                // initCjjl request started under status "2" already sees it when
                                // its answer arrives. In preview the countdown covers countDown
                                // seconds and the price line shows the start price.
                                if (entity.getData().getStatus().equals("1")) {
                                    mss = countDown * 1000;
                                    end_button.setVisibility(View.GONE);
                                    ll_auction.setVisibility(View.VISIBLE);
                                    tv_dqj.setText("当前价:");
                                    tv_dqj2.setText("RMB " + StringUtils.formatNum("" + entity.getData().getStartPrice(), false));
                                    state.setText("预展中");
                                    spec_state.setText("预展中");
                                    ll_djs.setVisibility(View.VISIBLE);
                                } else if (entity.getData().getStatus().equals("2")) {
                                    end_button.setVisibility(View.GONE);
                                    ll_auction.setVisibility(View.VISIBLE);
                                    // This immediate poll and the later one-second polls call miao
                                    // with the reported endTime. mss here uses whatever endTime an
                                    // earlier poll left, which is 0 if none has landed yet.
                                    initCjjl();
                                    mss = endTime * 1000;
                                    state.setText("拍卖中");
                                    spec_state.setText("");
                                    ll_djs.setVisibility(View.VISIBLE);
                                    // A nonzero tranPrice switches to the deal-price label in red
                                    // and shows tranPrice times 1.15. formatNum receives the
                                    // double's string, so a tranPrice of 10000 shows roughly
                                    // 11500.
                                    if (entity.getData().getTranPrice() == 0) {
                                        if (currentPrice == 0) {
                                            tv_dqj.setText("当前价:");
                                            tv_dqj2.setText("RMB " + StringUtils.formatNum("" + startPrice, false));
                                        } else {
                                            tv_dqj.setText("当前价:");
                                            tv_dqj2.setText("RMB " + StringUtils.formatNum("" + currentPrice, false));

                                        }

                                    } else {
                                        tv_dqj.setText("成交价:");
                                        tv_dqj.setTextColor(getResources().getColor(R.color.zhongmao_red));
                                        tv_dqj2.setText("RMB " + StringUtils.formatNum("" + entity.getData().getTranPrice() * 1.15 + "", false) + "");

                                    }
                                } else if (entity.getData().getStatus().equals("3")) {
                                    // Ended lots hide the bid area and the countdown and show
                                    // end_button. A tranPrice of 0 shows the unsold label with no
                                    // amount; otherwise the plain tranPrice is shown, without the
                                    // 1.15 factor used in status "2".
                                    state.setText("已结束");
                                    spec_state.setText("已结束");
                                    ll_djs.setVisibility(View.GONE);
                                    end_button.setVisibility(View.VISIBLE);
                                    ll_auction.setVisibility(View.GONE);
                                    if (entity.getData().getTranPrice() == 0) {
                                        tv_dqj.setText("未成交");
                                        tv_dqj.setTextColor(getResources().getColor(R.color.zhongmao_red));
                                        tv_dqj2.setText("");
                                    } else {
                                        tv_dqj.setText("成交价:");
                                        tv_dqj.setTextColor(getResources().getColor(R.color.zhongmao_red));
                                        tv_dqj2.setText("RMB " + StringUtils.formatNum("" + entity.getData().getTranPrice(), false));

                                    }

                                }
                                try {
                                    // miao runs for every status. For ended lots, mss keeps its
                                    // previous value, which is 0 on a first load, and the row is
                                    // hidden anyway.
                                    miao(mss);
                                    auction_title.setText(entity.getData().getSpecName());
                                    String author;
                                    String createYear;
                                    String lotName;
                                    author = entity.getData().getLotAuthor();
                                    createYear = entity.getData().getCreateYear();
                                    lotName = entity.getData().getLotName();
                                    // Empty or null parts become empty strings, so a missing
                                    // author, year or name leaves only spaces in the title.
                                    if (TextUtils.isEmpty(author)) {
                                        author = "";
                                    }
                                    if (TextUtils.isEmpty(createYear)) {
                                        createYear = "";
                                    }
                                    if (TextUtils.isEmpty(lotName)) {
                                        lotName = "";
                                    }
                                    // featuresExit 1 puts an asterisk before LOT; the name line is
                                    // the same in both cases.
                                    if (entity.getData().getFeaturesExit() == 1) {
                                        tv_spec_name2.setText("*LOT " + entity.getData().getLotNum() + " ");
                                        tv_spec_name.setText(author +
                                                " " + createYear +
                                                " " + lotName);
                                    } else {
                                        tv_spec_name2.setText("LOT " + entity.getData().getLotNum() + " ");
                                        tv_spec_name.setText(author +
                                                " " + createYear +
                                                " " + lotName);
                                    }
                                    // Fills the content area for whichever tab status records, so
                                    // a tab chosen before this response is kept.
                                    if (status == 1) {
                                        if (entity.getData().getLotDetail() != null) {
                                            tv_ppxq_content.setText(Html.fromHtml(entity.getData().getLotDetail()));
                                        } else {
                                            tv_ppxq_content.setText("暂无拍品详情");
                                        }
                                    } else {
                                        if (entity.getData().getLotPhase() != null) {
                                            tv_ppxq_content.setText(Html.fromHtml(entity.getData().getLotPhase()));
                                        } else {
                                            tv_ppxq_content.setText("暂无品相报告");
                                        }
                                    }
                                    // The side list loads only now, once specId is known; the
                                    // request uses the current pageNo.
                                    getRightList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(Result rs) {

            }
        });
    }


    private long mDay, mHour, mMin, mSecond;//天，小时，分钟，秒
    /**
     * Splits a millisecond duration into the day, hour, minute and second fields that computeTime
     * then counts down. For example, 90061000 gives 1 day, 1 hour, 1 minute and 1 second. A time
     * of 0 zeroes all four fields.
     */
    private void miao(int time) {
        mDay = time / (1000 * 60 * 60 * 24);
        mHour = (time % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        mMin = (time % (1000 * 60 * 60)) / (1000 * 60);
        mSecond = (time % (1000 * 60)) / 1000;

    }

    private void getstatus() {
        // Type "2" together with lotid identifies this lot. The data field is read as a string and
        // parsed again as an object. Missing fav or follow keys count as false, and malformed data
        // is caught, leaving both flags as they were.
        FavoriteDao.getfollowstatus("2", lotid + "", new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(rs.getData().toString());
                            String data = jsonObject.optString("data");
                            JSONObject jsonObject2 = new JSONObject(data);
                            boolean fav = jsonObject2.optBoolean("fav");
                            boolean follow = jsonObject2.optBoolean("follow");
                            if (fav) {
                                isfavorite = true;
                            } else {
                                isfavorite = false;
                            }

                            if (follow) {
                                isfocus = true;
                            } else {
                                isfocus = false;
                            }

                            // Follow has a distinct label for each state, while the favorite label
                            // is the same in both and only its icon changes.
                            if (isfocus) {
                                img_focus.setBackgroundResource(R.drawable.guanzhu_hong);
                                txt_focus.setText("已关注");
                            } else {
                                img_focus.setBackgroundResource(R.drawable.guanzhu_hei);
                                txt_focus.setText("关注");
                            }
                            if (isfavorite) {
                                img_favorite.setBackgroundResource(R.drawable.xin_hong);
                                txt_favorite.setText("赞");
                            } else {
                                img_favorite.setBackgroundResource(R.drawable.xin_hei);
                                txt_favorite.setText("赞");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onError(Result rs) {

            }
        });
    }

    /**
     * showLoading is paired with cancelLoading on both success and error. Code 0 marks the lot as
     * a favorite, and any other code shows the server's msg. A body lacking code or msg throws
     * JSONException, which is caught after the spinner is gone, leaving the flag unchanged.
     */
    private void addfavorite() {
        showLoading();
        FavoriteDao.addfavorite("2", lotid + "", new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(rs.getData().toString());
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code == 0) {
                                isfavorite = true;
                                txt_favorite.setText("赞");
                                img_favorite.setBackgroundResource(R.drawable.xin_hong);
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onError(Result rs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                    }
                });

            }
        });
    }

    /**
     * Works like addfavorite: code 0 clears isfavorite and restores the plain icon, and other
     * codes show msg.
     */
    private void removefavorite() {
        showLoading();
        FavoriteDao.removefavorite("2", lotid + "", new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(rs.getData().toString());
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code == 0) {
                                isfavorite = false;
                                txt_favorite.setText("赞");
                                img_favorite.setBackgroundResource(R.drawable.xin_hei);
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(Result rs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                    }
                });
            }
        });
    }

    /*
        添加关注
     */

    private void addfollow(String followStatus, String followType) {
        // followStatus and followType are sent unchanged; onClick passes "0" or "1" with "2".
        // Success sets isfocus whatever followStatus was.
        showLoading();
        FavoriteDao.addfollow(followStatus, followType, lotid + "", new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(rs.getData().toString());
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code == 0) {
                                isfocus = true;
                                txt_focus.setText("已关注");
                                img_focus.setBackgroundResource(R.drawable.guanzhu_hong);
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(Result rs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                    }
                });

            }
        });
    }

    private void removefollow() {
        showLoading();
        // Unfollow sends the fixed type "2" with the lot id; code 0 clears isfocus and restores
        // the plain icon.
        FavoriteDao.removefollow("2", lotid + "", new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(rs.getData().toString());
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code == 0) {
                                isfocus = false;
                                txt_focus.setText("关注");
                                img_focus.setBackgroundResource(R.drawable.guanzhu_hei);
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(Result rs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                    }
                });

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Every listener set in initView points here, the dialog buttons included, and each case
        // is chosen by view id.
        switch (v.getId()) {
            case R.id.fanhui_img:
                finish();
                break;
            case R.id.cehua:
                showDrawerLayout();
                break;
            case R.id.share:
                // Relies on entity already being loaded; a tap before the detail response arrives
                // does nothing.
                if (entity == null || entity.getData() == null) {
                    break;
                }
                // Builds a share link from UrlUtils.online and the loaded lot's spec id and lot
                // id, with a fixed text and image.
                OnekeyShare oks = new OnekeyShare();
                oks.setTitle(entity.getData().getLotName());
                String url = UrlUtils.online + "/#/syncLot?specId=" + entity.getData().getSpecId() + "&lotId=" + entity.getData().getLotId() + "&type=1";
                oks.setText("示例艺术行成立于1995年8月，是以经营中国文物艺术品为住的综合性拍卖公司，每年定期举办春季、秋季大型拍卖会，以及“精选”和线上拍卖会。");
                oks.setImageUrl("https://i.loli.net/2020/09/19/EfjnwF8YRuAX1da.png");
                oks.setUrl(url);
                oks.show(MobSDK.getContext());
                break;
            case R.id.tv_cjjt:
                if (entity != null && entity.getData() != null) {
                    // The bid-ladder page is addressed by specId alone, so it shows 0 until the
                    // detail has loaded; the entity check above keeps it closed until then.
                    Intent intent = new Intent(AuctionDetailActivity2.this, WebViewActivity.class);
                    intent.putExtra("title", "出价阶梯");
                    intent.putExtra("url", UrlUtils.online + "/#/ladder?specId=" + specId);
                    intent.putExtra("isrule", true);
                    startActivity(intent);
                }
                break;
            case R.id.tv_pmxz:
                if (entity != null && entity.getData() != null) {
                    Intent intent = new Intent(AuctionDetailActivity2.this, TextWebViewActivity.class);
                    intent.putExtra("title", "拍卖须知");
                    // The notice text comes straight from the loaded detail and is passed as
                    // info_Text.
                    intent.putExtra("info_Text", entity.getData().getAuctionNotice());
                    startActivity(intent);
                }
                break;
            case R.id.tv_bzjgz:
                if (entity != null && entity.getData() != null) {
                    Intent intent = new Intent(AuctionDetailActivity2.this, TextWebViewActivity.class);
                    intent.putExtra("title", "保证金规则");
                    intent.putExtra("info_Text", entity.getData().getBondRule());
                    startActivity(intent);
                }
                break;
            case R.id.tv_ppxq:
                if (entity == null || entity.getData() == null) {
                    break;
                }
                // status records the tab so that a later initData answer applies the same one.
                status = 1;
                if (entity.getData().getLotDetail() != null) {
                    tv_ppxq_content.setText(Html.fromHtml(entity.getData().getLotDetail()));
                } else {
                    tv_ppxq_content.setText("暂无拍品详情");
                }
                v_ppxq.setVisibility(View.VISIBLE);
                v_pxbg.setVisibility(View.GONE);
                // The selected tab gets red text and its underline; the other tab goes black with
                // its underline hidden.
                tv_ppxq.setTextColor(Color.parseColor("#BE0D23"));
                tv_pxbg.setTextColor(Color.parseColor("#000000"));
                break;
            case R.id.tv_pxbg:
                if (entity == null || entity.getData() == null) {
                    break;
                }
                status = 2;

                if (entity.getData().getLotPhase() != null) {
                    tv_ppxq_content.setText(Html.fromHtml(entity.getData().getLotPhase()));
                } else {
                    tv_ppxq_content.setText("暂无品相报告");
                }
                v_pxbg.setVisibility(View.VISIBLE);
                v_ppxq.setVisibility(View.GONE);
                tv_pxbg.setTextColor(Color.parseColor("#BE0D23"));
                tv_ppxq.setTextColor(Color.parseColor("#000000"));
                break;
            case R.id.txt_service:
                Intent intent = new Intent(AuctionDetailActivity2.this, FileWebViewActivity.class);
                intent.putExtra("url", "https://kefu.easemob.com/webim/im.html?configId=YOUR_CONFIG_ID");
                startActivity(intent);
                break;
            case R.id.ll_favorite:
                // Add or remove is chosen from the cached flag, which getstatus loads when the
                // page opens.
                if (!isfavorite) {
                    addfavorite();
                } else {
                    removefavorite();
                }
                break;
            case R.id.ll_focus:
                if (!isfocus) {
                    // setContentView comes after show because an AlertDialog installs its own
                    // layout when first shown, which would replace a view set earlier.
                    dialog.show();
                    dialog.setContentView(dialog_viw);
                } else {
                    removefollow();
                }
                break;
            case R.id.bt_cancel:
                dialog.dismiss();
                // The cancel button still follows the lot, with status "0" (no reminder) and type
                // "2". Confirm uses "1" and "2".
                addfollow("0", "2");
                break;
            case R.id.bt_confirm:
                dialog.dismiss();
                addfollow("1", "2");
                break;
            case R.id.bt_dlcj:
                // Asks the server about sign numbers for auctionId. A true data field opens the
                // agent-bid dialog for this auction, spec and lot, and any other answer shows the
                // sign-number picker. Before the detail has loaded, auctionId goes out as "0".
                AuctionDao.setSignNo(auctionId + "", new UIHandler() {
                    @Override
                    public void onSuccess(final Result rs) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(rs.getData().toString());
                                    boolean data = jsonObject.optBoolean("data");
                                    if (data) {
                                        new SetAgentMoneyDialog2(auctionId + "", specId, lotid, AuctionDetailActivity2.this).showdialog();
                                    } else {
                                        dialog2.show();
                                        dialog2.setContentView(dialog_view2);
                                        // With cancelable off, back cannot close the picker; only
                                        // confirm and cancel do.
                                        dialog2.setCancelable(false);
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    }

                    @Override
                    public void onError(Result rs) {

                    }
                });

                break;
            case R.id.bt_jnbzj:
                // Compares the button's current text with the labels getauctionPower writes. The
                // deposit label opens the margin screen, the bid-now label opens the price dialog,
                // and any other text does nothing.
                if (bt_jnbzj.getText().equals("缴纳保证金")) {
                    Intent intent1 = new Intent(this, SubmitMarginActivity.class);
                    intent1.putExtra("issync", true);
                    startActivity(intent1);
                } else if (bt_jnbzj.getText().equals("立即出价")) {
                    new SubmitPriceDialog(auctionId + "", specId, lotid, this).showdialog();
                }
                break;
            case R.id.rl_cjjl:
                // The full bid history opens in WebCJJLActivity, which receives lotid as a string.
                Intent intent1 = new Intent(this, WebCJJLActivity.class);
                intent1.putExtra("lotid", lotid + "");
                startActivity(intent1);
                break;
            case R.id.bt1:
                // Each sign button stores its own text as signnum. setBackGround greys all four
                // first, so only the tapped one is red.
                signnum = bt1.getText().toString();
                setBackGround();
                bt1.setBackgroundColor(Color.parseColor("#be0d23"));
                bt1.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.bt2:
                signnum = bt2.getText().toString();
                setBackGround();
                bt2.setBackgroundColor(Color.parseColor("#be0d23"));
                bt2.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.bt3:
                signnum = bt3.getText().toString();
                setBackGround();
                bt3.setBackgroundColor(Color.parseColor("#be0d23"));
                bt3.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.bt4:
                signnum = bt4.getText().toString();
                setBackGround();
                bt4.setBackgroundColor(Color.parseColor("#be0d23"));
                bt4.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.confirm:
                dialog2.dismiss();
                // Saves the chosen sign number for this auction; the server's msg is then shown as
                // a toast.
                Map<String, String> stringMap = new HashMap();
                stringMap.put("auctionId", auctionId + "");
                stringMap.put("signNo", signnum);
                AuctionDao.saveSignNum(stringMap, new UIHandler() {
                    @Override
                    public void onSuccess(final Result rs) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(rs.getData().toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                showToast(jsonObject.optString("msg"));
                            }
                        });

                    }

                    @Override
                    public void onError(Result rs) {
                    }
                });
                break;
            case R.id.cancel:
                dialog2.dismiss();
                break;
            case R.id.go_live:
                // Live view requires a login, and a logged-out user is sent to the login screen
                // instead. specNum goes as a string, specId and auctionId as ints, and the title
                // is forwarded from this activity's own intent.
                if (!LoginManager.getInstance().getUserEntity().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                } else {
                    Intent intent2 = new Intent(AuctionDetailActivity2.this, BroadZYTSActivity.class);
                    intent2.putExtra("specId", specId);
                    intent2.putExtra("specNum", "" + specNum);
                    intent2.putExtra("islive", true);
                    intent2.putExtra("auctionId", auctionId);
                    intent2.putExtra("title", getIntent().getStringExtra("title"));
                    startActivity(intent2);
                }

                break;
            default:
                break;
        }


    }

    /**
     * Resets only the backgrounds, to grey, before a new selection is highlighted.
     */
    private void setBackGround() {
        bt1.setBackgroundColor(Color.parseColor("#dedede"));
        bt2.setBackgroundColor(Color.parseColor("#dedede"));
        bt3.setBackgroundColor(Color.parseColor("#dedede"));
        bt4.setBackgroundColor(Color.parseColor("#dedede"));
    }

    /**
     * Called from initData once auctionId is known. The body is parsed before switching to the UI
     * thread, so a response without a data array throws out of onSuccess. Lengths 1 to 4 fill and
     * show that many buttons, and any other length touches no button text.
     */
    private void getsignNumList() {
        AuctionDao.getSignNumList(auctionId + "", new UIHandler() {
            @Override
            public void onSuccess(final Result result) throws Exception {
                JSONObject jsonObject = new JSONObject(result.getData().toString());
                JSONArray data = jsonObject.getJSONArray("data");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (data.length() == 1) {
                                bt1.setText(data.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                            }
                            if (data.length() == 2) {
                                bt1.setText(data.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(data.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);
                            }
                            if (data.length() == 3) {
                                bt1.setText(data.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(data.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);
                                bt3.setText(data.get(2).toString());
                                bt3.setVisibility(View.VISIBLE);
                            }
                            if (data.length() == 4) {
                                bt1.setText(data.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(data.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);
                                bt3.setText(data.get(2).toString());
                                bt3.setVisibility(View.VISIBLE);
                                bt4.setText(data.get(3).toString());
                                bt4.setVisibility(View.VISIBLE);
                            }
                            // Any nonempty answer preselects bt1, so confirm has a sign number
                            // even if no button is tapped.
                            if (data.length() > 0) {
                                signnum = bt1.getText().toString();
                                bt1.setBackgroundColor(Color.parseColor("#be0d23"));
                                bt1.setTextColor(Color.parseColor("#ffffff"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }

            @Override
            public void onError(Result rs) {

            }
        });
    }

    /*
        获取拍品列表
     */
    private List<SearchAuctionRightListEntity.DataBean.RecordsBean> list = new ArrayList<>();
    /**
     * The side list holds lots of the same spec, and pageNo is the page getRightList requests.
     * Page 1 replaces the list and any other page appends to it.
     */
    int pageNo = 1;

    private void getRightList() {
        AuctionDao.getRightList(pageNo + "", specId + "", new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        search_pulltorefresh.onRefreshComplete();
                        cancelLoading();
                        SearchAuctionRightListEntity entity = new Gson().fromJson(rs.getData().toString(), SearchAuctionRightListEntity.class);
                        if (entity.getCode() == 0 && entity.getData() != null) {
                            // Assigning the new records list to the field works because the
                            // adapter reads the field on every call; the old list is cleared
                            // first.
                            if (pageNo != 1) {
                                list.addAll(entity.getData().getRecords());
                            } else {
                                list.clear();
                                list = entity.getData().getRecords();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

            }

            @Override
            public void onError(Result rs) {
                // Failure also ends the pull indicator and the spinner, so the list can be pulled
                // again.
                search_pulltorefresh.onRefreshComplete();
                cancelLoading();

            }
        });
    }

    /**
     * Rows of the side list. getItem returns null and getItemId the position, so row data is
     * always read from list by index.
     */
    public class auctionAdapter extends BaseAdapter {
        private Context context;

        public auctionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Each row view is inflated only when no recycled view is offered, and its children
            // are cached in a ViewHolder stored as the tag.
            if (convertView == null) {
                convertView = View.inflate((BaseActivity) context, R.layout.auction_detail_right_list, null);
                viewHolder = new ViewHolder();
                viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
                viewHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
                viewHolder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
                viewHolder.money = (TextView) convertView.findViewById(R.id.money);
                viewHolder.type = (ImageView) convertView.findViewById(R.id.type);
                viewHolder.type2 = (ImageView) convertView.findViewById(R.id.type2);
                viewHolder.money_type = (TextView) convertView.findViewById(R.id.money_type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                // Row status: 1 shows the start price, 2 the current price (or the start price
                // when current is 0) with the type icon, 3 the deal price times 1.15 with the
                // type2 icon, and 4 the unsold label. Other values change none of these, so the
                // row keeps what the recycled view showed.
                int status = list.get(position).getStatus();

                if (status == 1) {
                    viewHolder.type.setVisibility(View.GONE);
                    viewHolder.money_type.setText("起拍价 ");
                    viewHolder.money.setText("¥" + StringUtils.formatNum("" + list.get(position).getStartPrice(), false) + "");
                } else if (list.get(position).getStatus() == 2) {
                    viewHolder.type.setVisibility(View.VISIBLE);
                    viewHolder.type2.setVisibility(View.GONE);
                    if (list.get(position).getCurrentPrice() == 0) {
                        viewHolder.money_type.setText("当前价 ");
                        viewHolder.money.setText("¥" + StringUtils.formatNum("" + list.get(position).getStartPrice(), false) + "");
                    } else {
                        viewHolder.money_type.setText("当前价 ");
                        viewHolder.money.setText("¥" + StringUtils.formatNum("" + list.get(position).getCurrentPrice(), false) + "");
                    }
                } else if (list.get(position).getStatus() == 3) {
                    viewHolder.type.setVisibility(View.GONE);
                    viewHolder.type2.setVisibility(View.VISIBLE);
                    viewHolder.money_type.setText("成交价 ");
                    // getDealPrice goes through Integer.valueOf before the 1.15 factor. If that
                    // call throws, the catch below leaves the title, image and click handler of
                    // this row unset.
                    viewHolder.money.setText("¥" + StringUtils.formatNum("" + Integer.valueOf(list.get(position).getDealPrice()) * 1.15 + "", false) + "");

                } else if (list.get(position).getStatus() == 4) {
                    viewHolder.type.setVisibility(View.GONE);
                    viewHolder.type2.setVisibility(View.VISIBLE);
                    viewHolder.money_type.setText("未成交");
                    viewHolder.money.setText("");
                }

                String author;
                String createYear;
                String lotName;
                author = list.get(position).getLotAuthor();
                lotName = list.get(position).getLotName();
                createYear = list.get(position).getCreateYear();
                if (author == null) {
                    author = "";
                }
                if (createYear == null) {
                    createYear = "";
                }
                if (lotName == null) {
                    lotName = "";
                }
                if (list.get(position).getFeaturesExit() == 1) {
                    viewHolder.txt_title.setText("*LOT " + list.get(position).getLotNum() + " " + author +
                            " " + createYear +
                            " " + lotName);
                } else {
                    viewHolder.txt_title.setText("LOT " + list.get(position).getLotNum() + " " + author +
                            " " + createYear +
                            " " + lotName);
                }
                viewHolder.txt_content.setText(list.get(position).getLotName());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(list.get(position).getMinUrl(), viewHolder.img, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                // Tapping a row opens a new detail page for that lot and finishes this one, so
                // back does not return here.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AuctionDetailActivity2.this, AuctionDetailActivity2.class);
                        intent.putExtra("lotid", list.get(position).getLotId());
                        startActivity(intent);
                        finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private class ViewHolder {
            private ImageView img;
            private TextView txt_title;
            private TextView txt_content, money_type;
            private TextView money;
            private ImageView type, type2;
        }
    }

    /**
     * Shows at most the first 8 bid records; a null list counts as empty.
     */
    public class InnerAdapter extends RecyclerView.Adapter<Holder> {

        @Override
        public int getItemCount() {
            if (auctDetails != null) {
                if (auctDetails.size() >= 8) {
                    return 8;
                }
                return auctDetails.size();
            } else {
                return 0;
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(AuctionDetailActivity2.this, R.layout.item_auction_detail_cjjl, null);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            try {
                // State 1 rows get the leading label on a red background, and every other state
                // gets the out label.
                if (auctDetails.get(position).getState() == 1) {
                    holder.tv_nikeName.setText("领先 " + auctDetails.get(position).getNickName());
                    holder.tv_nikeName.setBackgroundColor(getResources().getColor(R.color.zhongmao_red));
                } else {
                    holder.tv_nikeName.setText("出局 " + auctDetails.get(position).getNickName());
                }
                holder.tv_Price.setText("¥" + StringUtils.formatNum("" + auctDetails.get(position).getPrice(), false) + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Caches the nickname and price views of one bid-record item.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        private TextView tv_nikeName;
        private TextView tv_Price;

        public Holder(View view) {
            super(view);
            tv_nikeName = (TextView) view.findViewById(R.id.tv_nikeName);
            tv_Price = (TextView) view.findViewById(R.id.tv_Price);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the one-second bid-record poll, the countdown ticker and its Timer, so they no
        // longer touch views after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler2.removeCallbacksAndMessages(null);
        mTimer.cancel();
        super.onDestroy();
    }


    /*
       顶部页面实时时间展示
    */
    private void startRun() {
        // Schedules a task on mTimer that sends a message with what 1 to handler2 every second,
        // starting at once. mTimer must not have been cancelled yet, or schedule throws
        // IllegalStateException.
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                //需要做的事:发送消息
                Message message = Message.obtain();
                message.what = 1;
                handler2.sendMessage(message);
            }

        };
        //开始任务
        mTimer.schedule(mTimerTask, 0, 1000);//从第0毫秒开始执行，间隔1000毫秒执行一次
    }

    private Timer mTimer;
    private TextView mDays_Tv, mHours_Tv, mMinutes_Tv, mSeconds_Tv;
    /**
     * Milliseconds handed to miao, set to countDown or endTime times 1000.
     */
    private int mss = 0;

    /**
     * Subtracts one second, borrowing from minutes, hours and days. For example, 1 day 00:00:00
     * becomes 0 days 23:59:59. Going below zero days sets every field to 0, so the display then
     * stays at 00:00:00:00.
     */
    private void computeTime() {
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    mHour = 23;
                    mDay--;
                    if (mDay < 0) {
                        mDay = 0;
                        mHour = 0;
                        mMin = 0;
                        mSecond = 0;
                    }
                }
            }
        }

    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12"; values of 100 or more print in full.
     */
    private String getTv(long data) {
        if (data >= 10) {
            return "" + data;
        } else {
            return "0" + data;
        }
    }

    private void showDrawerLayout() {
        // The drawer slides in from the right edge. Opening it also reloads the current page of
        // the list.
        if (drawerlayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerlayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerlayout.openDrawer(Gravity.RIGHT);
            getRightList();
        }
    }
}

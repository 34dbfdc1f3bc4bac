/*
 * Shows one auction lot, chosen by the "lotid" intent extra, and lets the user follow it, like it,
 * share it, open its rule pages, place a bid after choosing a sign number, and browse other lots
 * of the same spec in a side drawer. initView binds the views and starts three requests that run
 * in parallel: the balance (getMoney), the lot detail (initData) and the follow/like state
 * (getstatus). Each callback switches to the UI thread before it touches a view. initData fills
 * the shared fields (entity, auctionId, specId, specNum and the countdown parts) that later
 * clicks, the sign-number request, the drawer list and the live-room entry all read. A Handler
 * loop ticks the countdown once a second, and the inner adapter draws the drawer rows from the
 * activity's list field, which getRightList replaces or extends page by page.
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

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.example.auctionhouse.R;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.AuctionDao;
import com.example.auctionhouse.dao.FavoriteDao;
import com.example.auctionhouse.dao.PayDao;
import com.example.auctionhouse.entity.AuctionDeailCJJLEntity;
import com.example.auctionhouse.entity.AuctionDeailEntity;
import com.example.auctionhouse.entity.SearchAuctionRightListEntity;
import com.example.auctionhouse.entity.XeMoneyEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.IntentUtils;
import com.example.auctionhouse.utils.ToastUtils;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.UrlUtils;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.SetAgentMoneyDialog2;
import com.example.auctionhouse.view.SpecViewPager;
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
 * 拍品详情
 *
 */

public class AuctionDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton fanhui_img;
    private View view;
    private TextView auction_title;
    private ImageButton share, img_more;
    private ImageView img_message;
    private RelativeLayout rel;
    private TextView state;
    private Banner banner;
    private TextView tv_spec_name, tv_spec_name2, tv_parameter, spec_state;
    private TextView tv_dqj, tv_dqj2, tv_gj, tv_yj;
    private TextView tv_cjjt, tv_pmxz, tv_bzjgz;
    private LinearLayout ll1;
    private TextView tv_ppxq, tv_pxbg;
    private View v_ppxq, v_pxbg;
    private LinearLayout ll2;
    private SpecViewPager spec_viewpager;
    private LinearLayout ll_detail;
    private NestedScrollView scrollView;
    private LinearLayout ll_focus, ll_favorite;
    private TextView txt_service;
    private AlertDialog dialog;
    private Button bt_cancel, bt_confirm;
    private ImageView img_favorite, img_focus;
    private TextView txt_favorite, txt_focus;
    private View dialog_viw;
    /**
     * Parsed lot detail. It is null until initData's response arrives, which is why share, the
     * rule pages and the tabs check it before reading from it.
     */
    private AuctionDeailEntity entity;
    private Button bt_dlcj, bt_jnbzj;
    private LinearLayout ll_auction;
    /**
     * Read from the "lotid" intent extra, and 0 when the extra is absent. It keys the detail,
     * follow-state, like and follow requests.
     */
    private int lotid;
    /**
     * Copied from the detail response. Until that response arrives all three are 0, so any request
     * that uses them earlier sends 0.
     */
    private int auctionId, specId, specNum;
    private TextView tv_ppxq_content, tv_wgrs;
    /**
     * Sign number sent by the confirm button. It is set to the first loaded value by
     * getsignNumList, or to the label of whichever of bt1..bt4 was tapped last.
     */
    private String signnum = "";
    private AlertDialog dialog2;
    private View dialog_view2;
    private Button bt1, bt2, bt3, bt4;
    private Button confirm, cancel;
    /**
     * Selected content tab: 1 shows the lot detail text and 2 the condition report. initData
     * renders by this value, so the chosen tab survives a reload of the detail.
     */
    private int status = 1;
    /**
     * Stays 0 until the balance response arrives, then becomes 1 when the available amount is
     * positive and 2 otherwise. Only 2 blocks a tap on the bid button.
     */
    private int dlcjStatus;
    private Timer mTimer;// 计时器
    private long mHour;
    private long mMin;
    private long mSecond;// 时，分，秒,天
    private TextView mDays_Tv;
    private TextView mHours_Tv;
    private TextView mMinutes_Tv;
    private TextView mSeconds_Tv;
    private Handler handler;
    /**
     * Mirror the server's like and follow flags. getstatus sets them, and they change only after a
     * successful add or remove. They decide which request the next tap on the like or follow area
     * sends.
     */
    private boolean isfavorite = false;
    private boolean isfocus = false;
    private String lotAuthor;
    private String createYear;
    private String lotName;
    private LinearLayout ll_search_type;
    private Button end_button;
    PullToRefreshListView search_pulltorefresh;
    private TextView cehua;
    private DrawerLayout drawerlayout;
    /**
     * Page that getRightList asks for. Page 1 replaces the drawer list, and any higher page is
     * appended to it.
     */
    int pageNo = 1;
    private List<AuctionDeailCJJLEntity.DataBean.AuctDetailsBean> auctDetails = new ArrayList<>();
    /**
     * Backing data of the drawer adapter. The adapter reads this field on every call, so
     * getRightList may swap in a new list object.
     */
    private List<SearchAuctionRightListEntity.DataBean.RecordsBean> list = new ArrayList<>();
    /**
     * Days part of the countdown. initData splits it out together with the hour, minute and second
     * fields, and computeTime decrements all four.
     */
    private long mDay;
    private LinearLayout ll_djs;
    private RelativeLayout go_live;
    /**
     * Live flag from the detail; 1 shows the live-room entry. The drawer's close handler restores
     * the entry's visibility from this value.
     */
    private int liveStatus;
    auctionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_detail);
        // initView must run first, because it finds search_pulltorefresh and creates the views
        // that the adapter and the requests use.
        initView();
        adapter = new auctionAdapter(this);

        search_pulltorefresh.getListView().setAdapter(adapter);
        search_pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH); // 刷新模式
        search_pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over at page 1, which getRightList treats as a replacement of
                // the list.
                pageNo = 1;
                getRightList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page, which getRightList appends. For example, after
                // pages 1 and 2 have loaded, pageNo becomes 3.
                pageNo++;
                getRightList();
            }
        });
    }

    /**
     * Requests the user's balance and sets dlcjStatus and the bid button's look from the available
     * amount. Request errors are ignored, so dlcjStatus keeps its previous value.
     */
    private void getMoney() {

        PayDao.getxeMOney(new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null body leaves dlcjStatus and the bid button unchanged.
                        if (rs.getData() != null) {
                            String code = "";
                            String data = rs.getData().toString();
                            try {
                                JSONObject object = new JSONObject(data);
                                code = object.getString("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (Integer.valueOf(code) == 0) {
                                // The same body is parsed a second time, now into XeMoneyEntity,
                                // to read the available amount.
                                XeMoneyEntity entity = new Gson().fromJson(rs.getData().toString(), XeMoneyEntity.class);
                                if (entity.getData() != null) {
                                    if (entity.getData().getAvailable() > 0) {
                                        // initData disables this same button when the lot's status
                                        // is "2". The two requests run in parallel, so a lot
                                        // already loaded with that status keeps it disabled.
                                        dlcjStatus = 1;
                                        AuctionDeailEntity lot = AuctionDetailActivity.this.entity;
                                        if (lot == null || lot.getData() == null || !"2".equals(lot.getData().getStatus())) {
                                            bt_dlcj.setBackgroundColor(Color.parseColor("#be0d23"));
                                            bt_dlcj.setEnabled(true);
                                            bt_dlcj.setClickable(true);
                                        }
                                    } else {
                                        // Only the colour changes here and the button stays
                                        // enabled. While dlcjStatus is 2, onClick turns taps into
                                        // a shortage toast instead.
                                        dlcjStatus = 2;
                                        bt_dlcj.setBackgroundColor(Color.parseColor("#e0e0e0"));
                                    }
                                }
                            }
                        }

                    }
                });
            }

            @Override
            public void onError(Result result) {

            }
        });
    }

    /**
     * Binds every view, starts the countdown loop, builds the follow and sign-number dialogs,
     * sends the balance, detail and follow-state requests, and wires the drawer listener. onCreate
     * calls it once, before the adapter is attached.
     */
    private void initView() {
        end_button = findViewById(R.id.bt_end);
        cehua = (TextView) findViewById(R.id.cehua);
        cehua.setOnClickListener(this);
        ll_search_type = (LinearLayout) findViewById(R.id.ll_search_type);
        search_pulltorefresh = (PullToRefreshListView) findViewById(R.id.search_pulltorefresh);

        drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        // 设置侧滑出来后面的阴影为透明色
        drawerlayout.setScrimColor(Color.TRANSPARENT);
        // 禁止DrawerLayout用手势打开menu，改为用按钮打开
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The drawer panel is eleven twentieths of the screen width, and the integer division
        // happens first. A 1080-pixel screen gives 1080 / 20 = 54, and 54 × 11 = 594 pixels.
        WindowManager wm = this.getWindowManager();
        int w = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = ll_search_type.getLayoutParams();
        layoutParams.width = w / 20 * 11;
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
        // Created here so that both the countdown loop and onDestroy can cancel it.
        mTimer = new Timer();
        mDays_Tv = (TextView) findViewById(R.id.days_tv);
        mHours_Tv = (TextView) findViewById(R.id.hours_tv);
        mMinutes_Tv = (TextView) findViewById(R.id.minutes_tv);
        mSeconds_Tv = (TextView) findViewById(R.id.seconds_tv);
        ll_djs = (LinearLayout) findViewById(R.id.ll_djs);
        handler = new Handler();
        // This loop reposts itself every 1000 ms until onDestroy removes it. It calls computeTime
        // before drawing, so the first frame already shows one second less than the fields hold.
        // Before initData fills the fields they are all zero, and the screen shows 00 until the
        // detail response arrives.
        handler.post(new Runnable() {
            @Override
            public void run() {
                computeTime();
                mDays_Tv.setText(getTv(mDay)); // 天
                mHours_Tv.setText(getTv(mHour));// 小时
                mMinutes_Tv.setText(getTv(mMin));//分钟
                mSeconds_Tv.setText(getTv(mSecond));// 秒
                if ((mSecond == 0) && (mDay == 0) && (mHour == 0) && (mMin == 0)) {
                    mTimer.cancel();
                }
                handler.postDelayed(this, 1000);
            }
        });

        Intent intent = getIntent();
        lotid = intent.getIntExtra("lotid", 0);

        // The follow dialog cannot be cancelled by the back key or an outside tap, so the user
        // must pick one of its two buttons, and each of them follows the lot.
        dialog = new AlertDialog.Builder(this).create();
        dialog_viw = getLayoutInflater().inflate(R.layout.dialog_follow, null);
        bt_cancel = (Button) dialog_viw.findViewById(R.id.bt_cancel);
        dialog.setCancelable(false);
        bt_cancel.setOnClickListener(this);
        bt_confirm = (Button) dialog_viw.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(this);


        // Sign-number dialog. getsignNumList fills its four choice buttons, and its confirm button
        // saves the chosen number.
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
        // The three requests run in parallel and their callbacks may arrive in any order.
        getMoney();
        initData();
        getstatus();
        go_live = (RelativeLayout) findViewById(R.id.go_live);
        go_live.setOnClickListener(this);
        // Opening the drawer hides the live entry and the drawer handle and loads page 1. Closing
        // it clears the list, so the next opening starts empty, and shows both views again.
        drawerlayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                go_live.setVisibility(View.GONE);
                pageNo = 1;
                getRightList();
                cehua.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(View drawView) {
                if (liveStatus != 1) {
                    go_live.setVisibility(View.GONE);
                } else {
                    go_live.setVisibility(View.VISIBLE);
                }
                list.clear();
                adapter.notifyDataSetChanged();
                cehua.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Toggles the right-hand drawer. This is the only way to open it, because initView locks the
     * swipe gesture in the closed state.
     */
    private void showDrawerLayout() {
        if (!drawerlayout.isDrawerOpen(Gravity.RIGHT)) {
            //打开抽屉
            drawerlayout.openDrawer(Gravity.RIGHT);
        } else {
            //关闭抽屉
            drawerlayout.closeDrawer(Gravity.RIGHT);
        }
    }


    /**
     * 全角转半角
     *
     * @param input String.
     * @return 半角字符串
     */
    public static String ToDBC(String input) {
        // Works on a char copy of the input, so the result has the same length and only the mapped
        // characters differ.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space 12288 (U+3000) becomes the ASCII space 32.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Code points 65281 to 65374 (U+FF01 to U+FF5E) move down by 65248 to ASCII 33 to 126.
            // For example, 'Ａ' (65313) becomes 'A' (65) and '！' (65281) becomes '!' (33). All
            // other characters pass through unchanged.
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Loads the lot detail and fills nearly the whole screen from it: banner, parameters,
     * commission, prices, state labels, countdown, title and content tab. Any exception while
     * parsing or rendering is printed and leaves the views filled so far. Request errors are
     * ignored.
     */
    private void initData() {
        AuctionDao.getlotDetail(lotid, new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Stored in the field before the code check, because the click
                            // handlers and getMoney's callback read it from there.
                            entity = new Gson().fromJson(rs.getData().toString(), AuctionDeailEntity.class);
                            if (entity.getCode() == 0) {
                                if (entity.getData() != null) {

                                    liveStatus = entity.getData().getLiveStatus();
                                    if (liveStatus != 1) {
                                        go_live.setVisibility(View.GONE);
                                    } else {
                                        go_live.setVisibility(View.VISIBLE);
                                    }

                                    // Local list of picture URLs. The same list goes to the
                                    // big-image screen, so a tap opens it at the tapped picture.
                                    ArrayList<String> list = new ArrayList<>();
                                    for (int i = 0; i < entity.getData().getVpicUrlsList().size(); i++) {
                                        list.add(entity.getData().getVpicUrlsList().get(i).getUrl());
                                    }
                                    // Each banner page loads its URL with Glide and is scaled to
                                    // fit whole inside the view.
                                    banner.setImages(list).setImageLoader(new ImageLoader() {
                                        @Override
                                        public void displayImage(Context context, Object path, ImageView imageView) {
                                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                            Glide.with(context)
                                                    .load((String) path)
                                                    .into(imageView);
                                        }
                                    }).setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(int position) {

                                            Intent intent = new Intent(AuctionDetailActivity.this, BigImgActivity.class);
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
                                    // Size and material are joined as "size/material". When only
                                    // one is present, it is shown alone. When both are null the
                                    // text is set to null, which a TextView shows as empty.
                                    if (lotSize != null && lotMaterialQuality != null) {
                                        tv_parameter.setText(lotSize + "/" + lotMaterialQuality);
                                    } else if (lotSize == null) {
                                        tv_parameter.setText(lotMaterialQuality);
                                    } else if (lotMaterialQuality == null) {
                                        tv_parameter.setText(lotSize);
                                    }
                                    // For example, defaultCommRatio 15, commDays 7 and commRatio
                                    // 12.0 give "佣金：15% （7天内支付佣金12.0%）". commRatio is a double, so
                                    // it prints in Java's double form, such as 12.0.
                                    tv_yj.setText("佣金：" + defaultCommRatio + "% （" + commDays + "天内支付佣金" + commRatio + "%）");
                                    // Kept in fields for the live-room entry, the bid flow, the
                                    // drawer list and the ladder page, all of which read them
                                    // later.
                                    auctionId = entity.getData().getAuctionId();
                                    specId = entity.getData().getSpecId();
                                    specNum = entity.getData().getSpecNum();
                                    // The sign numbers belong to the lot's auction, known only now.
                                    getsignNumList();

                                    /** 底价 */
                                    if (entity.getData().getAssessEndValue() == 0) {
                                        tv_gj.setText("无底价");
                                    } else {
                                        tv_gj.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(entity.getData().getAssessValue() + ""), false) + " - ¥" + StringUtils.formatNum(StringUtils.num2thousand2(entity.getData().getAssessEndValue() + ""), false));
                                    }
                                    // status: 1 预展中 2 拍卖中 3 已结束
                                    if (entity.getData().getStatus().equals("1")) {
                                        end_button.setVisibility(View.GONE);
                                        ll_auction.setVisibility(View.VISIBLE);
                                        tv_dqj.setText("起拍价:");
                                        tv_dqj2.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(entity.getData().getStartPrice() + ""), false));
                                        // The countdown row is shown only in preview, and only
                                        // when the start countdown is non-zero.
                                        if (entity.getData().getStratCountDown() == 0) {
                                            ll_djs.setVisibility(View.GONE);
                                        } else {
                                            ll_djs.setVisibility(View.VISIBLE);
                                        }

                                        state.setText("预展中");
                                        spec_state.setText("预展中");
                                    } else if (entity.getData().getStatus().equals("2")) {
                                        end_button.setVisibility(View.GONE);
                                        ll_auction.setVisibility(View.VISIBLE);
                                        ll_djs.setVisibility(View.GONE);
                                        bt_dlcj.setBackgroundColor(getResources().getColor(R.color.zhongmao_hui));
                                        bt_dlcj.setEnabled(false);
                                        state.setText("拍卖中");
                                        spec_state.setText("拍卖中");
                                        // A transaction price of 0 means there is no deal yet, so
                                        // the starting price is shown. Otherwise the figure is
                                        // tranPrice multiplied by 1.15, about 11500 for 10000,
                                        // turned into a double string and passed to StringUtils.
                                        if (entity.getData().getTranPrice() == 0) {
                                            tv_dqj.setText("起拍价:");
                                            tv_dqj2.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(entity.getData().getStartPrice() + ""), false));
                                        } else {
                                            tv_dqj.setText("成交价:");
                                            tv_dqj.setTextColor(getResources().getColor(R.color.zhongmao_red));
                                            tv_dqj2.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(entity.getData().getTranPrice() * 1.15 + ""), false));
                                        }
                                    } else if (entity.getData().getStatus().equals("3")) {
                                        // An ended lot hides the bidding bar and shows the end
                                        // button. A transaction price of 0 shows the unsold label
                                        // with an empty price; otherwise it shows the same 1.15
                                        // multiple as above.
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
                                            tv_dqj2.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(entity.getData().getTranPrice() * 1.15 + ""), false));
                                        }
                                    }

                                    // stratCountDown arrives in seconds and is turned into
                                    // milliseconds before the split. For example, 90061 seconds
                                    // gives 1 day, 1 hour, 1 minute and 1 second. The split runs
                                    // for every status, but only the preview branch can make the
                                    // countdown row visible.
                                    int stratCountDown = entity.getData().getStratCountDown() * 1000;
                                    mDay = stratCountDown / (24 * 60 * 60 * 1000);
                                    mHour = (stratCountDown % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                                    mMin = (stratCountDown % (60 * 60 * 1000)) / (60 * 1000);
                                    mSecond = (stratCountDown % (60 * 1000)) / 1000;

                                    auction_title.setText(entity.getData().getSpecName());
                                    lotAuthor = entity.getData().getLotAuthor();
                                    createYear = entity.getData().getCreateYear();
                                    lotName = entity.getData().getLotName();
                                    // Empty or null parts become "", so the title never shows
                                    // "null". The share action reuses these same fields as its
                                    // title.
                                    if (TextUtils.isEmpty(lotAuthor)) {
                                        lotAuthor = "";
                                    }
                                    if (TextUtils.isEmpty(createYear)) {
                                        createYear = "";
                                    }
                                    if (TextUtils.isEmpty(lotName)) {
                                        lotName = "";
                                    }
                                    // A featuresExit of 1 prefixes the lot line with an asterisk,
                                    // the same rule the drawer rows follow.
                                    if (entity.getData().getFeaturesExit() == 1) {
                                        tv_spec_name2.setText("*LOT " + entity.getData().getLotNum() + " " + lotAuthor + " " + createYear + " " + lotName);
                                    } else {
                                        tv_spec_name2.setText("LOT " + entity.getData().getLotNum() + " " + lotAuthor + " " + createYear + " " + lotName);
                                    }
                                    if (status == 1) {
                                        if (entity.getData().getLotDetail() != null) {
                                            // The detail and the condition report are HTML strings
                                            // and are rendered through Html.fromHtml.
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
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(Result result) {

            }
        });
    }

    /**
     * Reads whether the user already likes and follows this lot, then sets both flags and their
     * icons. The "data" member is read as a string and parsed again as an object, and a missing
     * key inside it reads as false through optBoolean.
     */
    private void getstatus() {

        FavoriteDao.getfollowstatus("2", "" + lotid, new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(rs.getData().toString());
                            String data = object.optString("data");
                            JSONObject object2 = new JSONObject(data);
                            boolean fav = object2.optBoolean("fav");
                            boolean follow = object2.optBoolean("follow");
                            isfavorite = fav;
                            isfocus = follow;
                            if (isfocus == true) {
                                img_focus.setBackgroundResource(R.drawable.guanzhu_hong);
                                txt_focus.setText("已关注");
                            } else {
                                img_focus.setBackgroundResource(R.drawable.guanzhu_hei);
                                txt_focus.setText("关注");
                            }
                            if (isfavorite == true) {
                                img_favorite.setBackgroundResource(R.drawable.xin_hong);
                                // Both like states use the same label; only the heart icon
                                // differs.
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
            public void onError(Result result) {

            }
        });
    }


    /**
     * Likes the lot behind a loading indicator, which both callbacks close. The flag and the icon
     * change only when the server code is 0; otherwise the server's msg is shown as a toast.
     */
    private void addfavorite() {
        showLoading();
        FavoriteDao.addfavorite("2", "" + lotid, new UIHandler() {
            @Override
            public void onError(Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                    }
                });
            }

            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        try {
                            JSONObject object = new JSONObject(rs.getData().toString());
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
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
        });
    }

    /**
     * Mirror of addfavorite: on code 0 it clears the flag and shows the empty heart, otherwise it
     * shows the server's msg as a toast.
     */
    private void removefavorite() {
        showLoading();
        FavoriteDao.removefavorite("2", "" + lotid, new UIHandler() {
            @Override
            public void onError(Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                    }
                });
            }

            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        try {
                            JSONObject object = new JSONObject(rs.getData().toString());
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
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
        });
    }

    /**
     * Follows the lot. remind and followType are passed through to FavoriteDao unchanged; the two
     * buttons of the follow dialog both call this and differ only in remind ("0" or "1").
     */
    private void addfollow(String remind, String followType) {
        showLoading();
        FavoriteDao.addfollow(remind, followType, "" + lotid, new UIHandler() {
            @Override
            public void onError(Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                    }
                });
            }

            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        try {
                            JSONObject object = new JSONObject(rs.getData().toString());
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            // Only code 0 marks the lot as followed. Because ll_focus routes by
                            // isfocus, a failed follow leaves the next tap reopening the follow
                            // dialog.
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
        });

    }

    /**
     * Unfollows without a confirmation. On code 0 the next tap on ll_focus opens the follow dialog
     * again.
     */
    private void removefollow() {
        showLoading();
        FavoriteDao.removefollow("2", "" + lotid, new UIHandler() {
            @Override
            public void onError(Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                    }
                });
            }

            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        try {
                            JSONObject object = new JSONObject(rs.getData().toString());
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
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
        });
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for every listener set in initView, including the buttons inside both
        // dialogs, so it routes only on the view id.
        switch (v.getId()) {
            case R.id.fanhui_img:
                finish();
                break;
            case R.id.cehua:
                showDrawerLayout();
                break;
            case R.id.share:
                // Sharing needs the loaded detail, for the ids in the link and for the first
                // banner picture.
                if (entity == null || entity.getData() == null) {
                    break;
                }
                OnekeyShare oks = new OnekeyShare();
                // The share title reuses the author, year and name that initData has already
                // turned from null or empty into "".
                oks.setTitle(lotAuthor + " " + createYear + " " + lotName);
                // The link is built from the online base URL plus the spec id and lot id of the
                // loaded detail.
                String url = UrlUtils.online + "/#/syncLot?specId=" + entity.getData().getSpecId() + "&lotId=" + entity.getData().getLotId() + "&type=1";
                oks.setText("示例拍卖有限公司成立于1995年8月，是以经营中国文物艺术品为住的综合性拍卖公司，每年定期举办春季、秋季大型拍卖会，以及“示例”和线上拍卖会。");
                oks.setImageUrl(entity.getData().getVpicUrlsList().get(0).getUrl());
                oks.setUrl(url);
                oks.show(MobSDK.getContext());
                break;
            case R.id.ll_focus:
                // A logged-out user is sent to login and nothing else happens. The same guard
                // comes before like, deposit and bid.
                if (!LoginManager.getInstance().getUserEntity().isLogin()) {
                    IntentUtils.Login();
                    return;
                }

                if (!isfocus) {
                    // setContentView is called after show so that the custom layout replaces the
                    // content AlertDialog installs while it is being shown.
                    dialog.show();
                    dialog.setContentView(dialog_viw);
                } else {
                    removefollow();
                }
                break;
            case R.id.ll_favorite:
                if (!LoginManager.getInstance().getUserEntity().isLogin()) {
                    IntentUtils.Login();
                    return;
                }
                if (!isfavorite) {
                    addfavorite();
                } else {
                    removefavorite();
                }
                break;
            case R.id.bt_cancel:
                dialog.dismiss();
                addfollow("0", "2");
                break;
            case R.id.bt_confirm:
                dialog.dismiss();
                addfollow("1", "2");
                break;
            case R.id.txt_service:
                // Opens the customer-service chat page inside the app's file web view.
                Intent serviceIntent = new Intent(this, FileWebViewActivity.class);
                serviceIntent.putExtra("url", "https://kefu.easemob.com/webim/im.html?configId=YOUR_CONFIG_ID");
                startActivity(serviceIntent);
                break;
            case R.id.bt_jnbzj:
                if (!LoginManager.getInstance().getUserEntity().isLogin()) {
                    IntentUtils.Login();
                    return;
                }
                // Opens the deposit screen with the issync extra set to true.
                Intent it = new Intent(this, SubmitMarginActivity.class);
                it.putExtra("issync", true);
                startActivity(it);
                break;
            case R.id.bt_dlcj:
                if (!LoginManager.getInstance().getUserEntity().isLogin()) {
                    IntentUtils.Login();
                    return;
                }
                // A dlcjStatus of 0, meaning no balance reply yet, does not block the tap; only 2
                // does.
                if (dlcjStatus == 2) {
                    ToastUtils.getToast(this, "保证金不足");
                    return;
                }
                // The boolean in the reply's data decides the next step. true opens
                // SetAgentMoneyDialog2 for this auction, spec and lot. false shows the sign-number
                // dialog, which cannot be cancelled.
                AuctionDao.setSignNo("" + auctionId, new UIHandler() {
                    @Override
                    public void onSuccess(final Result rs) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject dataobj = new JSONObject(rs.getData().toString());
                                    boolean data = dataobj.optBoolean("data");
                                    if (data == true) {
                                        new SetAgentMoneyDialog2("" + auctionId, specId, lotid, AuctionDetailActivity.this).showdialog();
                                    } else {
                                        dialog2.show();
                                        dialog2.setContentView(dialog_view2);
                                        dialog2.setCancelable(false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Result result) {

                    }
                });
                break;
            case R.id.bt1:
                // Each choice stores its label as signnum, greys the backgrounds of all four and
                // then highlights itself, so exactly one background is red.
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
                // Sends auctionId and signnum. The dialog closes before the request, and the
                // server's msg is shown as a toast whatever its code.
                Map<String, String> map = new HashMap<>();
                map.put("auctionId", auctionId + "");
                map.put("signNo", signnum);
                AuctionDao.saveSignNum(map, new UIHandler() {
                    @Override
                    public void onSuccess(final Result rs) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject object = null;
                                try {
                                    object = new JSONObject(rs.getData().toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                showToast(object.optString("msg"));
                            }
                        });
                    }

                    @Override
                    public void onError(Result result) {

                    }
                });
                break;
            case R.id.cancel:
                dialog2.dismiss();
                break;
            case R.id.tv_pmxz:
                // The rule pages show text from the loaded detail, so they do nothing before it
                // arrives.
                if (entity != null && entity.getData() != null) {
                    Intent intent = new Intent(AuctionDetailActivity.this, TextWebViewActivity.class);
                    intent.putExtra("title", "拍卖须知");
                    intent.putExtra("info_Text", entity.getData().getAuctionNotice());
                    startActivity(intent);
                }
                break;
            case R.id.tv_bzjgz:
                if (entity != null && entity.getData() != null) {
                    Intent intent = new Intent(AuctionDetailActivity.this, TextWebViewActivity.class);
                    intent.putExtra("title", "保证金规则");
                    intent.putExtra("info_Text", entity.getData().getBondRule());
                    startActivity(intent);
                }
                break;
            case R.id.go_live:
                // Unlike the other login guards, this one opens LoginActivity directly.
                if (!LoginManager.getInstance().getUserEntity().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // The live screen gets the spec, the auction and the title extra this screen was
                // started with. specNum is sent as a string, while specId and auctionId stay ints.
                Intent liveIntent = new Intent(this, BroadZYTSActivity.class);
                liveIntent.putExtra("specId", specId);
                liveIntent.putExtra("specNum", "" + specNum);
                liveIntent.putExtra("islive", true);
                liveIntent.putExtra("auctionId", auctionId);
                liveIntent.putExtra("title", getIntent().getStringExtra("title"));
                startActivity(liveIntent);
                break;
            case R.id.tv_cjjt:
                if (entity != null && entity.getData() != null) {
                    Intent intent = new Intent(AuctionDetailActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "出价阶梯");
                    // The bid-ladder page is addressed by specId alone.
                    intent.putExtra("url", UrlUtils.online + "/#/ladder?specId=" + specId);
                    intent.putExtra("isrule", true);
                    startActivity(intent);
                }
                break;
            // The tabs render the loaded entity, so before the detail arrives a tap does nothing.
            case R.id.tv_ppxq:
                if (entity == null || entity.getData() == null) {
                    break;
                }
                status = 1;
                if (entity.getData().getLotDetail() != null) {
                    tv_ppxq_content.setText(Html.fromHtml(entity.getData().getLotDetail()));
                } else {
                    tv_ppxq_content.setText("暂无拍品详情");
                }
                // The underline view and the red text mark the selected tab, and the other tab
                // goes back to black text.
                v_ppxq.setVisibility(View.VISIBLE);
                v_pxbg.setVisibility(View.GONE);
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
        }
    }

    /**
     * Greys the backgrounds of the four sign-number choices before one of them is highlighted.
     */
    private void setBackGround() {
        bt1.setBackgroundColor(Color.parseColor("#dedede"));
        bt2.setBackgroundColor(Color.parseColor("#dedede"));
        bt3.setBackgroundColor(Color.parseColor("#dedede"));
        bt4.setBackgroundColor(Color.parseColor("#dedede"));
    }

    /**
     * Fetches the sign numbers available for auctionId, so initData calls it only after auctionId
     * is known. The JSON is parsed on the callback's own thread, and only the view updates run on
     * the UI thread.
     */
    private void getsignNumList() {
        AuctionDao.getSignNumList("" + auctionId, new UIHandler() {
            @Override
            public void onSuccess(Result result) throws Exception {
                JSONObject object = new JSONObject(result.getData().toString());
                JSONArray data = object.getJSONArray("data");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // With one to four entries, the first n buttons take the values in
                            // order and become visible.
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
                            // The first button is preselected, so confirm sends a number even when
                            // the user taps none.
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
            public void onError(Result result) {

            }
        });
    }

    /**
     * Loads one page of lots for the current specId. The page number and specId go to
     * getRightList as strings.
     */
    private void getRightList() {
        // Serves both the drawer-open handler and the two pull gestures. All of them set pageNo
        // before calling.
        AuctionDao.getRightList("" + pageNo, "" + specId, new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh spinner and the loading indicator close before parsing, so
                        // they stop even when the reply carries a non-zero code.
                        search_pulltorefresh.onRefreshComplete();
                        cancelLoading();
                        SearchAuctionRightListEntity entity = new Gson().fromJson(rs.getData().toString(), SearchAuctionRightListEntity.class);
                        if (entity.getCode() == 0) {
                            if (entity.getData() != null) {
                                // Page 1 swaps in the reply's list object, and later pages append
                                // to the current list. For example, a second page of 10 records
                                // after a first page of 10 gives 20 rows.
                                if (pageNo != 1) {
                                    list.addAll(entity.getData().getRecords());
                                } else {
                                    list.clear();
                                    list = entity.getData().getRecords();
                                }
                                adapter.notifyDataSetChanged();// 更新数据
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(Result result) {
                search_pulltorefresh.onRefreshComplete();
                cancelLoading();
            }
        });
    }

    /**
     * Pads to at least two digits: 5 becomes "05", while 12 and 123 stay as they are.
     */
    private String getTv(long time) {
        return time >= 10 ? time + "" : "0" + time;
    }

    /**
     * Schedules a TimerTask on mTimer that sends a message with what = 1 to handler, first at once
     * and then every 1000 ms. The task runs on the Timer's thread, and the Handler delivers the
     * message on the thread where initView created it.
     */
    private void startRun() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        mTimer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown loop and its Timer, so neither outlives the activity.
        handler.removeCallbacksAndMessages(null);
        mTimer.cancel();
        super.onDestroy();
    }

    /**
     * Subtracts one second and borrows from the larger units: 0 d 1 h 0 m 0 s becomes 0 d 0 h 59 m
     * 59 s. When every part is already 0, each borrow goes negative and the last check resets all
     * four parts to 0, so the count stays at zero.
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
                        // 倒计时结束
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
     * Draws the drawer's lots from the activity's list field. Each row shows the lot's state mark,
     * price, title and picture, and opens that lot's detail on a tap.
     */
    public class auctionAdapter extends BaseAdapter {
        private Context context;

        public auctionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the outer field on every call, so a list object replaced by getRightList is
            // picked up at the next notifyDataSetChanged.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated once and its child views are cached in a ViewHolder tag. Recycled
            // rows reuse those references instead of looking the views up again.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate((BaseActivity) context, R.layout.auction_detail_right_list, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
                holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                holder.type = (ImageView) convertView.findViewById(R.id.type);
                holder.type2 = (ImageView) convertView.findViewById(R.id.type2);
                holder.money_type = (TextView) convertView.findViewById(R.id.money_type);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // Row status 1 shows the starting price. Status 2 shows the current price, or the
                // starting price when the current one is 0. Status 3 shows the deal price times
                // 1.15 with the type2 mark, and status 4 shows the unsold text. Any other value
                // leaves what the recycled row showed before.
                if (list.get(position).getStatus() == 1) {//预展中
                    holder.type.setVisibility(View.GONE);
                    holder.type2.setVisibility(View.GONE);
                    holder.money_type.setText("起拍价 ");
                    holder.money.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(list.get(position).getStartPrice() + ""), false));
                } else if (list.get(position).getStatus() == 2) {//拍卖中
                    holder.type.setVisibility(View.VISIBLE);
                    holder.type2.setVisibility(View.GONE);

                    if (list.get(position).getCurrentPrice() == 0) {
                        holder.money_type.setText("当前价 ");
                        holder.money.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(list.get(position).getStartPrice() + ""), false));
                    } else {
                        holder.money_type.setText("当前价 ");
                        holder.money.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(list.get(position).getCurrentPrice() + ""), false));
                    }

                } else if (list.get(position).getStatus() == 3) {//已成交
                    holder.type.setVisibility(View.GONE);
                    holder.type2.setVisibility(View.VISIBLE);
                    holder.money_type.setText("成交价 ");
                    // dealPrice is parsed with Integer.valueOf before the multiple, so a
                    // non-numeric value throws and the catch below skips the rest of this row.
                    holder.money.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2((Integer.valueOf(list.get(position).getDealPrice()) * 1.15) + ""), false));
                } else if (list.get(position).getStatus() == 4) {//未成交
                    holder.type.setVisibility(View.GONE);
                    holder.type2.setVisibility(View.VISIBLE);
                    holder.money_type.setText("未成交");
                    holder.money.setText("");
                }

                String lotAuthor = list.get(position).getLotAuthor();
                String lotName = list.get(position).getLotName();
                String createYear = list.get(position).getCreateYear();
                // Null parts become "", so the row title never shows "null".
                if (lotAuthor == null) {
                    lotAuthor = "";
                }
                if (createYear == null) {
                    createYear = "";
                }
                if (lotName == null) {
                    lotName = "";
                }
                if (list.get(position).getFeaturesExit() == 1) {
                    holder.txt_title.setText("*LOT " + list.get(position).getLotNum() + " " + lotAuthor + " " + createYear + " " + lotName);
                } else {
                    holder.txt_title.setText("LOT " + list.get(position).getLotNum() + " " + lotAuthor + " " + createYear + " " + lotName);
                }
                holder.txt_content.setText(list.get(position).getLotName());

                // Row pictures go through Universal Image Loader with a grey placeholder, while
                // the banner uses Glide.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(list.get(position).getMediumUrl(), holder.img, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));

                // The listener is set on every bind because a recycled row must open the lot at
                // its new position. finish() makes the new detail screen replace this one instead
                // of stacking on top of it.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AuctionDetailActivity.this, AuctionDetailActivity.class);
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

        /**
         * Caches a row's child views. type and type2 are the two state marks that the row's status
         * shows or hides.
         */
        private class ViewHolder {
            private ImageView img;
            private TextView txt_title;
            private TextView txt_content;
            private TextView money;
            private TextView money_type;
            private ImageView type;
            private ImageView type2;
        }

    }

}

package com.example.auctionhouse.act;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import cn.app.VideoService;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.auctionhouse.Adapter.NewsFragmentAdapter;
import com.example.auctionhouse.R;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.dao.AuctionDao;
import com.example.auctionhouse.dao.FavoriteDao;
import com.example.auctionhouse.dao.PayDao;
import com.example.auctionhouse.dao.SpecDetailDao;
import com.example.auctionhouse.entity.SpecDetailEntity2;
import com.example.auctionhouse.entity.XeMoneyEntity;
import com.example.auctionhouse.fragment.SpecDetailfragment2;
import com.example.auctionhouse.fragment.SpecDetailfragment3;
import com.example.auctionhouse.utils.Dialoginterface;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.NoDoubleClickListener;
import com.example.auctionhouse.utils.RongLoginUtils;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.UrlUtils;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.SetAgentMoneyDialog3;
import com.example.auctionhouse.view.SpecViewPager;
import com.example.auctionhouse.view.layout.AllDialogView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;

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
 * Acts as the click listener for the views registered with setOnClickListener(this) in init; views
 * that need login checks, mode checks or debouncing get anonymous listeners instead, and those
 * never reach onClick.
 */
public class SpecDetailActivity2 extends BaseActivity implements View.OnClickListener {
    private ImageButton fanhui_img, share;
    private ImageView bigimg, img_favorite, img_focus, search, img_close;
    private TextView state, spec_name, browsenum, txt_focus, tv_yjp, txt_favorite, tv_zcbzj, txt_close, text_bili,
            tv_jpsj, txt_service;
    private TextView type1, type2, type3, rule1, rule2, rule3;
    private Button btn_ok, auto_auction, agent_auction;
    /**
     * Parsed detail response, assigned in getSpecDetail's UI callback. It stays null until that
     * request returns, which is why the rule links in onClick test it before use.
     */
    private SpecDetailEntity2 entity;
    /**
     * Both come from intent extras. init tests islot before islive, so if both are true the lot
     * layout is used, while getmoney and setSignNo also look at islive on their own.
     */
    private boolean islot = false, islive = false;
    private LinearLayout ll_close, ll_auction, ll_favorite, ll_focus, ll_djs;
    private RelativeLayout go_live;
    private View dialog_viw, dialog_view2;
    private Button bt_cancel, bt_confirm, bt1, bt2, bt3, bt4, confirm, cancel;
    private LinearLayout ll1, ll2;
    /**
     * These mirror the server's follow and favorite state, loaded by getstatus and changed only
     * after a code 0 reply. The click handlers read them to choose between the add and remove
     * requests.
     */
    private boolean isfavorite = false, isfocus = false;
    /**
     * Sign number currently chosen in dialog2. It is empty until getsignNumList preselects bt1 or
     * the user taps one of the four buttons, and the confirm button sends it as is.
     */
    private String signnum = "";
    /**
     * Filled by getLiveAddress. start_live treats an empty string and the literal text "null" as
     * no address.
     */
    private String liveAddress = "";
    /**
     * usermoney is the available balance from getmoney, and a value above 0 enables bidding and
     * the sign-number check. id is the "id" extra, sent as the target id for follow and favorite
     * calls and used in the share link.
     */
    private int usermoney = 0, id;
    /**
     * Static, so these point at the views of the most recently created instance and outlive it
     * until another instance replaces them.
     */
    public static TextView txt1, txt2, auction_title;
    private View specview, lotview;
    private SpecViewPager my_viewpager;
    private EditText search_edit;
    private NestedScrollView scrollView;
    /**
     * Natural height of ll1 plus ll2, recomputed on every scroll. It is the scroll offset past
     * which the sticky header abl_head is shown.
     */
    int height;
    private SpecDetailfragment3 fragment1;
    private SpecDetailfragment2 fragment2;
    private NewsFragmentAdapter adapter;
    private List<Fragment> fragmentList;
    /**
     * Static and only read in this class. When true, getmoney also runs the sign-number check
     * outside live mode.
     */
    public static boolean isshow = false;
    /**
     * Static toggle flipped by ll_close; because it is static, its value carries over to the next
     * instance of this activity in the same process.
     */
    public static boolean isopen = true;
    /**
     * Live status from the detail response; only the value 1 shows go_live.
     */
    int liveStatus;
    /**
     * Display mode toggled by type3, always either 1 or 2.
     */
    private int type = 1;
    /**
     * Direction flags for the type1 and type2 sort labels, flipped on every tap of the matching
     * label.
     */
    private boolean tulu = false;
    private boolean gujia = false;
    private AppBarLayout abl_head;
    private AlertDialog dialog, dialog2;
    /**
     * Next page number passed to fragment1.getLotList when the scroll view reaches its bottom. It
     * starts at 2, and onDestroy puts it back to 2 because the static value would otherwise carry
     * over to the next instance.
     */
    public static int current = 2;
    public static Button start_live;
    /**
     * Countdown parts set from countDown in getSpecDetail and decremented once a second by
     * computeTime.
     */
    private long mDay, mHour, mMin, mSecond;
    private TextView mDays_Tv, mHours_Tv, mMinutes_Tv, mSeconds_Tv;
    /**
     * Timer cancelled by the countdown loop once all parts reach zero; startRun schedules its task
     * on it.
     */
    private Timer mTimer;
    /**
     * Created on the main thread in init, so posted runnables run on the UI thread. It drives the
     * countdown loop, and onDestroy clears it.
     */
    private Handler handler;
    /**
     * Seconds left in the session as sent in the detail response; 0 hides the countdown row.
     */
    private int countDown;
    /**
     * Static values taken from the intent. auctionId is the string form used by the sign-number,
     * bid and save calls.
     */
    public static String specNum;
    public static String auctionId;
    /**
     * detailAuctionId is the int auction id from the detail response, used only by go_live; specId
     * is the "specId" extra that keys the detail and live-address requests.
     */
    private int detailAuctionId,specId;
    /**
     * Set in onServiceConnected and null before the binding completes.
     */
    private VideoService mVideoService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spec_detail_layout2);
        // Keeps the screen on for as long as this window is shown, so the countdown and live view
        // stay visible without the device sleeping.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Everything else happens in init, which expects setContentView to have run first so that
        // every findViewById finds its view.
        init();
    }

    /**
     * The order inside matters: the intent extras are read before the five requests at the end,
     * because those requests use specId, auctionId, id and islot. Listeners are attached before
     * any response can arrive.
     */
    private void init() {
        btn_ok = findViewById(R.id.btn_ok);
        fanhui_img = findViewById(R.id.fanhui_img);
        ll_auction = findViewById(R.id.ll_auction);
        agent_auction = findViewById(R.id.agent_auction);
        auto_auction = findViewById(R.id.auto_auction);
        go_live = findViewById(R.id.go_live);
        ll_favorite = findViewById(R.id.ll_favorite);
        ll_focus = findViewById(R.id.ll_focus);
        img_favorite = findViewById(R.id.img_favorite);
        img_focus = findViewById(R.id.img_focus);
        ll_close = findViewById(R.id.ll_close);
        txt_focus = findViewById(R.id.txt_focus);
        tv_yjp = findViewById(R.id.tv_yjp);
        txt_favorite = findViewById(R.id.txt_favorite);
        start_live = findViewById(R.id.start_live);
        txt_service = findViewById(R.id.txt_service);
        auction_title = findViewById(R.id.auction_title);
        img_close = findViewById(R.id.img_close);
        txt_close = findViewById(R.id.txt_close);
        share = findViewById(R.id.share);
        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        lotview = findViewById(R.id.lot_view);
        specview = findViewById(R.id.spec_view);
        my_viewpager = findViewById(R.id.spec_viewpager);
        bigimg = findViewById(R.id.big_img);
        state = findViewById(R.id.state);
        spec_name = findViewById(R.id.spec_name);
        browsenum = findViewById(R.id.browsenum);
        scrollView = findViewById(R.id.scrollView);
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        abl_head = findViewById(R.id.abl_head);
        search_edit = findViewById(R.id.search_edit);
        search = findViewById(R.id.search);
        type1 = findViewById(R.id.type1);
        type2 = findViewById(R.id.type2);
        type3 = findViewById(R.id.type3);
        rule1 = findViewById(R.id.rule1);
        rule2 = findViewById(R.id.rule2);
        rule3 = findViewById(R.id.rule3);
        text_bili = findViewById(R.id.text_bili);
        tv_jpsj = findViewById(R.id.tv_jpsj);
        tv_zcbzj = findViewById(R.id.tv_zcbzj);
        // Created before the countdown runnable is posted, because that runnable may cancel it on
        // its first tick.
        mTimer = new Timer();
        mDays_Tv = findViewById(R.id.days_tv);
        mHours_Tv = findViewById(R.id.hours_tv);
        mMinutes_Tv = findViewById(R.id.minutes_tv);
        mSeconds_Tv = findViewById(R.id.seconds_tv);
        ll_djs = findViewById(R.id.ll_djs);
        handler = new Handler();
        // Self-reposting one-second loop. It runs its first tick as soon as the main thread is
        // free, which is usually before the detail arrives. With all parts still 0, computeTime
        // borrows down to -1 and then clamps everything back to 0, so the row reads 00 00 00 00
        // until getSpecDetail sets real values.
        handler.post(new Runnable() {
            @Override
            public void run() {
                computeTime();
                mDays_Tv.setText(getTv(mDay));
                mHours_Tv.setText(getTv(mHour));
                mMinutes_Tv.setText(getTv(mMin));
                mSeconds_Tv.setText(getTv(mSecond));
                // Only cancels mTimer; the runnable keeps reposting itself, and computeTime keeps
                // every part clamped at zero, so the display stays at all zeros.
                if (mSecond == 0 && mDay == 0 && mHour == 0 && mMin == 0) {
                    mTimer.cancel();
                }
                // Reschedules this same runnable, so the loop continues until onDestroy removes
                // all of handler's callbacks.
                handler.postDelayed(this, 1000);
            }
        });

        // Follow dialog. onClick calls setContentView only after show(), when the dialog's window
        // exists, so the inflated dialog_viw replaces the default alert content.
        dialog = new AlertDialog.Builder(this).create();
        dialog_viw = getLayoutInflater().inflate(R.layout.dialog_follow, null);
        bt_cancel = dialog_viw.findViewById(R.id.bt_cancel);
        bt_confirm = dialog_viw.findViewById(R.id.bt_confirm);
        // Not cancelable, so only bt_cancel or bt_confirm closes it, and both of them send a
        // follow request.
        dialog.setCancelable(false);

        // Sign-number dialog. Its four choice buttons are filled and made visible by
        // getsignNumList, and confirm and cancel both dismiss it.
        dialog2 = new AlertDialog.Builder(this).create();
        dialog_view2 = getLayoutInflater().inflate(R.layout.setsignnum_layout, null);
        bt1 = dialog_view2.findViewById(R.id.bt1);
        bt2 = dialog_view2.findViewById(R.id.bt2);
        bt3 = dialog_view2.findViewById(R.id.bt3);
        bt4 = dialog_view2.findViewById(R.id.bt4);
        confirm = dialog_view2.findViewById(R.id.confirm);
        cancel = dialog_view2.findViewById(R.id.cancel);

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Measured with UNSPECIFIED specs, so this is the natural content height of the
                // two top blocks, not the height they were laid out with.
                height = getViewHeight(ll1, true) + getViewHeight(ll2, true);
                // load the next page of lots when scrolled to the bottom
                if (scrollView.getChildAt(0).getMeasuredHeight() == scrollView.getScrollY() + scrollView.getHeight()) {
                    // Each time the bottom is reached, page current is requested and the counter
                    // moves on; for example the first hit asks for page 2 and leaves current at 3.
                    // If the bottom is hit again before new items lengthen the content, the next
                    // page is requested as well.
                    fragment1.getLotList(current);
                    current++;
                }
                // The header appears only once the scroll passes the two top blocks. With ll1 at
                // 300 px and ll2 at 200 px, it shows at scrollY 501 and hides again at 500 or
                // less.
                if (scrollY > height) {
                    abl_head.setVisibility(View.VISIBLE);
                } else {
                    abl_head.setVisibility(View.GONE);
                }
            }
        });

        // All of these route to the switch in onClick, which tells them apart by view id.
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        fanhui_img.setOnClickListener(this);
        ll_focus.setOnClickListener(this);
        ll_favorite.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        start_live.setOnClickListener(this);
        txt_service.setOnClickListener(this);
        txt1.setOnClickListener(this);
        txt2.setOnClickListener(this);
        search.setOnClickListener(this);
        type1.setOnClickListener(this);
        type2.setOnClickListener(this);
        type3.setOnClickListener(this);
        rule1.setOnClickListener(this);
        rule2.setOnClickListener(this);
        rule3.setOnClickListener(this);
        fragmentList = new ArrayList<>();
        // Reads the "specId" extra directly because the specId field is not assigned until later
        // in init.
        fragment1 = new SpecDetailfragment3(getIntent().getIntExtra("specId", 0));
        fragment2 = new SpecDetailfragment2();
        // The order fixes the pager indexes: 0 is the lot list (fragment1) and 1 is the detail
        // page (fragment2). The txt1 and txt2 tabs rely on this in onClick.
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        adapter = new NewsFragmentAdapter(getSupportFragmentManager(), fragmentList);
        my_viewpager.setAdapter(adapter);

        // Debounced toggle that switches bidding off or on. Turning it off greys both bid buttons
        // and makes them neither enabled nor clickable, and turning it on restores the red colour
        // and both flags. isopen records which state is shown.
        ll_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (isopen) {
                    agent_auction.setBackgroundColor(Color.parseColor("#e0e0e0"));
                    auto_auction.setBackgroundColor(Color.parseColor("#e0e0e0"));
                    img_close.setBackgroundResource(R.drawable.open);
                    txt_close.setText("开启出价");
                    auto_auction.setEnabled(false);
                    auto_auction.setClickable(false);
                    agent_auction.setClickable(false);
                    agent_auction.setEnabled(false);
                    isopen = false;
                } else {
                    agent_auction.setBackgroundColor(Color.parseColor("#be0d23"));
                    auto_auction.setBackgroundColor(Color.parseColor("#be0d23"));
                    img_close.setBackgroundResource(R.drawable.close);
                    txt_close.setText("关闭出价");
                    auto_auction.setEnabled(true);
                    auto_auction.setClickable(true);
                    agent_auction.setClickable(true);
                    agent_auction.setEnabled(true);
                    isopen = true;
                }
            }
        });

        // id keys the follow, favorite and share calls. The boolean extras default to false, which
        // leads to the plain session layout below.
        id = getIntent().getIntExtra("id", 0);
        islot = getIntent().getBooleanExtra("islot", false);
        islive = getIntent().getBooleanExtra("islive", false);
        specId = getIntent().getIntExtra("specId", 0);
        specNum = getIntent().getStringExtra("specNum");
        auctionId = getIntent().getStringExtra("auctionId");
        String title = getIntent().getStringExtra("title");
        // The title label keeps its layout text when no "title" extra is passed.
        if (title != null) {
            auction_title.setText(title);
        }

        // Three layouts: lot mode shows the bid bar and share; live mode shows the live and close
        // controls and hides favorite, follow and go_live; otherwise only btn_ok and share are
        // shown, and btn_ok scrolls to the lot list.
        if (islot) {
            btn_ok.setVisibility(View.GONE);
            ll_auction.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
        } else if (islive) {
            start_live.setVisibility(View.VISIBLE);
            share.setVisibility(View.GONE);
            btn_ok.setVisibility(View.GONE);
            ll_auction.setVisibility(View.VISIBLE);
            ll_close.setVisibility(View.VISIBLE);
            ll_favorite.setVisibility(View.GONE);
            ll_focus.setVisibility(View.GONE);
            go_live.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the agent button's space in the bar. getmoney may
            // still switch the whole bar off when the balance is 0.
            agent_auction.setVisibility(View.INVISIBLE);

            AllDialogView dialogView = new AllDialogView(3,this);
            dialogView.showdialog();
            // Both callbacks only dismiss the dialog; the null checks test a captured local, which
            // is assigned before this call.
            dialogView.setdata(new Dialoginterface() {
                @Override
                public void confirm() {
                    if (dialogView != null){
                        dialogView.dissmisslog();
                    }
                }

                @Override
                public void cancel() {
                    if (dialogView != null){
                        dialogView.dissmisslog();
                    }
                }
            });

            // Run only in live mode, after the notice dialog has been shown.
            RongLoginUtils.initrong();
        } else {
            share.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.VISIBLE);
            ll_auction.setVisibility(View.GONE);
        }

        // Builds the share sheet when tapped. title is the intent extra captured from init and can
        // be null.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnekeyShare oks = new OnekeyShare();
                oks.setTitle(title);
                String url;
                // Lot mode links with both specId and lotId = id; otherwise the intent id goes in
                // the specId parameter.
                if (islot) {
                    url = UrlUtils.online + "/#/syncLot?" +"specId="+specId+"&lotId="+id+"&type=1";
                } else {
                    url = UrlUtils.online + "/#/syncSpecial?specId="+ id+"&type=1";

                }
                oks.setText("样本艺术集团成立于1995年8月，是以经营中国文物艺术品为住的综合性拍卖公司，每年定期举办春季、秋季大型拍卖会，以及“良辰”和线上拍卖会。");
                oks.setImageUrl("https://i.loli.net/2020/09/19/EfjnwF8YRuAX1da.png");
                oks.setUrl(url);

                //启动分享
                oks.show(MobSDK.getContext());
            }
        });

        // Gate order: not logged in leads to LoginActivity; userState 0 or 3 leads to
        // ChoiceCradTypeActivity; 1 shows a toast saying real-name verification has not passed;
        // any other state proceeds to the mode-specific action.
        agent_auction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginManager.getInstance().getUserEntity().isLogin()) {
                    startActivity(new Intent(SpecDetailActivity2.this, LoginActivity.class));
                } else if (LoginManager.getInstance().getUserEntity().getUserState() == 0 || LoginManager.getInstance().getUserEntity().getUserState() == 3) {
                    startActivity(new Intent(SpecDetailActivity2.this, ChoiceCradTypeActivity.class));
                } else if (LoginManager.getInstance().getUserEntity().getUserState() == 1) {
                    showToast("您还未通过实名认证");
                } else {
                    if (islot) {
                        // In lot mode the server is asked about the sign number before any bid
                        // dialog opens.
                        AuctionDao.setSignNo(auctionId, new UIHandler() {
                            @Override
                            public void onSuccess(Result rs) throws Exception {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject object = new JSONObject(rs.getData().toString());
                                            // optBoolean yields false when "data" is missing or
                                            // not a boolean, so a missing value opens the
                                            // sign-number dialog instead of the amount dialog.
                                            boolean isFull = object.optBoolean("data");
                                            if (isFull == true) {
                                                // A true "data" opens the agent amount dialog with
                                                // the string auction id, specId and the intent id.
                                                new SetAgentMoneyDialog3(auctionId, specId,id, SpecDetailActivity2.this).showdialog();
                                            } else {
                                                // setContentView comes after show(), the same way as
                                                // with the follow dialog, so the custom layout
                                                // replaces the default content.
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
                    } else if (islive) {
                        // On the live path, the agent button submits with bid type 1, which sends
                        // pushPriceIsHalf = true.
                        submitPrice(1);
                    }
                }
            }
        });

        go_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().getUserEntity().isLogin()) {
                    Intent intent = new Intent(SpecDetailActivity2.this, BroadZYTSActivity.class);
                    intent.putExtra("specId", specId);
                    intent.putExtra("specNum", specNum);
                    intent.putExtra("islive", true);
                    // detailAuctionId is the int taken from the detail response, not the static
                    // string auctionId from the intent. It stays 0 until getSpecDetail has succeeded.
                    intent.putExtra("auctionId", detailAuctionId);
                    intent.putExtra("title", getIntent().getStringExtra("title"));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(SpecDetailActivity2.this, LoginActivity.class));
                }
            }
        });

        // In lot mode only login is checked, and the tap opens SubmitMarginActivity with issync
        // set. In the other modes the userState gates from the agent button apply, and a bid goes
        // out with bid type 2, so pushPriceIsHalf is false.
        auto_auction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().getUserEntity().isLogin()) {
                    if (islot) {
                        Intent intent = new Intent(SpecDetailActivity2.this, SubmitMarginActivity.class);
                        intent.putExtra("issync", true);
                        startActivity(intent);
                    } else {
                        if (LoginManager.getInstance().getUserEntity().getUserState() == 0 || LoginManager.getInstance().getUserEntity().getUserState() == 3) {
                            startActivity(new Intent(SpecDetailActivity2.this, ChoiceCradTypeActivity.class));
                        } else if (LoginManager.getInstance().getUserEntity().getUserState() == 1) {
                            showToast("您还未通过实名认证");
                        } else {
                            submitPrice(2);
                        }
                    }
                } else {
                    startActivity(new Intent(SpecDetailActivity2.this, LoginActivity.class));
                }
            }
        });
        // These requests run independently, and each callback writes only its own fields. getmoney
        // runs again in onResume, so on first launch the balance is requested twice.
        getSpecDetail();
        getmoney();
        getstatus();
        getsignNumList();
        getLiveAddress();

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same height as the header threshold in the scroll listener. Scrolling to exactly
                // this offset does not pass the scrollY > height test, so the header stays hidden
                // until the user scrolls a little further.
                int offset = getViewHeight(ll1, true) + getViewHeight(ll2, true);
                scrollView.scrollTo(0, offset);
            }
        });

        // BIND_AUTO_CREATE starts the service if needed. mVideoService is usable only after
        // onServiceConnected, and onDestroy unbinds.
        bindService(new Intent(this, VideoService.class), mServiceConnectin,
                Service.BIND_AUTO_CREATE);

    }

    private ServiceConnection mServiceConnectin = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The IBinder must be VideoService.MyBinder for this cast; getBinder returns the
            // service instance used by start_live and onPause.
            mVideoService = ((VideoService.MyBinder) service).getBinder();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Fills the header from the detail response. Nothing is shown unless code is 0 and data is
     * present, and any exception in the UI block, including a null status, is caught and logged,
     * which leaves the rest of the views unchanged.
     */
    private void getSpecDetail() {
        SpecDetailDao.getSpecDetail(specId, new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            entity = new Gson().fromJson(rs.getData().toString(), SpecDetailEntity2.class);
                            int code = entity.getCode();
                            if (code == 0 && entity.getData() != null) {
                                //显示专场详情

                                ImageLoader.getInstance().displayImage(entity.getData().getHfileIds(), bigimg, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                                // Only liveStatus 1 reveals the entry to the live screen; any
                                // other value hides it.
                                liveStatus = entity.getData().getLiveStatus();
                                if (liveStatus != 1) {
                                    go_live.setVisibility(View.GONE);
                                } else {
                                    go_live.setVisibility(View.VISIBLE);
                                }

                                // Saved for go_live, which sends this int rather than the static
                                // string auctionId.
                                detailAuctionId = entity.getData().getAuctionId();
                                // Status "1" and "2" both enable btn_ok, and any other value,
                                // including an unknown one, is treated as ended: btn_ok is greyed
                                // and no longer clickable, and the countdown row is hidden.
                                if (entity.getData().getStatus().equals("1")) {
                                    state.setText("预展中");
                                    tv_yjp.setVisibility(View.GONE);
                                    btn_ok.setBackground(getDrawable(R.color.color_BE0D23));
                                    btn_ok.setClickable(true);
                                    btn_ok.setText("进场参拍");
                                } else if(entity.getData().getStatus().equals("2")) {
                                    state.setText("拍卖中");
                                    btn_ok.setBackground(getDrawable(R.color.color_BE0D23));
                                    btn_ok.setClickable(true);
                                    btn_ok.setText("进场参拍");
                                    // No time left: the lots are being closed.
                                    if(entity.getData().getCountDown() == 0){
                                        ll_djs.setVisibility(View.GONE);
                                        tv_yjp.setVisibility(View.VISIBLE);
                                        tv_yjp.setText("结拍中");
                                    }
                                } else {
                                    state.setText("已结束");
                                    ll_djs.setVisibility(View.GONE);
                                    tv_yjp.setVisibility(View.VISIBLE);
                                    tv_yjp.setText("已结束");
                                    btn_ok.setText("已结束");
                                    btn_ok.setBackground(getDrawable(R.color.lightgray));
                                    btn_ok.setClickable(false);
                                }
                                // Shows the end time from the response as text; it is not used in
                                // the countdown, which uses countDown.
                                tv_jpsj.setText("结拍时间:"+entity.getData().getEndTime());
                                countDown = entity.getData().getCountDown();
                                // Hides the countdown row for any status when no time is left,
                                // repeating the hide done in the "2" branch.
                                if (countDown == 0){
                                    ll_djs.setVisibility(View.GONE);
                                }

                                // The 1000L literal makes the product a long. With int arithmetic,
                                // a countDown above about 2,147,483 seconds (roughly 24.8 days)
                                // would overflow.
                                long times = countDown *1000L;
                                // Splits milliseconds into parts by repeated subtraction. For
                                // countDown 90061: times 90,061,000, mDay 1, mHour 1, mMin 1,
                                // mSecond 1. Because the loop decrements before it displays, the
                                // next tick shows 01 01 01 00.
                                mDay = times / (1000 * 60 * 60 * 24);
                                mHour = (times - mDay * (1000 * 60 * 60 * 24))
                                        / (1000 * 60 * 60);
                                mMin = (times - mDay * (1000 * 60 * 60 * 24) - mHour
                                        * (1000 * 60 * 60))
                                        / (1000 * 60);
                                mSecond = (times - mDay * (1000 * 60 * 60 * 24) - mHour
                                        * (1000 * 60 * 60) - mMin * (1000 * 60))
                                        / 1000;

                                tv_zcbzj.setText("专场保证金:" + entity.getData().getSepecDepositVal());
                                spec_name.setText(entity.getData().getSpecName());
                                browsenum.setText("围观人数 " + entity.getData().getBrowseNum());
                                text_bili.setText("佣金：" + entity.getData().getDefaultCommRatio() + "% （" + entity.getData().getCommDays() + "天内支付佣金" + entity.getData().getCommRatio() + "%）");
                                // Hands the detail list to the second pager page. fragment2 is
                                // created in init before this request is sent, so it is never null
                                // here.
                                fragment2.setData(entity.getData().getSpecDetails());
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
     * Stores the live address for start_live. optString returns an empty string when "data" is
     * missing, and start_live checks for that. This callback only writes the field and touches no
     * views.
     */
    private void getLiveAddress() {
        AuctionDao.getliveaddress(specId+"", new UIHandler() {
            @Override
            public void onSuccess(Result result) throws Exception {
                JSONObject json = new JSONObject(result.getData().toString());
                liveAddress = json.optString("data");
            }

            @Override
            public void onError(Result result) {

            }
        });
    }

    /**
     * Settings.canDrawOverlays and the runtime overlay permission exist only from API 23 (M), so
     * start_live checks the version first.
     */
    private boolean isBuildVersionGreaterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id for every view registered with this in init.
        switch (v.getId()) {
            case R.id.fanhui_img:
                finish();
                break;
            case R.id.type1:
                // setText resets both sort labels and colours first, so only the tapped sort label
                // ends up highlighted.
                setText();
                type1.setTextColor(Color.parseColor("#be0d23"));
                if (tulu == false) {
                    // The label alternates on each tap, driven by tulu, and fragment1.setType1 is
                    // called on every tap whichever label is shown.
                    type1.setText("图录号大-小");
                    tulu = true;
                } else {
                    type1.setText("图录号小-大");
                    tulu = false;
                }
                fragment1.setType1();
                break;
            case R.id.type2:
                setText();
                type2.setTextColor(Color.parseColor("#be0d23"));
                // Same alternation as type1, driven by gujia; fragment1.setType2 is called each
                // time.
                if (gujia == false) {
                    type2.setText("估价高-低");
                    gujia = true;
                } else {
                    type2.setText("估价低-高");
                    gujia = false;
                }
                fragment1.setType2();
                break;
            case R.id.type3:
                // Flips type between 1 and 2 and relabels the button to match before telling
                // fragment1 to switch its display.
                if (type == 1) {
                    type = 2;
                    type3.setText("列表");
                } else {
                    type = 1;
                    type3.setText("大图");
                }
                fragment1.settype3();
                break;
            case R.id.rule1:
                // entity is null until the detail request succeeds; until then these links do
                // nothing.
                if (entity != null && entity.getData() != null) {
                    Intent intent1 = new Intent(SpecDetailActivity2.this, WebViewActivity.class);
                    intent1.putExtra("title", entity.getData().getSpecName());
                    intent1.putExtra("url", entity.getData().getLotPdfUrl());
                    startActivity(intent1);
                }
                break;
            case R.id.rule2:
                if (entity != null && entity.getData() != null) {
                    Intent intent2 = new Intent(SpecDetailActivity2.this, TextWebViewActivity.class);
                    intent2.putExtra("title", "拍卖须知");
                    intent2.putExtra("info_Text", entity.getData().getAuctionNotice());
                    startActivity(intent2);
                }
                break;
            case R.id.rule3:
                if (entity != null && entity.getData() != null) {
                    Intent intent3 = new Intent(SpecDetailActivity2.this, TextWebViewActivity.class);
                    intent3.putExtra("title", "保证金规则");
                    intent3.putExtra("info_Text", entity.getData().getBondRule());
                    startActivity(intent3);
                }
                break;
            case R.id.txt_service:
                // Opens a fixed web chat page in FileWebViewActivity; the page does not depend on
                // this session's data.
                Intent intent = new Intent(SpecDetailActivity2.this, FileWebViewActivity.class);
                intent.putExtra("url", "https://kefu.easemob.com/webim/im.html?configId=YOUR_CONFIG_ID");
                startActivity(intent);
                break;
            case R.id.txt1:
                // Selects pager page 0 and moves the tab underline to the first tab; txt2 does the
                // reverse for page 1.
                my_viewpager.setCurrentItem(0);
                lotview.setVisibility(View.VISIBLE);
                specview.setVisibility(View.INVISIBLE);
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
            case R.id.search:
                // Sends the raw field text, which may be empty, to the lot list fragment.
                fragment1.search(search_edit.getText().toString());
                break;
            case R.id.ll_focus:
                // Following goes through the dialog, whose two buttons both call addfollow and
                // differ only in the flag sent. Unfollowing skips the dialog.
                if (isfocus == false) {
                    dialog.show();
                    dialog.setContentView(dialog_viw);
                } else {
                    removefollow();
                }
                break;
            case R.id.bt_cancel:
                dialog.dismiss();
                // Flag "0" for bt_cancel and "1" for bt_confirm; the target type is "2" in lot
                // mode and "1" otherwise, the same pair used by every follow and favorite call.
                addfollow("0", islot ? "2" : "1");
                break;
            case R.id.bt_confirm:
                dialog.dismiss();
                addfollow("1", islot ? "2" : "1");
                break;
            case R.id.confirm:
                dialog2.dismiss();
                // Sends the chosen sign number for the static auctionId. signnum is still empty if
                // no number list has loaded and nothing was tapped.
                Map<String, String> map = new HashMap<>();
                map.put("auctionId", auctionId);
                map.put("signNo", signnum);
                AuctionDao.saveSignNum(map, new UIHandler() {
                    @Override
                    public void onSuccess(Result rs) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject object = null;
                                try {
                                    object = new JSONObject(rs.getData().toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The server's "msg" is shown whatever the reply code is.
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
                // Dismisses without saving; signnum keeps the last selection.
                dialog2.dismiss();
                break;
            case R.id.bt1:
                // Each choice button stores its own text as signnum. setBackGround then greys all
                // four backgrounds before the tapped one is painted red with white text.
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
            case R.id.start_live:
                // Without overlay permission on API 23 and above, the user is sent to the system
                // settings page and the tap ends here; after granting, the button must be tapped
                // again.
                if (isBuildVersionGreaterM() && !Settings.canDrawOverlays(this)) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                    return;
                } else {
                    // Only in live mode and only while no video window is open, so repeated taps
                    // do not add a second video.
                    if (islive&&!mVideoService.isOpen()) {
                        if (liveAddress == null || "".equals(liveAddress) || "null".equals(liveAddress)) {
                            showToast("暂无直播地址");
                        } else {
                            // The button is hidden once the video is added; the only other place
                            // that shows it is the live-mode branch in init.
                            start_live.setVisibility(View.GONE);
                            mVideoService.addData(this,liveAddress);
                        }
                    }
                }
                break;
            case R.id.ll_favorite:
                // Chooses add or remove from the cached flag that getstatus and the earlier
                // replies keep up to date.
                if (isfavorite == false) {
                    addfavorite();
                } else {
                    removefavorite();
                }
                break;

        }
    }

    /**
     * Resets both sort labels to their default text and grey colour; called before one of them is
     * highlighted.
     */
    private void setText() {
        type1.setTextColor(Color.parseColor("#333333"));
        type2.setTextColor(Color.parseColor("#333333"));
        type1.setText("图录号小-大");
        type2.setText("估价低-高");
    }

    /**
     * Greys the four sign-number backgrounds; the caller then paints the chosen one.
     */
    private void setBackGround() {
        bt1.setBackgroundColor(Color.parseColor("#dedede"));
        bt2.setBackgroundColor(Color.parseColor("#dedede"));
        bt3.setBackgroundColor(Color.parseColor("#dedede"));
        bt4.setBackgroundColor(Color.parseColor("#dedede"));
    }

    /**
     * Loads follow and favorite state for the target type ("2" for a lot, "1" otherwise) and the
     * intent id.
     */
    private void getstatus() {
        FavoriteDao.getfollowstatus(islot ? "2" : "1", id + "", new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(rs.getData().toString());
                            // "data" holds a nested JSON object, so it is read as a string and
                            // parsed a second time. fav and follow default to false when missing.
                            String data = object.optString("data");
                            JSONObject object1 = new JSONObject(data);
                            boolean fav = object1.optBoolean("fav");
                            boolean follow = object1.optBoolean("follow");
                            isfavorite = fav;
                            isfocus = follow;
                            if (isfocus == true) {
                                img_focus.setBackgroundResource(R.drawable.guanzhu_hong);
                                txt_focus.setText("已关注");
                            } else {
                                img_focus.setBackgroundResource(R.drawable.guanzhu_hei);
                                txt_focus.setText("关注");
                            }
                            // Both branches set the same label text; only the icon shows the
                            // favorite state.
                            if (isfavorite == true) {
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
            public void onError(Result result) {

            }
        });
    }

    /**
     * Shows a loading indicator that both callbacks clear on the UI thread. isfavorite turns true
     * only on code 0; any other code shows the server message and leaves state as it was.
     */
    private void addfavorite() {
        showLoading();
        FavoriteDao.addfavorite(islot ? "2" : "1", id + "", new UIHandler() {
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
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        try {
                            JSONObject object = new JSONObject(rs.getData().toString());
                            int code = object.getInt("code");
                            // getString throws if "msg" is missing; the catch then skips the state
                            // change, and the loading indicator has already been cleared.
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
     * Mirror of addfavorite: on code 0 clears isfavorite and shows the plain icon, and otherwise
     * shows the server message.
     */
    private void removefavorite() {
        showLoading();
        FavoriteDao.removefavorite(islot ? "2" : "1", id + "", new UIHandler() {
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
            public void onSuccess(Result rs) throws Exception {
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
     * flag comes from the dialog button and targetType from the mode. A code 0 reply marks the
     * target as followed whichever flag was sent.
     */
    private void addfollow(String flag, String targetType) {
        showLoading();
        FavoriteDao.addfollow(flag, targetType, id + "", new UIHandler() {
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
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        try {
                            JSONObject object = new JSONObject(rs.getData().toString());
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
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
     * Mirror of addfollow without a flag. On code 0, isfocus turns false, so the next tap on
     * ll_focus opens the dialog again.
     */
    private void removefollow() {
        showLoading();
        FavoriteDao.removefollow(islot ? "2" : "1", id + "", new UIHandler() {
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
            public void onSuccess(Result rs) throws Exception {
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
    protected void onResume() {
        super.onResume();
        // Refreshing the balance on every resume keeps the bid controls in step with the balance
        // after returning from the login, verification or margin screens.
        getmoney();
    }

    /**
     * Reads the available balance and sets the bid controls from it: in lot mode the agent button
     * is enabled only above 0; in live mode a positive balance shows the bidding bar and close
     * toggle in place of btn_ok. Then, in live mode or when isshow is set, setSignNo runs with the
     * balance.
     */
    private void getmoney() {
        PayDao.getxeMOney(new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rs.getData() != null) {
                            String json = rs.getData().toString();
                            String code = "";
                            try {
                                JSONObject object = new JSONObject(json);
                                // code stays an empty string if the reply is not JSON or has no
                                // "code", and the parse below then throws instead of reaching the
                                // balance.
                                code = object.getString("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (Integer.valueOf(code) == 0) {
                                XeMoneyEntity entity = new Gson().fromJson(rs.getData().toString(), XeMoneyEntity.class);
                                if (entity.getData() != null) {
                                    usermoney = entity.getData().getAvailable();
                                    if (islot) {
                                        // Only a balance above 0 turns the agent button red and
                                        // active; 0 or less greys it.
                                        if (usermoney > 0) {
                                            agent_auction.setBackgroundColor(Color.parseColor("#be0d23"));
                                            agent_auction.setEnabled(true);
                                            agent_auction.setClickable(true);
                                        } else {
                                            agent_auction.setBackgroundColor(Color.parseColor("#e0e0e0"));
                                            agent_auction.setEnabled(false);
                                            agent_auction.setClickable(false);
                                        }
                                    } else if (islive) {
                                        if (usermoney > 0) {
                                            btn_ok.setVisibility(View.GONE);
                                            ll_auction.setVisibility(View.VISIBLE);
                                            ll_close.setVisibility(View.VISIBLE);
                                        } else {
                                            btn_ok.setVisibility(View.VISIBLE);
                                            ll_auction.setVisibility(View.GONE);
                                            ll_close.setVisibility(View.GONE);
                                        }
                                    }
                                    // setSignNo itself returns without a request when the balance
                                    // is 0 or less.
                                    if (islive || isshow) {
                                        setSignNo(usermoney);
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
     * Fills the sign-number buttons for the static auctionId. The array is parsed in the callback
     * thread before the UI block runs, so the block only reads the finished JSONArray.
     */
    private void getsignNumList() {
        AuctionDao.getSignNumList(auctionId, new UIHandler() {
            @Override
            public void onSuccess(Result result) throws Exception {
                JSONObject json = new JSONObject(result.getData().toString());
                JSONArray data = json.getJSONArray("data");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A list of one to four entries fills bt1 to btN in order and makes
                            // them visible; for example [12, 35] shows "12" on bt1 and "35" on
                            // bt2.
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
                            // Preselects the first entry. With [12, 35], signnum becomes "12" and
                            // bt1 is painted red with white text, so confirm works without a tap.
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
     * Bid type 1 sends pushPriceIsHalf true, and any other value sends false. auctionId is added
     * only when the intent supplied it, while specNum is always added, even when null.
     */
    private void submitPrice(int bidType) {
        Map<String, Object> map = new HashMap<>();
        if (bidType == 1) {
            map.put("pushPriceIsHalf", true);
        } else {
            map.put("pushPriceIsHalf", false);
        }
        if (auctionId != null) {
            map.put("auctionId", auctionId);
        }
        map.put("specNum", specNum);
        AuctionDao.submitprice(map, new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(rs.getData().toString());
                            // The return value is not used, but getInt throws when "code" is
                            // missing, and the catch then skips the toast; otherwise the server
                            // message is shown for any code.
                            object.getInt("code");
                            showToast(object.getString("msg"));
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
     * Public so other code can run the sign-number check. It sends a request only for a positive
     * balance and opens dialog2 only when the reply's "data" is false or missing; a true reply
     * leaves the screen unchanged.
     */
    public void setSignNo(int usermoney) {
        if (usermoney > 0) {
            AuctionDao.setSignNo(auctionId, new UIHandler() {
                @Override
                public void onSuccess(Result rs) throws Exception {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject(rs.getData().toString());
                                boolean isFull = object.optBoolean("data");
                                if (!isFull) {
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
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoService != null && mVideoService.isOpen()) {
            mVideoService.removeView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        try {
            if (mServiceConnectin != null) {
                // unbindService throws when the connection is not bound, so it sits in a try.
                // current is reset after it inside the same try, so it stays unchanged if the
                // unbind throws.
                unbindService(mServiceConnectin);
            }
           current = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * WebView client whose three overrides only call super, so it behaves like a plain
     * WebViewClient.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * 获取控件的高度
     *
     * @param isHeight true:返回高度 false:返回宽度
     */
    public static int getViewHeight(View view, boolean isHeight) {
        // Returns 0 for a null view, so callers can add the result without a null check.
        if (view == null) {
            return 0;
        }
        // Both specs are UNSPECIFIED with size 0, so the view reports its desired size with no
        // limit. Swapping them in the width branch gives the same specs. measure replaces the
        // view's measured size until the next layout pass.
        int WidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int HeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (isHeight) {
            view.measure(WidthSpec, HeightSpec);
            return view.getMeasuredHeight();
        } else {
            view.measure(HeightSpec, WidthSpec);
            return view.getMeasuredWidth();
        }
    }

    private String getTv(long time) {
        // Pads to two digits: 5 becomes "05" and 12 stays "12". computeTime never lets a part go
        // below 0, so no negative value is padded.
        if (time >= 10) {
            return String.valueOf(time);
        }
        return "0" + time;
    }

    private void startRun() {
        // The task runs on the Timer's own thread and only sends a message with what 1 to handler
        // every 1000 ms, starting at once.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        mTimer.schedule(task, 0, 1000);
    }
    /**
     * Decrements one second with borrowing. 1 day 00:00:00 becomes 0 days 23:59:59, because each
     * part that goes below 0 wraps to its maximum and borrows from the next larger part.
     */
    private void computeTime() {
        mSecond -= 1;
        if (mSecond < 0) {
            mMin -= 1;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour -= 1;
                if (mHour < 0) {
                    mHour = 23;
                    mDay -= 1;
                    if (mDay < 0) {
                        // 倒计时结束
                        mDay = 0;
                        // Past zero all parts are pinned at 0, so further ticks keep the display
                        // at 00 00 00 00 and the loop's zero test stays true.
                        mHour = 0;
                        mMin = 0;
                        mSecond = 0;
                    }
                }
            }
        }
    }
}

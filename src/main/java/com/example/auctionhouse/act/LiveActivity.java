/*
 * Shows an auction page in a WebView, with native bidding, favorite, follow and margin controls
 * laid over it, in one of three modes chosen from intent extras: lot ("islot"), live auction
 * ("islive"), or special page otherwise. Each mode loads its own hash route under UrlUtils.online
 * and shows its own set of native controls. Buttons call DAO methods with UIHandler callbacks, and
 * the callbacks apply their JSON results on the main thread through runOnUiThread. The page talks
 * back through a JavaScriptinterface registered as "app", which also supplies the prices that
 * setSignNo submits. The fields code, msg and state are refilled in onResume and decide what the
 * bid buttons do. A VideoService is bound in init, its view is removed in onPause, and it is
 * unbound in onDestroy.
 */
package com.example.auctionhouse.act;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.app.VideoService;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.auctionhouse.R;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.dao.AuctionDao;
import com.example.auctionhouse.dao.AuctionTimeDao;
import com.example.auctionhouse.dao.FavoriteDao;
import com.example.auctionhouse.dao.LoginDao;
import com.example.auctionhouse.dao.PayDao;
import com.example.auctionhouse.dao.SearchDao;
import com.example.auctionhouse.entity.UserInfoEntity;
import com.example.auctionhouse.entity.XeMoneyEntity;
import com.example.auctionhouse.iInterface.JavaScriptinterface;
import com.example.auctionhouse.utils.IntentUtils;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.UrlUtils;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.SetAgentMoneyDialog;
import com.example.auctionhouse.view.SubmitPriceDialog;
import com.google.gson.Gson;
import com.mob.MobSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends BaseActivity implements View.OnClickListener {


    private WebView webview;
    /**
     * Bridge object that page script reaches as "app". It is handed the bid buttons, go_live and
     * the ids in init, and setSignNo reads the half and full prices from it.
     */
    private JavaScriptinterface javaScriptinterface;
    private Button btn_ok;
    private ImageButton fanhui_img;
    private LinearLayout ll_auction;
    private Button agent_auction, auto_auction;
    /**
     * Static, so each new LiveActivity's init overwrites this reference with its own view. The
     * start_live click hides it.
     */
    public static Button start_live;
    private RelativeLayout go_live;
    private LinearLayout ll_favorite, ll_focus, ll_close;
    private TextView txt_focus, txt_favorite;
    private TextView txt_service;
    private ImageView img_focus, img_favorite, img_close;
    private TextView txt_close;
    /**
     * Mode flags from the intent. islot is tested first everywhere, so when both are true the
     * activity behaves as a lot page.
     */
    private boolean islot = false;
    private boolean islive = false;
    /**
     * Read from the "id" extra, 0 when absent. Lot mode sends it as the lot id. In special mode
     * the share link and the margin button send it as the specId.
     */
    private int id;
    private ImageButton share;
    /**
     * Both mirror the server status loaded by getstatus. They change only on code 0 replies from
     * the add or remove calls, and they decide whether a tap adds or removes.
     */
    private boolean isfavorite = false;
    private boolean isfocus = false;
    /**
     * Follow confirmation dialog. Its content view is attached after each show() in onClick.
     */
    private AlertDialog dialog;
    private View dialog_viw;
    private Button bt_confirm, bt_cancel;
    /**
     * Sign number picker. setSignNo shows it when the auction has no sign number yet.
     */
    private AlertDialog dialog2;
    private View dialog_view2;
    private Button confirm, cancel,bt1,bt2,bt3,bt4;
    /**
     * Text of the last tapped sign button (bt1 to bt4). It stays empty until one is tapped, and
     * the confirm button sends it unchanged.
     */
    private String signnum = "";
    public static String specNum;
    /**
     * Static so that the static setTitle can update it. It points at the title view of the
     * instance whose init ran last.
     */
    private static TextView auction_title;
    private ImageView lot_margin;
    /**
     * Bid toggle driven by ll_close. When false, both bid buttons are greyed and disabled.
     */
    private boolean isopen = true;//默认开启出价设置
    /**
     * Whether lot_margin is currently shown through img_more.
     */
    private boolean isshow = false;
    private int state = 0;//用户实名认证状态
    /**
     * Null until the service connects. onPause checks it before use.
     */
    private VideoService mVideoService;
    public static String auctionId;
    private int specId;
    private ImageButton img_more;
    /**
     * Filled by getauctionPower. Before the first reply they hold Java defaults, and code 0 is
     * read the same way as a 0 reply.
     */
    private int code;
    private String msg;

    //在自动绑定的时候使用
    private ServiceConnection mServiceConnectin = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder must be a VideoService.MyBinder for this cast. The service it returns is
            // what onPause later asks to remove its view.
            mVideoService = ((VideoService.MyBinder) binder).getBinder();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // cehua_layout must hold every id that init looks up, because init runs right after it is
        // inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cehua_layout);
        init();
    }

    /**
     * Wires the screen in this order: it finds the views, builds the two dialogs, reads the
     * extras, shows the controls for the chosen mode, sets up the WebView and its bridge, loads
     * the route, starts the status requests and binds the video service. The extras are read
     * before the bridge setters and the URL load, because both use id, specId, specNum and
     * auctionId.
     */
    private void init() {
        btn_ok = findViewById(R.id.btn_ok);
        webview = (WebView) findViewById(R.id.webview);
        fanhui_img = (ImageButton) findViewById(R.id.fanhui_img);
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
        txt_favorite = findViewById(R.id.txt_favorite);
        start_live = findViewById(R.id.start_live);
        txt_service = findViewById(R.id.txt_service);
        auction_title = findViewById(R.id.auction_title);
        img_close = findViewById(R.id.img_close);
        txt_close = findViewById(R.id.txt_close);
        share = (ImageButton) findViewById(R.id.share);
        lot_margin = findViewById(R.id.lot_margin);
        img_more = findViewById(R.id.img_more);

        //关注dialog初始化
        dialog = new AlertDialog.Builder(this).create();
        // Inflated once and reused, so each show() of the follow dialog shows the same buttons.
        dialog_viw = getLayoutInflater().inflate(R.layout.dialog_follow, null);
        bt_cancel = dialog_viw.findViewById(R.id.bt_cancel);
        bt_confirm = dialog_viw.findViewById(R.id.bt_confirm);
        //设置签码dialog初始化
        dialog2 = new AlertDialog.Builder(this).create();
        dialog_view2 = getLayoutInflater().inflate(R.layout.setsignnum_layout, null);
        // The four sign buttons keep their layout visibility until getsignNumList fills them from
        // the server list.
        bt1=dialog_view2.findViewById(R.id.bt1);
        bt2=dialog_view2.findViewById(R.id.bt2);
        bt3=dialog_view2.findViewById(R.id.bt3);
        bt4=dialog_view2.findViewById(R.id.bt4);
        confirm = dialog_view2.findViewById(R.id.confirm);
        cancel = dialog_view2.findViewById(R.id.cancel);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);

        ll_focus.setOnClickListener(this);
        ll_favorite.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        start_live.setOnClickListener(this);
        txt_service.setOnClickListener(this);
        ll_close.setOnClickListener(this);
        img_more.setOnClickListener(this);
        lot_margin.setOnClickListener(this);
        // Missing int extras give 0 and missing string extras give null. specNum and auctionId are
        // static, so a later instance replaces the values an earlier one read.
        id = getIntent().getIntExtra("id", 0);
        islot = getIntent().getBooleanExtra("islot", false);
        islive = getIntent().getBooleanExtra("islive", false);
        specId = getIntent().getIntExtra("specId", 0);
        specNum = getIntent().getStringExtra("specNum");
        auctionId = getIntent().getStringExtra("auctionId");
        // Local copy that the share listener captures for the share title. It is null when the
        // extra is missing.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            auction_title.setText(title);
        }
        // Lot mode records a browse with source 3, shows the bid row, hides btn_ok, then fetches
        // the bid permission and the margin status. Live mode shows the bid row and the bid toggle
        // and hides favorite and follow. Special mode records a browse of specId with source 2 and
        // shows only btn_ok.
        if (islot) {
            addbrowser(id, 3);
            btn_ok.setVisibility(View.GONE);
            ll_auction.setVisibility(View.VISIBLE);
            go_live.setVisibility(View.GONE);
            getauctionPower(id);
            isLotBound();

        } else if (islive) {
            btn_ok.setVisibility(View.GONE);
            ll_auction.setVisibility(View.VISIBLE);
            ll_close.setVisibility(View.VISIBLE);
            ll_favorite.setVisibility(View.GONE);
            ll_focus.setVisibility(View.GONE);
            go_live.setVisibility(View.GONE);

        } else {
            addbrowser(specId, 2);
            btn_ok.setVisibility(View.VISIBLE);
            ll_auction.setVisibility(View.GONE);
            go_live.setVisibility(View.GONE);
        }

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnekeyShare oks = new OnekeyShare();
                // title标题
                oks.setTitle(title);
                // Lot links carry both ids. For example, specId 7 and id 42 give
                // "/#/AuctionDetails?specId=7&lotId=42&type=1" after UrlUtils.online. Every other
                // mode uses id as the specId.
                String url;
                if (islot) {
                    url = UrlUtils.online + "/#/AuctionDetails?specId=" + specId + "&lotId=" + id + "&type=1";
                } else {
                    url = UrlUtils.online + "/#/special?specId=" + id + "&type=1";
                }
                oks.setText("蓝桥艺术集团成立于1995年8月，是以经营中国文物艺术品为住的综合性拍卖公司，每年定期举办春季、秋季大型拍卖会，以及“佳期”和线上拍卖会。");
                //网络图片的url
                oks.setImageUrl("https://i.loli.net/2020/09/19/EfjnwF8YRuAX1da.png");
                oks.setUrl(url);
                // 启动分享GUI
                oks.show(MobSDK.getContext());
            }

        });
        fanhui_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button walks the WebView history first and finishes the
                // activity only when no history is left, like onKeyDown does for the hardware key.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }


        });
        agent_auction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login comes first. After the state check, lot mode opens SetAgentMoneyDialog
                // only when getauctionPower returned code 0 and shows its msg otherwise. Live mode
                // submits a half-price bid.
                if (LoginManager.getInstance().getUserEntity().isLogin()) {


                    // state is the real name check status. 0 or 3 sends the user to verification,
                    // and 1 shows "not yet verified". Any other value allows bidding. It stays 0
                    // until getUserInfo succeeds.
                    if (state == 0 || state == 3) {
                        startActivity(new Intent(LiveActivity.this, ChoiceCradTypeActivity.class));
                    } else if (state == 1) {
                        showToast("您还未通过实名认证");
                    } else {
                        if (islot) {
                            /*
                            获取代理出价的权限
                             */
                            if (code == 0) {
                                SetAgentMoneyDialog setAgentMoneyDialog = new SetAgentMoneyDialog(auctionId, specId, id, LiveActivity.this);
                                setAgentMoneyDialog.showdialog();
                            } else {
                                showToast(msg);
                            }


                        } else if (islive) {
                            // Type 1 makes setSignNo send pushPriceIsHalf true with the bridge's
                            // half price.
                            setSignNo(1);
                        }
                    }
                } else {
                    IntentUtils.Login();
                }
            }
        });
        go_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens another LiveActivity in live mode. No "id" extra is passed, so id is 0 in
                // the new screen.
                Intent intent = new Intent(LiveActivity.this, LiveActivity.class);
                intent.putExtra("specId", specId);
                intent.putExtra("specNum", specNum);
                intent.putExtra("islive", true);
                intent.putExtra("auctionId", auctionId);
                startActivity(intent);

            }
        });
        auto_auction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In lot mode code is checked before state. A non-zero code sends the user to pay
                // a margin, and code 0 goes through the same state check as agent_auction before
                // the price dialog opens. Outside lot mode a full-price bid is submitted with no
                // state check.
                if (LoginManager.getInstance().getUserEntity().isLogin()) {
                    if (islot) {
                        if (code == 0) {
                            if (state == 0 || state == 3) {
                                startActivity(new Intent(LiveActivity.this, ChoiceCradTypeActivity.class));
                            } else if (state == 1) {
                                showToast("您还未通过实名认证");
                            } else {
                                SubmitPriceDialog submitPriceDialog = new SubmitPriceDialog(auctionId, specId, id, LiveActivity.this);
                                submitPriceDialog.showdialog();
                            }
                        } else {
                            // fromView 2 tells SubmitMarginActivity that the margin is for one lot
                            // (specId plus lotId). btn_ok sends fromView 1 with only a specId.
                            Intent intent = new Intent(LiveActivity.this, SubmitMarginActivity.class);
                            intent.putExtra("fromView", 2);
                            intent.putExtra("specId", specId);
                            intent.putExtra("lotId", id);
                            startActivity(intent);
                        }


                    } else {
                        setSignNo(2);
                    }
                } else {
                    IntentUtils.Login();
                }
            }
        });

        //webview适配

        WebSettings settings = webview.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21. Compatibility mode lets the page load
            // some HTTP resources while it is served over HTTPS.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //支持通过JS打开新视图
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //使能JavaScript
        settings.setJavaScriptEnabled(true);
        // 支持缩放
        settings.setSupportZoom(true);
        // 设置WebView是否使用其内置的变焦机制，该机制结合屏幕缩放控件使用，默认是false,
        // 不使用内置变焦机制。
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);// 双击页面后，页面自动缩放到合适大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        //设置是否阻塞网络图像。缺省值 false 。
        settings.setBlockNetworkImage(false);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //开启DOM存储
        settings.setDomStorageEnabled(true);
        // The bridge is set up before addJavascriptInterface and loadUrl, so script on the first
        // page already finds it filled.
        javaScriptinterface = new JavaScriptinterface(this);
        javaScriptinterface.setAutoAuction(auto_auction);
        javaScriptinterface.setAgentAuction(agent_auction);
        javaScriptinterface.setId(id);
        javaScriptinterface.setSpecId(specId);
        javaScriptinterface.setSpecNum(specNum);
        javaScriptinterface.setAuctionId(auctionId);
        javaScriptinterface.setGoLive(go_live);
        //支持js
        webview.addJavascriptInterface(javaScriptinterface, "app");
        if (islot) {
            //拍品
            webview.loadUrl(UrlUtils.online + "/#/AuctionDetails");
        } else if (islive) {
            //直播
            webview.loadUrl(UrlUtils.online + "/#/Auction");
            // Only live mode relabels the buttons. auto_auction sends setSignNo type 2 (full
            // price) and agent_auction sends type 1 (half price).
            auto_auction.setText("一口价");
            agent_auction.setText("半口价");
        } else {
            //专题
            webview.loadUrl(UrlUtils.online + "/#/special");
        }

        // Links that leave UrlUtils.online open outside the app, as MyWebViewClient decides.
        webview.setWebViewClient(new MyWebViewClient());
        // Follow and favorite status and the sign number list are loaded once per creation. Bid
        // permission and verification state are refreshed in onResume instead.
        getstatus();
        getsignNumList();
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().getUserEntity().isLogin()) {
                    // Special mode margin: fromView 1 with id passed as the specId.
                    Intent intent = new Intent(LiveActivity.this, SubmitMarginActivity.class);
                    intent.putExtra("fromView", 1);
                    intent.putExtra("specId", id);
                    startActivity(intent);
                } else {
                    IntentUtils.Login();
                }
            }
        });
        // BIND_AUTO_CREATE starts the service if needed. mVideoService is set later, when
        // onServiceConnected runs.
        bindService(new Intent(LiveActivity.this, VideoService.class), mServiceConnectin, BIND_AUTO_CREATE);
    }

    /**
     * Static, so callers without an instance can retitle the current screen. The null check covers
     * calls made before any init has run.
     */
    public static void setTitle(String title) {
        if (auction_title != null) {
            auction_title.setText(title);
        }
    }

    /**
     * True from API 23 on, where Settings.canDrawOverlays and the overlay permission screen exist.
     */
    private boolean isBuildVersionGreaterM() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }


    @Override
    protected void onResume() {
        // Runs on every return to the screen, so code, msg and state pick up changes made in the
        // verification or margin screens opened from here.
        super.onResume();
        if (islot) {
            getauctionPower(id);

        }
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Shared handler for every view that init registers with this, dispatched by view id.
        switch (v.getId()) {
            // Both follow dialog buttons call addfollow, cancel with "0" and confirm with "1". A
            // code 0 reply to either one marks the item as followed.
            case R.id.bt_cancel:
                dialog.dismiss();
                addfollow("0");
                break;
            case R.id.bt_confirm:
                dialog.dismiss();
                addfollow("1");
                break;
            case R.id.cancel:
                dialog2.dismiss();
                break;
            case R.id.confirm:
                // The dialog closes before the request. The chosen signnum is saved for auctionId,
                // and the server msg is shown when the reply parses.
                dialog2.dismiss();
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
                                // If parsing fails, object stays null and no toast is shown.
                                try {
                                    object = new JSONObject(rs.getData().toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (object != null) {
                                    showToast(object.optString("msg"));
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(Result result) {

                    }
                });
                break;
            case R.id.lot_margin:
                // Hides the menu entry and opens the lot margin screen for this lot id.
                lot_margin.setVisibility(View.GONE);
                Intent intent = new Intent(LiveActivity.this, LotMarginActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);

                break;
            case R.id.ll_favorite:
                // Login is required. isfavorite decides whether the tap adds or removes.
                if (LoginManager.getInstance().getUserEntity().isLogin()) {
                    if (!isfavorite) {
                        addfavorite();
                    } else {
                        removefavorite();
                    }
                } else {
                    IntentUtils.Login();
                }
                break;
            case R.id.ll_focus:
                if (LoginManager.getInstance().getUserEntity().isLogin()) {
                    if (!isfocus) {
                        // show() comes before setContentView, so the inflated view replaces the
                        // AlertDialog's default content.
                        dialog.show();
                        dialog.setContentView(dialog_viw);
                    } else {
                        removefollow();
                    }
                } else {
                    IntentUtils.Login();
                }
                break;
            case R.id.start_live:
                // The button hides itself. From API 23, if overlay drawing is not yet allowed, it
                // opens this package's overlay permission settings. On older versions nothing
                // further happens.
                start_live.setVisibility(View.GONE);
                if (isBuildVersionGreaterM() && !Settings.canDrawOverlays(this)) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())));
                }
                break;
            case R.id.txt_service:
                Intent intent2 = new Intent(LiveActivity.this, FileWebViewActivity.class);
                intent2.putExtra("url", "https://kefu.easemob.com/webim/im.html?configId=YOUR_CONFIG_ID");
                startActivity(intent2);
                break;
            case R.id.ll_close:
                // Toggles bidding. When closing, both bid buttons are greyed and made neither
                // enabled nor clickable. When opening, they get their colour back and become
                // usable again.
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
                    agent_auction.setBackgroundColor(Color.parseColor("#A57A43"));
                    auto_auction.setBackgroundColor(Color.parseColor("#A57A43"));
                    img_close.setBackgroundResource(R.drawable.close);
                    txt_close.setText("关闭出价");
                    auto_auction.setEnabled(true);
                    auto_auction.setClickable(true);
                    agent_auction.setClickable(true);
                    agent_auction.setEnabled(true);
                    isopen = true;
                }
                break;
            case R.id.img_more:
                // Login is required. Each tap flips lot_margin between visible and gone, and
                // isshow tracks which one is showing.
                if (LoginManager.getInstance().getUserEntity().isLogin()) {
                    if (!isshow) {
                        lot_margin.setVisibility(View.VISIBLE);
                        isshow = true;
                    } else {
                        lot_margin.setVisibility(View.GONE);
                        isshow = false;
                    }
                } else {
                    IntentUtils.Login();
                }

                break;
            case R.id.bt1:
                // Each sign button stores its own text in signnum, greys all four through
                // setBackGround, then highlights itself. The last tap wins.
                signnum=bt1.getText().toString();
                setBackGround();
                bt1.setBackgroundColor(Color.parseColor("#BE0D23"));
                bt1.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.bt2:
                signnum=bt2.getText().toString();
                setBackGround();
                bt2.setBackgroundColor(Color.parseColor("#BE0D23"));
                bt2.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.bt3:
                signnum=bt3.getText().toString();
                setBackGround();
                bt3.setBackgroundColor(Color.parseColor("#BE0D23"));
                bt3.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.bt4:
                signnum=bt4.getText().toString();
                setBackGround();
                bt4.setBackgroundColor(Color.parseColor("#BE0D23"));
                bt4.setTextColor(Color.parseColor("#ffffff"));
                break;
        }
    }
    /**
     * Asks whether lot id has a margin bond. img_more is shown only when the outer code and the
     * inner resultCode are both 0, for example {"code":0,"data":{"resultCode":0}}. getString
     * returns an object's JSON text, so data works either as an object or as a JSON string.
     */
    private void isLotBound() {
        AuctionTimeDao.isLotBond(id, new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(rs.getData().toString());
                            int code = object.getInt("code");
                            if (code == 0) {
                                String data = object.getString("data");
                                JSONObject object2 = new JSONObject(data);
                                int resultCode = object2.getInt("resultCode");
                                if (resultCode == 0) {
                                    img_more.setVisibility(View.VISIBLE);
                                }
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
     * Resets only the backgrounds. Text colours set on selection stay as they are.
     */
    private void setBackGround() {
        bt1.setBackgroundColor(Color.parseColor("#dedede"));
        bt2.setBackgroundColor(Color.parseColor("#dedede"));
        bt3.setBackgroundColor(Color.parseColor("#dedede"));
        bt4.setBackgroundColor(Color.parseColor("#dedede"));
    }

    private void getstatus() {
        // The type is "2" for a lot and "1" otherwise, and id is sent as a string. The reply sets
        // both flags, the follow icon and text, and the favorite icon. The favorite text is the
        // same in either state.
        FavoriteDao.getfollowstatus(islot ? "2" : "1", id + "", new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // data is read as text and parsed again, so a nested object or a JSON
                            // string both work. A parse failure leaves the flags and icons as they
                            // were.
                            String dataJson = new JSONObject(rs.getData().toString()).optString("data");
                            JSONObject object = new JSONObject(dataJson);
                            boolean fav = object.optBoolean("fav");
                            boolean follow = object.optBoolean("follow");
                            isfavorite = fav;
                            isfocus = follow;
                            if (isfocus) {
                                img_focus.setBackgroundResource(R.drawable.time_fill);
                                txt_focus.setText("已关注");
                            } else {
                                img_focus.setBackgroundResource(R.drawable.time_2);
                                txt_focus.setText("关注");
                            }
                            if (isfavorite) {
                                img_favorite.setBackgroundResource(R.drawable.like_fill);
                                txt_favorite.setText("赞");
                            } else {
                                img_favorite.setBackgroundResource(R.drawable.like);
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

    private void addfavorite() {
        // The loading indicator is cleared on both the error and success paths. The flag flips
        // only on code 0, and any other code shows the server msg.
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
                            String msg = object.getString("msg");
                            if (code == 0) {
                                isfavorite = true;
                                txt_favorite.setText("赞");
                                img_favorite.setBackgroundResource(R.drawable.like_fill);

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

    private void removefavorite() {
        // Same flow as addfavorite, but a code 0 reply clears the flag and restores the empty
        // icon.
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
                                img_favorite.setBackgroundResource(R.drawable.like);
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

    private void addfollow(String status) {
        // status comes from the follow dialog. On code 0 isfocus becomes true whichever status was
        // sent.
        showLoading();
        FavoriteDao.addfollow(status, islot ? "2" : "1", id + "", new UIHandler() {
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
                                img_focus.setBackgroundResource(R.drawable.time_fill);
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

    private void removefollow() {
        // Same flow as addfollow, but code 0 clears isfocus and restores the unfollowed label and
        // icon.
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
                                img_focus.setBackgroundResource(R.drawable.time_2);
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

    private void getmoney() {
        PayDao.isSubmitMoney(new UIHandler() {
            @Override
            public void onSuccess(Result result) throws Exception {
                JSONObject object = new JSONObject(result.getData().toString());
                object.optInt("countPrice");
                object.optInt("lowestAmount");

            }

            @Override
            public void onError(Result result) {

            }
        });
        PayDao.getxeMOney(new UIHandler() {
            @Override
            public void onSuccess(Result result) throws Exception {
                if (result.getData() != null) {
                    Gson gson = new Gson();
                    XeMoneyEntity entity = gson.fromJson(result.getData().toString(), XeMoneyEntity.class);
                    entity.getData();
                }

            }

            @Override
            public void onError(Result result) {

            }
        });
    }

    /**
     * Keeps links under UrlUtils.online inside the WebView. Any other link goes to the system with
     * ACTION_VIEW.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isOwnPage(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            try {
                // Schemes that no installed app handles throw here. The exception is caught, and
                // true is still returned, so the WebView does not load the link itself.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;


        }

        private boolean isOwnPage(String url) {
            // Accepts the base URL itself or a path below it. The "/" check stops a host that only
            // starts with the same characters from matching, while hash routes such as online +
            // "/#/Auction" pass.
            return url != null && (url.equals(UrlUtils.online) || url.startsWith(UrlUtils.online + "/"));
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

    private void getsignNumList() {
        // Asks for the sign numbers of id and fills bt1 to bt4. Each array length from 1 to 4
        // shows that many buttons in order. An empty array or one longer than four leaves the
        // buttons as the layout set them. Any exception is swallowed.
        AuctionTimeDao.getSignNumList(id, new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(rs.getData().toString());
                            JSONArray array = object.getJSONArray("data");
                            if(array.length()==1){
                                bt1.setText(array.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                            }
                            if(array.length()==2){
                                bt1.setText(array.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(array.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);
                            }
                            if(array.length()==3){
                                bt1.setText(array.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(array.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);
                                bt3.setText(array.get(2).toString());
                                bt3.setVisibility(View.VISIBLE);
                            }
                            if(array.length()==4){
                                bt1.setText(array.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(array.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);
                                bt3.setText(array.get(2).toString());
                                bt3.setVisibility(View.VISIBLE);
                                bt4.setText(array.get(3).toString());
                                bt4.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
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
     * First asks whether a sign number is already set for auctionId. If data is true, the bid is
     * submitted at once. Otherwise dialog2 opens so one can be chosen and saved, and the bid
     * button must be tapped again afterwards.
     */
    private void setSignNo(int type) {
        AuctionDao.setSignNo(auctionId, new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(rs.getData().toString());
                            boolean isNo = object.optBoolean("data");
                            if (isNo) {
                                // Type 1 sends the bridge's half price with pushPriceIsHalf true,
                                // and any other type sends the full price. The price is sent as a
                                // string. auctionId is added only when it is non-null, and specNum
                                // is always added.
                                Map<String, Object> map = new HashMap<>();
                                if (type == 1) {
                                    map.put("pushPriceIsHalf", true);
                                    map.put("price", javaScriptinterface.gethalfPrice()+"");
                                } else {
                                    map.put("pushPriceIsHalf", false);
                                    map.put("price", javaScriptinterface.getPrice()+"");
                                }
                                if (auctionId != null) {
                                    map.put("auctionId", auctionId);
                                }
                                map.put("specNum", specNum);

                                // The server msg is shown whatever the code, so both accepted and
                                // rejected bids give feedback.
                                AuctionDao.submitprice(map, new UIHandler() {
                                    @Override
                                    public void onSuccess(Result result) throws Exception {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    JSONObject object = new JSONObject(result.getData().toString());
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
                            } else {
                                dialog2.show();
                                dialog2.setContentView(dialog_view2);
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
     * The parameter shadows the id field, but every caller passes that field.
     */
    private void getauctionPower(int id) {
        AuctionTimeDao.getauctionpower(id, new UIHandler() {
            @Override
            public void onSuccess(Result result) throws Exception {
                // Set on the main thread, where the buttons read code and msg.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result.getData().toString());
                            // code and msg are stored before the check, so a later tap on either
                            // bid button sees the latest reply. Code 0 also relabels auto_auction
                            // and darkens it, and any other code leaves its label unchanged.
                            code=object.getInt("code");
                            msg=object.getString("msg");
                            if(code==0){
                                auto_auction.setText("立即出价");
                                auto_auction.setBackgroundColor(Color.parseColor("#333333"));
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


    @Override
    protected void onPause() {
        // Removes the floating video view only when the service has connected and reports it open.
        super.onPause();
        if (mVideoService != null && mVideoService.isOpen()) {
            mVideoService.removeView();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key goes through WebView history first. The event is consumed only
        // when there is a page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records a browse. init passes source 3 with the lot id and source 2 with specId. The result
     * is ignored both ways.
     */
    private void addbrowser(int id, int source) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("source", source);
        SearchDao.addbrowse(map, new UIHandler() {
            @Override
            public void onSuccess(Result result) throws Exception {

            }

            @Override
            public void onError(Result result) {

            }
        });

    }


    /**
     * Updates state only when the reply has code 0 and non-null data. Any parse or null error is
     * caught, and the previous state is kept.
     */
    private void getUserInfo() {
        LoginDao.getuserinfo(new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            UserInfoEntity entity = gson.fromJson(rs.getData().toString(), UserInfoEntity.class);
                            if (entity.getCode() == 0) {
                                if (entity.getData() != null) {
                                    state = entity.getData().getExamineStatus();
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

    //页面销毁调用
    @Override
    protected void onDestroy() {
        // Unbinds the service and removes the "app" bridge. Any exception, such as unbinding a
        // connection that is not bound, is caught and printed, so teardown goes on.
        super.onDestroy();
        try {
            if (mServiceConnectin != null) {
                unbindService(mServiceConnectin);
            }
            if (webview != null) {
                webview.removeJavascriptInterface("app");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

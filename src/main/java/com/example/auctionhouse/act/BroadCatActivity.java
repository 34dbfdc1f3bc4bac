/*
 * Runs the live-auction room for one sale: it polls the server every second for the current lot,
 * the bidder's deposit limit and session statistics, and redraws prices and bid buttons from the
 * replies. The ids it needs (specId, auctionId, specNum) come from intent extras read in initView,
 * so initView has to run before the first initData poll. The price-step table from
 * getVariableScale is cut by jjfw into data2. The add and reduce buttons move index through data2
 * to pick jycj, the amount the full-price bid buttons send. A right-hand drawer pages through lots
 * with the small/big cursors. A bound VideoService shows the stream as an overlay, which is taken
 * down while the drawer is open or the activity is paused.
 */
package com.example.auctionhouse.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.app.VideoService;
import cn.rongcloud.rtc.stream.local.RongRTCCapture;

import com.example.auctionhouse.Adapter.MyPriceAdapther;
import com.example.auctionhouse.R;
import com.example.auctionhouse.app.CustomApplication;
import com.example.auctionhouse.app.LocalKeeperNew;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.AuctionDao;
import com.example.auctionhouse.dao.LoginDao;
import com.example.auctionhouse.entity.BroadCastRightListEntity;
import com.example.auctionhouse.entity.DealEntity;
import com.example.auctionhouse.entity.LoginUserInfo;
import com.example.auctionhouse.entity.PriceEntity;
import com.example.auctionhouse.entity.PriceHalfEntity;
import com.example.auctionhouse.entity.PriceMessageEntity;
import com.example.auctionhouse.entity.UserInfoEntity;
import com.example.auctionhouse.entity.ZBEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.IntentUtils;
import com.example.auctionhouse.utils.RongLoginUtils;
import com.example.auctionhouse.utils.ToastUtils;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.UrlUtils;
import com.example.auctionhouse.utils.httputils.OkhttpUtils;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the bid, half-price, step, detail, drawer and
 * sign-number dialog buttons all go through the one onClick switch; the lock, back, pay, live and
 * next buttons have their own listeners.
 */
public class BroadCatActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTv_acting;
    private TextView mTv_acting_prent;
    private TextView mTv_acting_price;
    private ImageView mImage_action;
    private TextView mTv_number;
    private TextView mGo_pay;
    private TextView mTv_now_money;
    private boolean islot = false;
    /**
     * Set from the "islive" extra; when true, initView shows the start_live button.
     */
    private boolean islive = false;
    private ImageButton fanhui_img;
    private VideoService mVideoService;
    /**
     * Starts the stream overlay when tapped; live() disables it and changes its background once
     * playback has been handed to the service.
     */
    public static ImageView start_live;
    /**
     * Filled in the background by getLiveAddress. live() does nothing while it is null, empty or
     * the literal text "null", so a tap before the reply arrives has no effect.
     */
    private String liveAddress = "";
    /**
     * Sent unchanged as the specNum field of every pushPrice request.
     */
    private String mSpecNum;
    /**
     * From the "auctionId" extra, defaulting to 0. Used by the deposit-limit query, the
     * sign-number calls and pushPrice.
     */
    private int auctionId;
    /**
     * Overwritten on every poll with the current lot's id, so tapping rl_ppxq opens the detail
     * page for whichever lot is live at that moment.
     */
    private int lotId;
    private PriceEntity mPriceEntity;
    private DealEntity mDealEntity;
    private RecyclerView mPrice_rcl;
    /**
     * Guards initPaihao. It becomes true after any successful setSignNo reply, whatever the server
     * answered, so the sign-number check and dialog run at most once per successful reply.
     */
    private boolean isQuestedsignNo;
    private List<ZBEntity.DataBean.LotAuctMsgListBean> lotAuctMsgList;
    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;
    private TextView mAbout_money;
    public static TextView auction_title;
    private TextView mNow_money;
    /**
     * Latest getCurrentLotInfo reply. It is assigned on the network callback and read in the
     * UI-thread runnable that follows, so a newer poll can replace it before an older runnable
     * runs.
     */
    private ZBEntity mZBEntity;
    private RelativeLayout rl_ppxq;
    private int mMMastPrice;
    private List<Integer> mListAddPrice;
    private MyPriceAdapther mPriceAdapther;
    /**
     * Next half-price amount from the server. A value of 0 selects the single-button layout, and a
     * non-zero value shows ll_two with the half-price button; the half-price bid sends this value.
     */
    private int bkj;
    private PriceMessageEntity mPriceMessageEntity;
    /**
     * Deposit balance from getLimitDeposit, refreshed on each poll. initDataPushPrice checks bids
     * against it, and initPaihao only runs while it is above 0.
     */
    private int remainAmount;
    /**
     * Holds bt_bkj and bt_cj2, the two-button bidding layout used when a half price exists.
     */
    private LinearLayout ll_two;
    /**
     * Lock toggle for the price-step buttons; selected means locked (suo true).
     */
    private ImageView mLock;
    private Button bt_off;
    private TextView cehua;
    private DrawerLayout drawerlayout;
    private float mPosX2;
    private float mPosY2;
    private RelativeLayout relativeLayout;
    private float mCurPosX2;
    /**
     * isjia and isjian mirror whether the add and reduce step buttons are currently enabled; every
     * place that greys or lights those buttons updates them together with the view.
     */
    private boolean isjia;
    private boolean isjian;
    /**
     * jiaState and jianState save the step-button states when the lock is released and restore
     * them when it is set again; they start as add on and reduce off, so the first lock lights
     * only add.
     */
    private boolean jiaState;
    private boolean jianState;
    private ImageView mImage_next;
    private ImageView mPrice_reduce;
    private ImageView mAdd;
    /**
     * Lock state. While true, each poll that brings a new next price resets the step buttons to
     * reduce off and add on, matching index 0 after jjfw.
     */
    private boolean suo = false;
    GestureDetector mGestureDetector;
    private PopupWindow popupWindow;
    private Runnable runnable;
    private int i = 0;
    private int redui = 1;
    float x1 = 0.0F;
    float x2 = 0.0F;
    float y1 = 0.0F;
    float y2 = 0.0F;

    private LinearLayout ll_search_type;
    PullToRefreshListView search_pulltorefresh;
    auctionAdapter adapter;

    private HeadsetReceiver headsetReceiver;
    /**
     * Position in data2 of the amount currently offered. jjfw resets it to 0, reduce lowers it
     * while above 0, and add raises it while below data2.size() - 1.
     */
    private int index;
    private Button bt_bkj;
    private Button bt_cj;
    /**
     * Sign-number picker, built in initView around dialog_view2 and shown by initPaihao.
     */
    private AlertDialog dialog2;
    private View dialog_view2;
    private Button bt1;
    private Button bt2;
    private Button bt3;
    private Button bt4;
    private Button confirm;
    private Button cancel;

    /**
     * Keeps the VideoService handed over by its binder. mVideoService stays null until this
     * callback arrives, and live() checks for null, so calls made before binding completes do
     * nothing.
     */
    private ServiceConnection mServiceConnectin = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VideoService.MyBinder binder = (VideoService.MyBinder) service;
            mVideoService = binder.getBinder();
        }

        // Leaves mVideoService as it was, so later calls still go to the last bound instance.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    private String TAG = "BroadCatActivity";
    private Button bt_cj2;
    /**
     * Drives the once-a-second poll; onDestroy removes all of its callbacks to stop the loop.
     */
    private Handler handler; //心跳请求

    @SuppressLint({"ClickableViewAccessibility", "ResourceAsColor"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: the headset receiver and service binding come first, initView then
        // reads the extras and starts the scale and stream-address requests, and only after that
        // do the polls begin.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broad_cat);
        // Keeps the display awake for the whole auction.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Listens for wired-headset plug changes so HeadsetReceiver can switch the RTC
        // speakerphone.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);//有线耳机插入状态监听广播
        headsetReceiver = new HeadsetReceiver();
        registerReceiver(headsetReceiver, filter);
        // Binds VideoService; the connection object above fills mVideoService when the bind
        // completes.
        bindService(new Intent(this, VideoService.class), mServiceConnectin,
                Context.BIND_AUTO_CREATE);
        RongLoginUtils.initrong();
        // initView must come before initData, because specId and auctionId are read from the
        // intent there; polling earlier would query with the default id 0.
        initView();
        initData();
        // The first live() attempt waits 1000 ms after bindService was issued, because live()
        // skips while mVideoService is still null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                live();
            }
        }, 1000);

        // The adapter reads the outer list field on each call, so getRightList can swap that field
        // and only needs to notify.
        adapter = new auctionAdapter(this);
        search_pulltorefresh.getListView().setAdapter(adapter);
        // Both pull directions are on: pulling down sends tag "1" and pulling up sends tag "2",
        // each with the current small/big cursors.
        search_pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        search_pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                tag = "1";
                getRightList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                tag = "2";
                getRightList();
            }

        });

        handler = new Handler();
        handler.post(new Runnable() {//心跳每秒刷一次
            @Override
            public void run() {
                num = num + 1;
                initData();
                handler.postDelayed(this, 1000);
            }
        });

    }

    /**
     * Sends one bid as JSON to pushPrice. The full-price buttons pass pushPriceIsHalf false with
     * jycj, and the half-price button passes true with bkj.
     */
    private void initDataPushPrice(boolean pushPriceIsHalf, int hPrice) {
        // Spendable amount worked out from the deposit balance: remainAmount 23000 divided by 1.15
        // is about 20000, so a 15000 bid goes ahead while a 25000 bid only shows the shortfall
        // toast and sends nothing.
        double v = remainAmount / 1.15; //保证金可支付金额

        if (v < hPrice) {
            ToastUtils.getToast(this, "您的额度不足，请缴纳保证金。");
            return;
        }
        // The same tenant and bearer-token headers are built for each direct request in this
        // class. The token is read from LoginManager at call time, so a refreshed login applies to
        // the next request.
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();

        // price and pushPriceIsHalf go into the JSON as a number and a boolean, while auctionId is
        // turned into a string first; specNum is passed as received.
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("price", hPrice);
        hashMap.put("specNum", mSpecNum);
        hashMap.put("auctionId", String.valueOf(auctionId));
        hashMap.put("pushPriceIsHalf", pushPriceIsHalf);
        String mapjson = new Gson().toJson(hashMap);

        // The body is the JSON text with a JSON content type, not form fields.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), mapjson);
        Request request = new Request.Builder().url(UrlUtils.online + "/proxy/lotauctbase/pushPrice").headers(headers).post(body).build();
        OkhttpUtils.stringRequest(request, new UIHandler() {

            @Override
            public void onError(Result result) {
                // A transport failure is only logged, and the user sees no message.
                Log.e(TAG, "onError: " + result);
            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A code of 0 counts as an accepted bid; any other code shows the server's
                        // own message text.
                        mPriceMessageEntity = new Gson().fromJson(rs.getData().toString(), PriceMessageEntity.class);
                        int code = mPriceMessageEntity.getCode();
                        String message = mPriceMessageEntity.getMsg();
                        if (code == 0) {
                            ToastUtils.getToast(BroadCatActivity.this, "出价成功");
                        } else {
                            ToastUtils.getToast(BroadCatActivity.this, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the sign numbers the bidder may choose from and fills the four dialog buttons in
     * order. Exactly one to four entries fill that many buttons. With an empty list nothing
     * changes and signnum keeps its value.
     */
    private void getsignNumList() {
        AuctionDao.getSignNumList(auctionId + "", new UIHandler() {
            @Override
            public void onError(Result result) {

            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                // The reply is parsed on the callback thread; only the view updates are moved to
                // the UI thread.
                JSONObject obj = new JSONObject(rs.getData().toString());
                JSONArray datalist = obj.getJSONArray("data");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            if (datalist.length() == 1) {
                                bt1.setText(datalist.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                            }

                            if (datalist.length() == 2) {
                                bt1.setText(datalist.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(datalist.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);
                            }
                            if (datalist.length() == 3) {
                                bt1.setText(datalist.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(datalist.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);
                                bt3.setText(datalist.get(2).toString());
                                bt3.setVisibility(View.VISIBLE);
                            }
                            if (datalist.length() == 4) {
                                bt1.setText(datalist.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(datalist.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);
                                bt3.setText(datalist.get(2).toString());
                                bt3.setVisibility(View.VISIBLE);
                                bt4.setText(datalist.get(3).toString());
                                bt4.setVisibility(View.VISIBLE);
                            }
                            // Preselects the first button: signnum takes bt1's text and bt1 is
                            // drawn red, so confirming without a tap sends that number. With more
                            // than four entries no fill branch matches, and bt1 keeps whatever
                            // text it already had.
                            if (datalist.length() > 0) {
                                signnum = bt1.getText().toString();
                                bt1.setBackgroundColor(Color.parseColor("#BE0D23"));
                                bt1.setTextColor(Color.parseColor("#ffffff"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    /**
     * Count of heartbeat runs; it only goes up.
     */
    int num = 0;
    /**
     * Last nextPrice seen from the server. Comparing against it tells a poll whether the price has
     * moved.
     */
    private int cjs = 0;
    /**
     * True when the latest poll brought a nextPrice different from cjs. Labels and step buttons
     * are reset only then, so a user's stepped amount lasts until the price moves.
     */
    private boolean change = false;
    /**
     * Amount that bt_cj and bt_cj2 send. Each price change resets it to nextPrice, and the step
     * buttons move it through data2.
     */
    private int jycj = 0;
    /**
     * Part of the step table from the current next price upward, rebuilt by jjfw.
     */
    private List<PriceHalfEntity.DataBean> data2 = new ArrayList<>();
    /**
     * Full price-step table from getVariableScale, loaded once in initView.
     */
    private PriceHalfEntity mPriceHalfEntity;
    /**
     * From the "specId" extra, defaulting to 0. It selects the lot sequence for polling, the
     * drawer list and the stream address.
     */
    private int specId;

    /**
     * Fires three separate GETs (current lot, deposit limit, session statistics). Each updates its
     * own views when its reply arrives, with no set order between them.
     */
    private void initData() {
        Log.e("777777", specId + "每秒一刷");
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // Current-lot query. Its reply drives the title, image, price range, current price and
        // every bid control.
        Request request = new Request.Builder().url(UrlUtils.online + "/proxy/lotauctbase/getCurrentLotInfo/" + specId).headers(headers).build();
        OkhttpUtils.stringRequest(request, new UIHandler() {
            @Override
            public void onError(Result result) {

            }

            @Override
            public void onSuccess(Result result) throws Exception {
                mZBEntity = new Gson().fromJson(result.getData().toString(), ZBEntity.class);
                /*四个字段
                                "nextHalfPriceStr": "5,000,000", //过万字符串
                                "nextHalfPrice": //出价半口价
                                "nextPriceStr": "10,000,400",    //过万字符串
                                "nextPrice" 出价 下次出价金额*/
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A reply without data leaves the whole screen as it was.
                        if (mZBEntity.getData() != null) {
                            //拍品序列
                            lotAuctMsgList = mZBEntity.getData().getLotAuctMsgList();

                            // A new adapter is built on each poll from the fresh message list,
                            // replacing the previous one.
                            mPriceAdapther = new MyPriceAdapther(BroadCatActivity.this, lotAuctMsgList);
                            mPrice_rcl.setAdapter(mPriceAdapther);
                            mPriceAdapther.notifyDataSetChanged();
                            Log.e("777777", "LOT " + mZBEntity.getData().getLotNum() + " " + mZBEntity.getData().getLotName());
                            auction_title.setText("LOT " + mZBEntity.getData().getLotNum() + " " + mZBEntity.getData().getLotName());
                            ImageLoader.getInstance().displayImage(mZBEntity.getData().getLotImageUrl(), mImage_action);

                            // An empty assessEndValue shows the no-reserve text. Otherwise both
                            // ends are formatted, so 10000 and 20000 show as a ¥ range through
                            // StringUtils.formatNum.
                            String assessValue = mZBEntity.getData().getAssessValue();
                            String assessEndValue = mZBEntity.getData().getAssessEndValue();
                            int currentPrice = mZBEntity.getData().getCurrentPrice();//获取当前价格
                            if (assessEndValue.equals("")) {
                                mAbout_money.setText("无底价");
                            } else {
                                mAbout_money.setText("¥" + StringUtils.formatNum(assessValue, false) + "-" + StringUtils.formatNum(assessEndValue, false));
                            }
                            mNow_money.setText("¥" + StringUtils.formatNum(currentPrice + "", false));

                            // Refreshed each poll, so the detail click follows the lot now on the
                            // block.
                            lotId = mZBEntity.getData().getLotId();

                            //获取当前半价价格
                            bkj = mZBEntity.getData().getNextHalfPrice();
                            //获取当前出价下次价格
                            int nextPrice = mZBEntity.getData().getNextPrice();
                            // The preformatted strings label the buttons, while the matching int
                            // values are the amounts actually sent.
                            String nextPriceStr = mZBEntity.getData().getNextPriceStr();
                            String nextHalfPriceStr = mZBEntity.getData().getNextHalfPriceStr();

                            int tempUserId = mZBEntity.getData().getTempUserId();
                            boolean showHalfPrice = mZBEntity.getData().isShowHalfPrice();
                            // Only state 2 enables bidding. Any other state greys and disables all
                            // three bid buttons and both step buttons; the lock stays as it was.
                            int state = mZBEntity.getData().getState();

                            // Worked case: first poll nextPrice 1000 with cjs 0 sets cjs 1000,
                            // rebuilds data2 and sets jycj to 1000. A later poll at 1000 only
                            // clears change, so a stepped jycj stays. A poll at 1100 sets cjs and
                            // jycj to 1100 and rebuilds data2. A nextPrice of 0 with cjs 0 falls
                            // into the middle branch.
                            if (nextPrice > 0 && cjs == 0) {

                                change = true;
                                cjs = nextPrice;
                                jjfw();
                                bt_cj2.setText("出价 ¥" + nextPriceStr);
                                jycj = nextPrice;
                            } else if (nextPrice == cjs) {
                                change = false;
                            } else {
                                change = true;
                                cjs = nextPrice;
                                jjfw();

                                bt_cj2.setText("出价 ¥" + nextPriceStr);
                                jycj = nextPrice;
                            }

                            //判断当前拍品状态
                            if (state != 2) {
                                bt_cj.setText("出价 ¥");
                                bt_cj.setBackgroundColor(Color.parseColor("#BFBFBF"));
                                bt_cj.setEnabled(false);

                                bt_bkj.setText("半口价");
                                bt_bkj.setBackgroundColor(Color.parseColor("#BFBFBF"));
                                bt_bkj.setEnabled(false);

                                bt_cj2.setText("出价 ¥");
                                bt_cj2.setBackgroundColor(Color.parseColor("#BFBFBF"));
                                bt_cj2.setEnabled(false);

                                mPrice_reduce.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jian_hui));
                                mPrice_reduce.setBackgroundColor(getResources().getColor(R.color.zhongmao_hui));
                                mPrice_reduce.setEnabled(false);
                                isjian = false;

                                mAdd.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jia_hui));
                                mAdd.setBackgroundColor(getResources().getColor(R.color.zhongmao_hui));
                                mAdd.setEnabled(false);
                                isjia = false;

                            } else {
                                mLock.setEnabled(true);
                                // A non-zero half price switches to the two-button layout; the
                                // single bt_cj is hidden but keeps its space.
                                if (bkj != 0) {
                                    ll_two.setVisibility(View.VISIBLE);
                                    //当前自己
                                    bt_cj.setVisibility(View.INVISIBLE);
                                    // When the logged-in user's id equals tempUserId, both buttons
                                    // are disabled whatever showHalfPrice says.
                                    if (LoginManager.getInstance().getUserEntity().getUser_info().getId() == tempUserId) {

                                        bt_bkj.setBackgroundColor(Color.parseColor("#BFBFBF"));
                                        bt_bkj.setEnabled(false);
                                        bt_cj2.setBackgroundColor(Color.parseColor("#BFBFBF"));
                                        bt_cj2.setEnabled(false);
                                    } else {
                                        bt_cj2.setBackgroundColor(Color.parseColor("#BE0D23"));
                                        bt_cj2.setEnabled(true);
                                        // showHalfPrice only affects the half-price button; bt_cj2
                                        // stays enabled for other users.
                                        if (showHalfPrice) {
                                            bt_bkj.setBackgroundColor(Color.parseColor("#BE0D23"));
                                            bt_bkj.setEnabled(true);
                                        } else {
                                            bt_bkj.setBackgroundColor(Color.parseColor("#BFBFBF"));
                                            bt_bkj.setEnabled(false);
                                        }
                                    }

                                    // The half-price label is rewritten on every poll, but the bid
                                    // label only when the price changed, so a stepped amount on
                                    // bt_cj2 survives unchanged polls.
                                    bt_bkj.setText("半口价 ¥" + nextHalfPriceStr);
                                    // After a price change jjfw has put index back to 0. While
                                    // locked, that means reduce is greyed and add is lit.
                                    if(change){
                                        bt_cj2.setText("出价 ¥" + nextPriceStr);
                                        if (suo) {
                                            mPrice_reduce.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jian_hui));
                                            mPrice_reduce.setBackgroundColor(getResources().getColor(R.color.zhongmao_hui));
                                            mPrice_reduce.setEnabled(false);
                                            isjian = false;
                                            mAdd.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jia_hei));
                                            mAdd.setBackground(getResources().getDrawable(R.drawable.bt_bg_black));
                                            mAdd.setEnabled(true);
                                            isjia = true;
                                        }

                                    }



                                } else {

                                    // Single-button layout when there is no half price; the same
                                    // user-id check decides whether bt_cj is enabled.
                                    ll_two.setVisibility(View.GONE);
                                    bt_cj.setVisibility(View.VISIBLE);
                                    if (LoginManager.getInstance().getUserEntity().getUser_info().getId() == tempUserId) {
                                        bt_cj.setBackgroundColor(Color.parseColor("#BFBFBF"));
                                        bt_cj.setEnabled(false);
                                    } else {
                                        bt_cj.setBackgroundColor(Color.parseColor("#BE0D23"));
                                        bt_cj.setEnabled(true);
                                    }
                                    // As above, the label and step buttons are reset only on a
                                    // price change, so the user's stepped amount otherwise stays.
                                    if (change ) {
                                        bt_cj.setText("出价 ¥" + nextPriceStr);
                                        if (suo) {
                                            mPrice_reduce.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jian_hui));
                                            mPrice_reduce.setBackgroundColor(getResources().getColor(R.color.zhongmao_hui));
                                            mPrice_reduce.setEnabled(false);
                                            isjian = false;
                                            mAdd.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jia_hei));
                                            mAdd.setBackground(getResources().getDrawable(R.drawable.bt_bg_black));
                                            mAdd.setEnabled(true);
                                            isjia = true;
                                        }

                                    }
                                }
                            }
                        }
                    }
                });

            }
        });

        Headers headers1 = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // Deposit-limit query for this auction. It supplies the shown sign number, the remaining
        // amount and the trigger for initPaihao.
        Request request1 = new Request.Builder().url(UrlUtils.online + "/proxy/deposit/getLimitDeposit?auctionId=" + auctionId).headers(headers1).build();
        OkhttpUtils.stringRequest(request1, new UIHandler() {
            @Override
            public void onError(Result result) {

            }

            @Override
            public void onSuccess(Result result) throws Exception {
                mPriceEntity = new Gson().fromJson(result.getData().toString(), PriceEntity.class);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The null check covers a failed parse result, but getData() is used as
                        // returned.
                        if (mPriceEntity != null) {
                            String signNo = mPriceEntity.getData().getSignNo();
                            mTv_number.setText(signNo);

                            // Updated every poll, so the check in initDataPushPrice always uses
                            // the most recent balance.
                            remainAmount = mPriceEntity.getData().getRemainAmount();

                            mTv_now_money.setText(StringUtils.num2thousand(remainAmount + ""));
                            // Asked on each poll until a setSignNo reply arrives, so with a slow
                            // server more than one check can be in flight.
                            if (!isQuestedsignNo) {
                                initPaihao();
                            }

                        }

                    }
                });

            }
        });


        Headers headers2 = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // Session statistics for the sequence: lots waiting, turnover and turnover rate.
        Request request2 = new Request.Builder().url(UrlUtils.online + "/proxy/lotauctbase/getLotCensus/" + specId).headers(headers2).build();
        OkhttpUtils.stringRequest(request2, new UIHandler() {
            @Override
            public void onError(Result result) {

            }

            @Override
            public void onSuccess(Result result) throws Exception {
                mDealEntity = new Gson().fromJson(result.getData().toString(), DealEntity.class);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mDealEntity.getData() != null) {
                            mTv_acting.setText("本场待拍:" + mDealEntity.getData().getWaitLot() + "件 | ");
                            mTv_acting_price.setText("成交额:¥ " + StringUtils.num2thousand(mDealEntity.getData().getTurnover() + ""));
                            mTv_acting_prent.setText(" | 成交率:" + mDealEntity.getData().getTurnoverRate() + "%");
                        }


                    }
                });

            }
        });
    }

    /**
     * Paging cursors for the drawer list. -1 asks for the first page; each successful reply
     * replaces both with the server's values for the next request.
     */
    int big = -1;
    int small = -1;
    /**
     * Paging direction sent to the server: "1" for drawer open and pull-down, "2" for pull-up.
     */
    String tag = "";

    /**
     * Rows shown in the drawer; replaced as a whole by each successful getRightList reply.
     */
    private List<BroadCastRightListEntity.RecordsBean> list = new ArrayList<>();

    /**
     * Requests one page of lots for the drawer. Success and failure both end the refresh spinner
     * and the loading indicator first.
     */
    private void getRightList() {
        AuctionDao.getBroadCatRightList("" + small, "" + big, "" + specId, "" + tag, new UIHandler() {
            @Override
            public void onError(Result result) {
                search_pulltorefresh.onRefreshComplete();
                cancelLoading();
            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        search_pulltorefresh.onRefreshComplete();
                        cancelLoading();

                        BroadCastRightListEntity mRightListEntity = new Gson().fromJson(rs.getData().toString(), BroadCastRightListEntity.class);

                        // Only a code of 0 with data replaces the cursors and the row list. Any
                        // other reply leaves both as they were.
                        if (mRightListEntity.getCode() == 0 && mRightListEntity.getData() != null) {
                            if (mRightListEntity.getData() != null) {
                                small = mRightListEntity.getData().getSmall();
                                big = mRightListEntity.getData().getBig();
                                list.clear();
                                list = mRightListEntity.getData().getLotListVos();
                                adapter.notifyDataSetChanged();

                            }

                        }
                    }
                });


            }
        });
    }

    /**
     * Drawer row adapter. Counts and binds rows straight from the outer list field by position.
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

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate((BaseActivity) context, R.layout.auction_detail_right_list, null);
                holder = new ViewHolder();
                holder.img = convertView.findViewById(R.id.img);
                holder.txt_title = convertView.findViewById(R.id.txt_title);
                holder.txt_content = convertView.findViewById(R.id.txt_content);
                holder.money = convertView.findViewById(R.id.money);
                holder.type = convertView.findViewById(R.id.type);
                holder.type2 = convertView.findViewById(R.id.type2);
                holder.money_type = convertView.findViewById(R.id.money_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                String lotAuthor = "";
                if (list.get(position).getLotAuthor() != null) {
                    lotAuthor = list.get(position).getLotAuthor();
                }
                // A featuresExit of 1 puts an asterisk before the LOT label; a null author becomes
                // an empty string, so the title has two spaces together.
                if (list.get(position).getFeaturesExit() == 1) {
                    holder.txt_title.setText("*" + "LOT " + list.get(position).getLotNum() + " " + lotAuthor + " " + list.get(position).getLotName());
                } else {
                    holder.txt_title.setText("LOT " + list.get(position).getLotNum() + " " + lotAuthor + " " + list.get(position).getLotName());
                }

                // Status 1 shows the start price; 2 shows the current price, or the start price
                // while that is 0; 3 shows the deal price; 4 shows the unsold label with no
                // amount. Any other status keeps whatever labels the recycled row already had.
                if (list.get(position).getStatus() == 1) {
                    holder.type.setVisibility(View.GONE);
                    holder.type2.setVisibility(View.GONE);
                    holder.money_type.setText("起拍价 ");
                    holder.money.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(list.get(position).getStartPrice() + ""), false));
                } else if (list.get(position).getStatus() == 2) {
                    holder.type.setVisibility(View.VISIBLE);
                    holder.type2.setVisibility(View.GONE);
                    if (list.get(position).getCurrentPrice() == 0) {
                        holder.money_type.setText("当前价 ");
                        holder.money.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(list.get(position).getStartPrice() + ""), false));
                    } else {
                        holder.money_type.setText("当前价 ");
                        holder.money.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(list.get(position).getCurrentPrice() + ""), false));
                    }

                } else if (list.get(position).getStatus() == 3) {
                    holder.type2.setVisibility(View.VISIBLE);
                    holder.type.setVisibility(View.GONE);
                    holder.money_type.setText("成交价 ");
                    // The deal price is multiplied by 1.15 before formatting: 10000 becomes
                    // 11500.0 and is then passed to num2thousand2 and formatNum.
                    double dealPrice = Integer.valueOf(list.get(position).getDealPrice());
                    holder.money.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(dealPrice*1.15 + ""), false));
                } else if (list.get(position).getStatus() == 4) {

                    holder.type.setVisibility(View.GONE);
                    holder.type2.setVisibility(View.VISIBLE);
                    holder.money_type.setText("未成交");
                    holder.money.setText("");
                }

                holder.txt_content.setText(list.get(position).getLotName());

                ImageLoader.getInstance().displayImage(list.get(position).getMediumUrl(), holder.img, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                // The listener is set on every bind with this position, so a recycled row opens
                // the lot it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BroadCatActivity.this, AuctionDetailActivity.class);
                        intent.putExtra("lotid", list.get(position).getLotId());
                        startActivity(intent);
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
            private TextView txt_content;
            private TextView money;
            private ImageView type;
            private ImageView type2;
            private TextView money_type;
        }
    }

    /**
     * Runs only when some deposit is left. It asks the server whether a sign number is already
     * set; a false answer loads the choices and opens the picker.
     */
    private void initPaihao() {

        if (remainAmount > 0) {
            Log.e("nmmm", remainAmount + "");
            Log.e("nmmm", auctionId + "");
            AuctionDao.setSignNo(auctionId + "", new UIHandler() {
                @Override
                public void onError(Result result) {
                    Log.e("nmmm", result.toString());
                }

                @Override
                public void onSuccess(Result rs) throws Exception {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(rs.getData().toString());
                                // The flag is set true on both outcomes, so the dialog opens once
                                // per false answer and polling stops calling this method.
                                isQuestedsignNo = obj.optBoolean("data");
                                if (!isQuestedsignNo) {
                                    isQuestedsignNo = true;
                                    getsignNumList();
                                    // AlertDialog sets up its own layout when first shown, so the
                                    // custom view is installed after show(). Making it
                                    // non-cancelable leaves confirm and cancel as the only ways
                                    // out.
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
            });
        }
    }

    /**
     * Finds the first step-table entry whose onePrice equals cjs and copies it and every later
     * entry into data2. Example: table 1000, 1100, 1200, 1300 with cjs 1100 gives data2 1100,
     * 1200, 1300 and index 0. Without a match, or before the table loads, data2 stays empty and
     * index keeps its old value.
     */
    private void jjfw() {
        data2.clear();

        if (mPriceHalfEntity != null && mPriceHalfEntity.getData() != null) {
            for (int i = 0; i < mPriceHalfEntity.getData().size(); i++) {
                int price = mPriceHalfEntity.getData().get(i).getOnePrice();
                if (cjs == price) {
                    index = 0;
                    for (int j = i; j < mPriceHalfEntity.getData().size(); j++) {
                        PriceHalfEntity.DataBean dataBean = mPriceHalfEntity.getData().get(j);
                        data2.add(dataBean);
                    }
                    return;
                }
            }
        }

    }

    private void initView() {
        cehua = (TextView) findViewById(R.id.cehua);
        cehua.setOnClickListener(this);
        ll_search_type = (LinearLayout) findViewById(R.id.ll_search_type);
        search_pulltorefresh = (PullToRefreshListView) findViewById(R.id.search_pulltorefresh);

        drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        // The drawer scrim is fully transparent.
        drawerlayout.setScrimColor(Color.TRANSPARENT);
        // Swipes cannot open or close the drawer; only showDrawerLayout, from the cehua button,
        // moves it.
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        WindowManager wm = this.getWindowManager();
        // The drawer takes three fifths of the screen width with integer division: 1080 gives 1080
        // / 5 * 3 = 648.
        int width = wm.getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams params = ll_search_type.getLayoutParams();
        params.width = (width / 5) * 3;
        ll_search_type.setLayoutParams(params);

        relativeLayout = (RelativeLayout) findViewById(R.id.rl);
        mImage_next = (ImageView) findViewById(R.id.bt_next);
        mPrice_rcl = (RecyclerView) findViewById(R.id.price_rcl);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mPrice_rcl.setLayoutManager(layoutManager);
        // Stops the RecyclerView saving its own state, since every poll resets its adapter.
        mPrice_rcl.setSaveEnabled(false);
        mTv_acting = (TextView) findViewById(R.id.tv_acting);
        mTv_acting_prent = (TextView) findViewById(R.id.tv_acting_prent);
        mTv_acting_price = (TextView) findViewById(R.id.tv_acting_price);
        rl_ppxq = (RelativeLayout) findViewById(R.id.rl_ppxq);
        rl_ppxq.setOnClickListener(this);
        mAbout_money = (TextView) findViewById(R.id.about_money);
        mNow_money = (TextView) findViewById(R.id.now_money);
        fanhui_img = (ImageButton) findViewById(R.id.fanhui_img);
        start_live = (ImageView) findViewById(R.id.start_live);
        auction_title = (TextView) findViewById(R.id.auction_title);
        mImage_action = (ImageView) findViewById(R.id.image_action);
        mTv_now_money = (TextView) findViewById(R.id.tv_now_money);
        mTv_number = (TextView) findViewById(R.id.tv_number);
        mGo_pay = (TextView) findViewById(R.id.go_pay);
        mLock = (ImageView) findViewById(R.id.lock);
        bt_off = (Button) findViewById(R.id.bt_show_price);
        ll_two = (LinearLayout) findViewById(R.id.ll_half_price);
        bt_bkj = (Button) findViewById(R.id.bt_bkj);
        bt_cj2 = (Button) findViewById(R.id.bt_cj2);
        bt_bkj.setOnClickListener(this);
        bt_cj2.setOnClickListener(this);

        bt_cj = (Button) findViewById(R.id.bt_cj);
        bt_cj.setOnClickListener(this);
        mPrice_reduce = (ImageView) findViewById(R.id.price_reduce);
        mAdd = (ImageView) findViewById(R.id.image_add);
        mPrice_reduce.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jian_hui));
        mPrice_reduce.setBackgroundColor(getResources().getColor(R.color.zhongmao_hui));
        mPrice_reduce.setEnabled(false);
        isjian = false;
        // These assignments are overridden a few lines below. After initView both step buttons are
        // grey and disabled, the lock is open, and jiaState is true, so the first lock lights add.
        mAdd.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jia_hei));
        mAdd.setBackground(getResources().getDrawable(R.drawable.bt_bg_black));
        mAdd.setEnabled(true);
        isjia = true;
        mLock.setSelected(false);
        suo = false;
        bt_off.setVisibility(View.VISIBLE);
        jiaState = true;
        jianState = false;
        mAdd.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jia_hui));
        mAdd.setBackgroundColor(getResources().getColor(R.color.zhongmao_hui));
        mAdd.setEnabled(false);
        isjia = false;
        mPrice_reduce.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jian_hui));
        mPrice_reduce.setBackgroundColor(getResources().getColor(R.color.zhongmao_hui));
        mPrice_reduce.setEnabled(false);
        isjian = false;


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

        String title = getIntent().getStringExtra("title");
        // Extras are read after the views are set up but before the stream-address and scale
        // requests below, which need specId.
        mSpecNum = getIntent().getStringExtra("specNum");
        auctionId = getIntent().getIntExtra("auctionId", 0);
        islot = getIntent().getBooleanExtra("islot", false);
        islive = getIntent().getBooleanExtra("islive", false);
        specId = getIntent().getIntExtra("specId", 0);


        Log.e("777777", specId + "初始化");


        mImage_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("34343");
            }
        });

        // Starts fetching the stream URL; live() can only begin playback once it has arrived.
        getLiveAddress();
        mPrice_reduce.setOnClickListener(this);
        mAdd.setOnClickListener(this);

        if (islive) {
            start_live.setVisibility(View.VISIBLE);
        }
        mLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking brings back the saved step-button states and hides bt_off. Unlocking
                // saves the live states into jiaState/jianState, hides ll_two and greys both step
                // buttons, so they only act while locked.
                if (!suo) {
                    mLock.setSelected(true);
                    suo = true;
                    bt_off.setVisibility(View.GONE);
                    if (jianState) {
                        mPrice_reduce.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jian_hei));
                        mPrice_reduce.setBackground(getResources().getDrawable(R.drawable.bt_bg_black));
                        mPrice_reduce.setEnabled(true);
                        isjian = true;
                    } else {
                        mPrice_reduce.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jian_hui));
                        mPrice_reduce.setBackgroundColor(getResources().getColor(R.color.zhongmao_hui));
                        mPrice_reduce.setEnabled(false);
                        isjian = false;
                    }
                    if (jiaState) {
                        mAdd.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jia_hei));
                        mAdd.setBackground(getResources().getDrawable(R.drawable.bt_bg_black));
                        mAdd.setEnabled(true);
                        isjia = true;
                    } else {
                        mAdd.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jia_hui));
                        mAdd.setBackgroundColor(getResources().getColor(R.color.zhongmao_hui));
                        mAdd.setEnabled(false);
                        isjia = false;
                    }
                    jiaState = isjia;
                    jianState = isjian;
                } else {//解锁
                    mLock.setSelected(false);
                    suo = false;
                    bt_off.setVisibility(View.VISIBLE);
                    ll_two.setVisibility(View.GONE);
                    jiaState = isjia;
                    jianState = isjian;
                    mAdd.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jia_hui));
                    mAdd.setBackgroundColor(getResources().getColor(R.color.zhongmao_hui));
                    mAdd.setEnabled(false);
                    isjia = false;
                    mPrice_reduce.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jian_hui));
                    mPrice_reduce.setBackgroundColor(getResources().getColor(R.color.zhongmao_hui));
                    mPrice_reduce.setEnabled(false);
                    isjian = false;
                }
            }
        });

        mGo_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in get the login flow; logged-in users go to the margin
                // page with issync set.
                if (!LoginManager.getInstance().getUserEntity().isLogin()) {
                    //弹出登录框
                    IntentUtils.Login();
                } else {
                    Intent intent = new Intent(BroadCatActivity.this, SubmitMarginActivity.class);
                    intent.putExtra("issync", true);
                    startActivity(intent);
                }

            }
        });
        bindService(new Intent(this, VideoService.class), mServiceConnectin,
                Context.BIND_AUTO_CREATE);

        start_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                live();
            }
        });

        fanhui_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Headers headers2 = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // Loads the price-step table once. When it arrives, jjfw cuts it for whatever cjs the
        // polls have set by then, because the first poll may come back before this reply.
        Request scaleRequest = new Request.Builder().url(UrlUtils.online + "/proxy/lotauctbase/getVariableScale/" + specId).headers(headers2).build();
        OkhttpUtils.stringRequest(scaleRequest, new UIHandler() {
            @Override
            public void onError(Result result) {

            }

            @Override
            public void onSuccess(Result result) throws Exception {
                mPriceHalfEntity = new Gson().fromJson(result.getData().toString(), PriceHalfEntity.class);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        jjfw();
                    }
                });

            }
        });

        // Opening the drawer resets the cursors to load the first page and removes the video
        // overlay. Closing it empties the list, binds the service again and calls live() to bring
        // the overlay back.
        drawerlayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                tag = "1";
                big = -1;
                small = -1;
                getRightList();
                if (mVideoService != null && mVideoService.isOpen()) {
                    mVideoService.removeView();
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                list.clear();
                adapter.notifyDataSetChanged();
                bindService(new Intent(BroadCatActivity.this, VideoService.class), mServiceConnectin,
                        Context.BIND_AUTO_CREATE);
                live();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }

    /**
     * From API 23 on, missing overlay permission sends the user to the system permission screen
     * and nothing plays. Otherwise playback starts only when the service is bound, not already
     * showing, and the stream URL is non-blank.
     */
    private void live() {
        if (isBuildVersionGreaterM() && !Settings.canDrawOverlays(this)) {
            Intent intent2 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse
                    ("package:" + getPackageName()));
            startActivity(intent2);
        } else {
            if (mVideoService != null && !mVideoService.isOpen()) {
                if (liveAddress != null && !"".equals(liveAddress) && !"null".equals(liveAddress)) {
                    start_live.setBackgroundResource(R.drawable.cxzb_zb_no);
                    start_live.setEnabled(false);
                    // The service receives this activity as context together with the URL.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mVideoService.addData(BroadCatActivity.this, liveAddress);
                        }
                    });
                }
            }
        }
    }

    /**
     * Stores the reply's data string as the stream URL; optString gives an empty string when the
     * key is missing, which live() treats as no address.
     */
    private void getLiveAddress() {
        AuctionDao.getliveaddress(specId + "", new UIHandler() {
            @Override
            public void onSuccess(Result result) throws Exception {
                JSONObject jsonObject = new JSONObject(result.getData().toString());
                liveAddress = jsonObject.optString("data");
            }

            @Override
            public void onError(Result result) {

            }
        });
    }

    /**
     * Overlay permission is a runtime check from API 23 (M), which is also when
     * Settings.canDrawOverlays appeared.
     */
    private boolean isBuildVersionGreaterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    }

    @Override
    public void onClick(View v) {
        // The three bid buttons share one gate: user state 0 or 3 opens the identity-card choice
        // screen, state 1 shows the not-verified toast, and any other state bids. The half-price
        // button sends bkj, and both full-price buttons send jycj.
        switch (v.getId()) {
            case R.id.bt_bkj:
                if (LoginManager.getInstance().getUserEntity().getUserState() == 0
                        || LoginManager.getInstance().getUserEntity().getUserState() == 3) {
                    startActivity(new Intent(this, ChoiceCradTypeActivity.class));
                } else if (LoginManager.getInstance().getUserEntity().getUserState() == 1) {
                    showToast("您还未通过实名认证");
                } else {
                    initDataPushPrice(true, bkj);
                }
                break;
            case R.id.bt_cj:
                if (LoginManager.getInstance().getUserEntity().getUserState() == 0
                        || LoginManager.getInstance().getUserEntity().getUserState() == 3) {
                    startActivity(new Intent(this, ChoiceCradTypeActivity.class));
                } else if (LoginManager.getInstance().getUserEntity().getUserState() == 1) {
                    showToast("您还未通过实名认证");
                } else {
                    initDataPushPrice(false, jycj);
                }
                break;
            case R.id.bt_cj2:
                if (LoginManager.getInstance().getUserEntity().getUserState() == 0
                        || LoginManager.getInstance().getUserEntity().getUserState() == 3) {
                    startActivity(new Intent(this, ChoiceCradTypeActivity.class));
                } else if (LoginManager.getInstance().getUserEntity().getUserState() == 1) {
                    showToast("您还未通过实名认证");
                } else {
                    initDataPushPrice(false, jycj);
                }
                break;
            case R.id.rl_ppxq:
                Intent detail = new Intent(BroadCatActivity.this, AuctionDetailActivity.class);
                detail.putExtra("lotid", lotId);
                startActivity(detail);
                break;
            case R.id.cehua:
                showDrawerLayout();
                break;
            case R.id.price_reduce:
                // Steps one entry down in data2. With data2 1100, 1200, 1300 and index 2, one tap
                // gives jycj 1200 at index 1 and a second gives 1100 at index 0, which greys
                // reduce; add is lit again after any step down.
                if (index > 0) {//可以继续减
                    jycj = data2.get(index - 1).getOnePrice();
                    bt_cj.setText("出价 ¥" + StringUtils.formatNum(String.valueOf(jycj), false));
                    bt_cj2.setText("出价 ¥" + StringUtils.formatNum(String.valueOf(jycj), false));

                    index = index - 1;
                    if (index == 0) {//减到最后一个
                        mPrice_reduce.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jian_hui));
                        mPrice_reduce.setBackgroundColor(getResources().getColor(R.color.zhongmao_hui));
                        mPrice_reduce.setEnabled(false);
                        isjian = false;
                    }
                    mAdd.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jia_hei));
                    mAdd.setBackground(getResources().getDrawable(R.drawable.bt_bg_black));
                    mAdd.setEnabled(true);
                    isjia = true;
                } else {
                    ToastUtils.getToast(BroadCatActivity.this, "已经是最低价格");
                }
                break;
            case R.id.image_add:
                // Steps one entry up while a higher entry exists, greys add on reaching the last
                // entry and lights reduce. With empty data2 the check fails and only the
                // highest-price toast shows.
                if (index < data2.size() - 1) {
                    jycj = data2.get(index + 1).getOnePrice();
                    bt_cj.setText("出价 ¥" + StringUtils.formatNum(String.valueOf(jycj), false));
                    bt_cj2.setText("出价 ¥" + StringUtils.formatNum(String.valueOf(jycj), false));
                    index = index + 1;
                    if (index >= data2.size() - 1) {
                        mAdd.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jia_hui));
                        mAdd.setBackgroundColor(getResources().getColor(R.color.zhongmao_hui));
                        mAdd.setEnabled(false);
                        isjia = false;

                    }
                    mPrice_reduce.setImageDrawable(getResources().getDrawable(R.drawable.zmzb_jian_hei));
                    mPrice_reduce.setBackground(getResources().getDrawable(R.drawable.bt_bg_black));
                    mPrice_reduce.setEnabled(true);
                    isjian = true;
                } else {

                    ToastUtils.getToast(BroadCatActivity.this, "已经是最高价格");
                }

                break;
            // Each number button records its text as signnum, resets all four backgrounds and
            // highlights itself; text colours are not reset.
            case R.id.bt1:
                signnum = bt1.getText().toString();
                setBackGround();
                bt1.setBackgroundColor(Color.parseColor("#BE0D23"));
                bt1.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.bt2:
                signnum = bt2.getText().toString();
                setBackGround();
                bt2.setBackgroundColor(Color.parseColor("#BE0D23"));
                bt2.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.bt3:
                signnum = bt3.getText().toString();
                setBackGround();
                bt3.setBackgroundColor(Color.parseColor("#BE0D23"));
                bt3.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.bt4:
                signnum = bt4.getText().toString();
                setBackGround();
                bt4.setBackgroundColor(Color.parseColor("#BE0D23"));
                bt4.setTextColor(Color.parseColor("#ffffff"));
                break;
            // Closes the picker and saves the chosen number with the auction id; the server's msg
            // is shown as a toast.
            case R.id.confirm:
                dialog2.dismiss();

                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("auctionId", auctionId + "");
                paramMap.put("signNo", signnum);
                AuctionDao.saveSignNum(paramMap, new UIHandler() {
                    @Override
                    public void onError(Result result) {

                    }

                    @Override
                    public void onSuccess(Result rs) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(rs.getData().toString());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                showToast(obj.optString("msg"));
                            }
                        });

                    }
                });


                break;
            // Closes the picker without saving; isQuestedsignNo is already true, so polling does
            // not reopen it.
            case R.id.cancel:
                dialog2.dismiss();
                break;
        }
    }

    /**
     * Toggles the right-hand drawer; the drawer listener then loads or clears the list.
     */
    private void showDrawerLayout() {
        if (!drawerlayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerlayout.openDrawer(Gravity.RIGHT);
        } else {
            drawerlayout.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Puts all four number buttons back to the unselected grey before one is highlighted.
     */
    private void setBackGround() {
        bt1.setBackgroundColor(Color.parseColor("#dedede"));
        bt2.setBackgroundColor(Color.parseColor("#dedede"));
        bt3.setBackgroundColor(Color.parseColor("#dedede"));
        bt4.setBackgroundColor(Color.parseColor("#dedede"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the overlay when leaving. This class calls live() again only from the delayed
        // call in onCreate, the start_live button and the drawer close.
        if (mVideoService != null && mVideoService.isOpen()) {
            mVideoService.removeView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the user's review state each time the screen returns, so the bid-button gate
        // in onClick sees current data.
        getUserInfo();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unbinds the service, unregisters the headset receiver and stops the heartbeat loop,
            // all inside one try block.
            if (mServiceConnectin != null)
                unbindService(mServiceConnectin);
            if (headsetReceiver != null) {
                unregisterReceiver(headsetReceiver);//注销广播接收器
            }
            if (null != handler) {
                handler.removeCallbacksAndMessages(null); //停止心跳刷新
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when logged out. On a code 0 reply with data, it copies examineStatus into the
     * stored user's state and saves the user locally.
     */
    private void getUserInfo() {
        if (!LoginManager.getInstance().getUserEntity().isLogin()) {
            return;
        }
        LoginDao.getuserinfo(new UIHandler() {
            @Override
            public void onError(Result result) {

            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            UserInfoEntity parserUserInfo = new Gson().fromJson(rs.getData().toString(), UserInfoEntity.class);
                            if (parserUserInfo.getCode() == 0 && parserUserInfo.getData() != null) {
                                LoginUserInfo loginEntity = LoginManager.getInstance().getUserEntity();
                                loginEntity.setUserState(parserUserInfo.getData().getExamineStatus());
                                LocalKeeperNew.writeUserInfo(CustomApplication.getAppContext(), loginEntity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /**
     * Sign number chosen in the picker: preset by getsignNumList, changed by bt1 to bt4, sent on
     * confirm.
     */
    private String signnum = "";

    /**
     * Switches the RTC speakerphone by headset state: state 0 (unplugged) turns it on, 1 (plugged)
     * turns it off, and broadcasts without a state extra are ignored.
     */
    public class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //耳机拔出时打开扬声器，插入时关闭扬声器
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    RongRTCCapture.getInstance().setEnableSpeakerphone(true);
                } else if (1 == intent.getIntExtra("state", 0)) {
                    RongRTCCapture.getInstance().setEnableSpeakerphone(false);
                }
            }
        }
    }


}

/*
 * Builds the home screen from one home-list request. The reply is parsed into a single HomeEntity,
 * and the banner, hot zc, hot auction and hot dynamic sections are each rebuilt from it; pulling
 * the scroll view repeats the request. On each resume, the unread-message dot and the floating
 * my_jingpai button are refreshed from the login state and two further requests, and the button
 * stays hidden until the server allows it. The search icon, the message icon and the button open
 * their screens, and the last two require a logged-in user.
 */
package com.example.auctionhouse.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.act.MyBiddingActivity;
import com.example.auctionhouse.act.MyMessageActivity;
import com.example.auctionhouse.act.SearchActivity;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.dao.FavoriteDao;
import com.example.auctionhouse.dao.HomeDao;
import com.example.auctionhouse.entity.HomeEntity;
import com.example.auctionhouse.utils.IntentUtils;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.JsonHelper;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.MyButton;
import com.example.auctionhouse.view.layout.HomeBannerLayout;
import com.example.auctionhouse.view.layout.HomeHotAuctionLayout;
import com.example.auctionhouse.view.layout.HomeHotDynamicLayout;
import com.example.auctionhouse.view.layout.HomeHotzcLayout;
import com.pulltorefresh.library.MyScrollView;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshMyScrollView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private LinearLayout ll_banner;
    private LinearLayout ll_hot_auction;
    private LinearLayout ll_hot_dynamic;
    private LinearLayout ll_hot_zc;
    private PullToRefreshMyScrollView scrollview;
    private ImageView search;
    private MyButton my_jingpai;
    private ImageView message,hongdian;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // rootView must be set before init, which looks up every view inside it.
        rootView = inflater.inflate(R.layout.fragment_home, null);
        init();
        return rootView;
    }

    private void init() {
        ll_banner = (LinearLayout) rootView.findViewById(R.id.ll_banner);
        ll_hot_auction = (LinearLayout) rootView.findViewById(R.id.ll_hot_auction);
        ll_hot_dynamic = (LinearLayout) rootView.findViewById(R.id.ll_hot_dynamic);
        ll_hot_zc = (LinearLayout) rootView.findViewById(R.id.ll_hot_zc);
        search = (ImageView) rootView.findViewById(R.id.search);
        scrollview = (PullToRefreshMyScrollView) rootView.findViewById(R.id.scrollview);
        message = (ImageView) rootView.findViewById(R.id.message);
        hongdian = (ImageView) rootView.findViewById(R.id.hongdian);
        my_jingpai = (MyButton) rootView.findViewById(R.id.my_jingpai);

        my_jingpai.setOnClickListener(HomeFragment.this);
        search.setOnClickListener(HomeFragment.this);

        // getActivity() is used directly here, so init relies on the fragment being attached when
        // it runs.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int screenWidth = outSize.x;
        int screenHeight = outSize.y;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) my_jingpai.getLayoutParams();
        // UNSPECIFIED specs let the button report its natural width before any layout pass has
        // run.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        my_jingpai.measure(w, h);
        int width = my_jingpai.getMeasuredWidth();
        // Places the button's right edge at the screen edge and its top at three quarters of the
        // height. For example, a 1080x1922 screen and a 200-pixel button give margins of 880 and
        // 1440, because 1922/4 is truncated to 480 before being multiplied by 3. The cast above
        // needs a RelativeLayout parent.
        layoutParams.setMargins(screenWidth - width, screenHeight / 4 * 3, 0, 0);
        my_jingpai.setLayoutParams(layoutParams);

        //设置下拉刷新
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                getHomeList();
            }
        });

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is sent to login instead of the message list.
                if (!LoginManager.getInstance().getUserEntity().isLogin()) {
                    IntentUtils.Login();
                    return;
                }
                Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                startActivity(intent);
            }
        });

        getHomeList();
    }

    private void getWantAuctionFlag() {
        // A guest never sees the button, and no request is made.
        if (!LoginManager.getInstance().getUserEntity().isLogin()) {
            my_jingpai.setVisibility(View.GONE);
        } else {
            FavoriteDao.wantauctionFlag(new UIHandler() {
                @Override
                public void onError(Result rs) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }

                @Override
                public void onSuccess(final Result rs) throws Exception {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The reply's data field must be a boolean. If it is missing or of
                                // another type, getBoolean throws, the error is logged, and the
                                // button stays hidden as onResume left it.
                                JSONObject jsonobject = new JSONObject(rs.getData().toString());
                                if (jsonobject.getBoolean("data")) {
                                    my_jingpai.setVisibility(View.VISIBLE);
                                } else {
                                    my_jingpai.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }

    }

    private void getbannerlist(HomeEntity data) {
        // Each of the four section builders clears its container first, so a refresh replaces the
        // old section instead of adding a second copy below it.
        ll_banner.removeAllViews();
        HomeBannerLayout homeBanner = new HomeBannerLayout(getActivity(), data);
        ll_banner.addView(homeBanner);
    }

    private void gethotzclist(HomeEntity data) {
        ll_hot_zc.removeAllViews();
        HomeHotzcLayout homeHotZc = new HomeHotzcLayout(getActivity(), data);
        ll_hot_zc.addView(homeHotZc);
    }

    private void gethotauctionlist(HomeEntity data) {
        ll_hot_auction.removeAllViews();
        HomeHotAuctionLayout homeHotAuction = new HomeHotAuctionLayout(getActivity(), data);
        ll_hot_auction.addView(homeHotAuction);
    }

    private void gethotdynamiclist(HomeEntity data) {
        ll_hot_dynamic.removeAllViews();
        HomeHotDynamicLayout homeHotDynamic = new HomeHotDynamicLayout(getActivity(), data);
        ll_hot_dynamic.addView(homeHotDynamic);
    }

    @Override
    public void onClick(View v) {
        // Only the search icon and the floating button use this listener; the message icon has its
        // own.
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.my_jingpai:
                // Logged-in users go to their bidding list, and guests go to the login flow.
                if (LoginManager.getInstance().getUserEntity().isLogin()) {
                    startActivity(new Intent(getActivity(), MyBiddingActivity.class));
                } else {
                    IntentUtils.Login();
                }
                break;
        }
    }


    private void getHomeList() {
        HomeDao.getHomeList(new UIHandler<String>() {
            @Override
            public void onError(final Result<String> rs) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the pull indicator and shows the server's message; the cast needs
                        // the host to be a BaseActivity.
                        scrollview.onRefreshComplete();
                        ((BaseActivity) getActivity()).showToast(rs.getMsg());
                    }
                });
            }

            @Override
            public void onSuccess(final Result<String> rs) throws Exception {
                //在主线程中刷新
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.onRefreshComplete();
                        // A reply with no data stops the indicator but leaves all four sections as
                        // they were.
                        if (rs.getData() != null) {
                            try {
                                // One parsed entity feeds all four sections, in this order. An
                                // IOException from parsing is logged, and no section is touched.
                                HomeEntity data = JsonHelper.fromJson(rs.getData(), HomeEntity.class);
                                getbannerlist(data);
                                gethotzclist(data);
                                gethotauctionlist(data);
                                gethotdynamiclist(data);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a login or logout made on another screen is reflected in the
        // dot here.
        getMessage();
        // The button is hidden before the flag request, so it appears only once the server
        // confirms it and stays hidden if that request fails.
        my_jingpai.setVisibility(View.GONE);
        getWantAuctionFlag();
    }


    /**
     * Skips the request when logged out and hides the badge: a guest has no unread messages.
     */
    private void getMessage(){
        if (! LoginManager.getInstance().getUserEntity().isLogin()){
            hongdian.setVisibility(View.GONE);
            return;
        }
        HomeDao.getreadmessage(new UIHandler<String>() {
            @Override
            public void onSuccess(final Result<String> rs) throws Exception {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jSONObject = new JSONObject(rs.getData().toString());
                            // Two levels of code are read. The outer code must be 0, then the
                            // inner data object's code string decides the dot: "0" shows it, "1"
                            // hides it, and any other value leaves it unchanged.
                            if (jSONObject.getInt("code") == 0){
                                // The data field is read as text and parsed again. If it is absent
                                // or not an object, the parse throws and the dot keeps its current
                                // state.
                                JSONObject data = new JSONObject(jSONObject.optString("data"));
                                String code = data.optString("code");
                                if ("0".equals(code)){
                                    hongdian.setVisibility(View.VISIBLE);
                                }else if ("1".equals(code)){
                                    hongdian.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(Result<String> rs) {
            }
        });

    }
}

/*
 * Bridge object that a WebView page calls into: its @JavascriptInterface methods let the page's
 * script send JSON, open screens and read ids and the login token. JSON from the page drives
 * native views (the two bid buttons and the live entry), which the host must hand over through
 * setters before the page calls in. The page calls arrive off the main thread, so view changes are
 * posted through runOnUiThread on mContext. Several methods also write static state on
 * LiveActivity. Setters without the annotation can only be reached from Java.
 */
package com.example.auctionhouse.iInterface;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.act.LiveActivity;
import com.example.auctionhouse.act.LoginActivity;
import com.example.auctionhouse.act.WebViewActivity;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptinterface {
    private int lotId;
    private String auctionId;
    private int specId;
    private String specNum;
    private int lotNum;
    /**
     * Every method that finishes the activity or posts to the UI thread casts this to
     * BaseActivity, so the host must be one.
     */
    private Context mContext;
    private int price;
    private boolean showHalfPrice;
    private String nextPriceStr, nextHalfPriceStr,currentPrice,userPrice;
    private int halfprice;
    /**
     * Stay null until setAutoAuction and setAgentAuction are called; getData and getLotDetail use
     * them without a check.
     */
    private TextView auto_auction, agent_auction;
    private RelativeLayout goLive;
    private String myprice = "0";

    public void setAutoAuction(TextView textView) {
        auto_auction = textView;
    }
    public void setAgentAuction(TextView textView) {
        agent_auction = textView;
    }

    public JavaScriptinterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void finish() {
        ((BaseActivity) mContext).finish();
    }

    /**
     * Set from Java and read by the page through getId.
     */
    private int id;

    @JavascriptInterface
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @JavascriptInterface
    public void getData(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        setPrice(jsonObject.getInt("nextPrice"));
        sethalfPrice(jsonObject.optInt("nextHalfPrice"));
        nextPriceStr = jsonObject.optString("nextPriceStr");
        currentPrice = jsonObject.optString("currentPrice");
        userPrice = jsonObject.optString("userPrice");
        nextHalfPriceStr = jsonObject.optString("nextHalfPriceStr");
        showHalfPrice = jsonObject.getBoolean("showHalfPrice");

        ((BaseActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //一口价和半口价颜色设置
                auto_auction.setText("一口价" + nextPriceStr);
                //一口价按钮状态
                int tempUserId = jsonObject.optInt("tempUserId");
                if (tempUserId != LoginManager.getInstance().getUserEntity().getUser_info().getId()) {
                    auto_auction.setBackgroundColor(Color.parseColor("#A57A43"));
                    auto_auction.setEnabled(true);
                    auto_auction.setClickable(true);
                } else {
                    auto_auction.setBackgroundColor(Color.parseColor("#E0E0E0"));
                    auto_auction.setEnabled(false);
                    auto_auction.setClickable(false);
                }
                //半口价按钮状态
                if (!"".equals(nextHalfPriceStr)) {
                    agent_auction.setText("半口价" + nextHalfPriceStr);
                    if (tempUserId != LoginManager.getInstance().getUserEntity().getUser_info().getId()) {
                        if (showHalfPrice) {
                            agent_auction.setBackgroundColor(Color.parseColor("#A57A43"));
                            agent_auction.setEnabled(true);
                            agent_auction.setClickable(true);
                        } else {
                            agent_auction.setBackgroundColor(Color.parseColor("#E0E0E0"));
                            agent_auction.setEnabled(false);
                            agent_auction.setClickable(false);
                        }

                    } else {
                        agent_auction.setBackgroundColor(Color.parseColor("#E0E0E0"));
                        agent_auction.setEnabled(false);
                        agent_auction.setClickable(false);
                    }
                } else {
                    agent_auction.setText("半口价");
                    agent_auction.setBackgroundColor(Color.parseColor("#E0E0E0"));
                    agent_auction.setEnabled(false);
                    agent_auction.setClickable(false);
                }
            }
        });
    }

    @JavascriptInterface
    public void getLotsDetail(String data) throws JSONException {
        Log.e("这是h5的值", data);
        JSONObject jsonObject = new JSONObject(data);
        // lotId and specId are required keys; the other values default to an empty string.
        int lotId = jsonObject.getInt("lotId");
        int specId = jsonObject.getInt("specId");
        String specNum = jsonObject.optString("specNum");
        String auctionId = jsonObject.optString("auctionId");
        setLotId(lotId);
        // Stores the spec id in specialId, not specId, so getSpecId still returns the value given
        // to setSpecId.
        setSpecialId(specId);
        Intent intent = new Intent(mContext, LiveActivity.class);
        intent.putExtra("id", lotId);
        intent.putExtra("specId", specId);
        intent.putExtra("specNum", specNum);
        // islot true is passed to LiveActivity together with the lot and spec details.
        intent.putExtra("islot", true);
        intent.putExtra("auctionId", auctionId);
        intent.putExtra("title", jsonObject.optString("specName"));
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public int getSpecId() {
        return specId;
    }

    @JavascriptInterface
    public String getToken() {
        // Returns an empty string when no user is logged in, or when reading the login state
        // throws, because that exception is swallowed.
        String token = "";
        try {
            boolean isLogin = LoginManager.getInstance().getUserEntity().isLogin();
            if (isLogin) {
                token = LoginManager.getInstance().getUserEntity().getAccess_token();
            }
        } catch (Exception e) {
        }
        return token;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    @JavascriptInterface
    public String getSpecNum() {
        return specNum;
    }

    public void setSpecNum(String specNum) {
        this.specNum = specNum;
    }

    @JavascriptInterface
    public int getLotNum() {
        return lotNum;
    }

    public void setLotNum(int lotNum) {
        this.lotNum = lotNum;
    }

    @JavascriptInterface
    public void goLogin() {
        mContext.startActivity(new Intent(mContext, LoginActivity.class));
    }

    @JavascriptInterface
    public void setAuction(String data) throws JSONException {
        Log.e("这是auction", data);
        JSONObject jsonObject = new JSONObject(data);
        // These are static fields, so the values are shared by every LiveActivity. auctionId,
        // specNum and liveStatus are required keys.
        LiveActivity.auctionId = jsonObject.getString("auctionId");
        LiveActivity.specNum = jsonObject.getString("specNum");
        // liveStatus 1 shows the live entry and any other value hides it; goLive must already be
        // set through setGoLive.
        if (jsonObject.getInt("liveStatus") == 1) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /** The page calls in on its script thread; the live entry is shown or hidden on the UI thread. */
    private void setVisibility(final int visibility) {
        ((BaseActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goLive.setVisibility(visibility);
            }
        });
    }

    public void setAuctionId(String auctionId) {
        this.auctionId = auctionId;
    }

    @JavascriptInterface
    public String getAuctionId() {
        return auctionId;
    }

    @JavascriptInterface
    public void goWebView(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        String url = jsonObject.optString("url");
        String title = jsonObject.optString("title");
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("title", title);
        // Example: url "/rules" has no "book" in it, so it becomes UrlUtils.online + "/rules" and
        // isrule is set. A url containing "book" is passed unchanged. A missing url reads as "",
        // which is also prefixed.
        if (!url.contains("book")) {
            intent.putExtra("isrule", true);
            intent.putExtra("url", UrlUtils.online + url);
        } else {
            intent.putExtra("url", url);
        }
        mContext.startActivity(intent);
    }


    /**
     * Price and half price are stored by getData for Java callers; the page cannot read them.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public void sethalfPrice(int halfPrice) {
        halfprice = halfPrice;
    }

    public int gethalfPrice() {
        return halfprice;
    }

    public void setGoLive(RelativeLayout goLive) {
        this.goLive = goLive;
    }

    @JavascriptInterface
    public void getLotDetail(final String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        // The value is discarded, but getInt still throws when liveStatus is missing, so the
        // payload must carry it.
        jsonObject.getInt("liveStatus");
        final String status = jsonObject.optString("status");
        final String specName = jsonObject.optString("specName");

        ((BaseActivity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Status "3" greys and disables both bid buttons; any other status leaves them as
                // they were.
                if (status.equals("3")) {
                    agent_auction.setBackgroundColor(Color.parseColor("#E0E0E0"));
                    agent_auction.setEnabled(false);
                    agent_auction.setClickable(false);

                    auto_auction.setBackgroundColor(Color.parseColor("#E0E0E0"));
                    auto_auction.setEnabled(false);
                    auto_auction.setClickable(false);
                }
                // The title is updated on every call and becomes empty when specName is missing.
                LiveActivity.setTitle(specName);
            }
        });
    }

    public int getLotId() {
        return lotId;
    }

    public void setLotId(int lotId) {
        this.lotId = lotId;
    }

    /**
     * Filled by getLotsDetail, and kept apart from specId, which only setSpecId changes.
     */
    private int specialId;
    public int getSpecialId() {
        return specialId;
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }
}

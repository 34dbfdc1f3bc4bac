/*
 * Settings screen: it shows the current cache size and the app's version name, and wires up
 * sharing, an "about us" web page, cache clearing and logout. addressclick and passwordclick open
 * the address and password screens. Logout first calls the server. Only after a response that
 * parses as JSON is the stored user record blanked and written back, and the login screen replaces
 * this one.
 */
package com.example.auctionhouse.act;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.auctionhouse.R;
import com.example.auctionhouse.app.CustomApplication;
import com.example.auctionhouse.app.LocalKeeperNew;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.dao.LoginDao;
import com.example.auctionhouse.entity.LoginUserInfo;
import com.example.auctionhouse.utils.DataClearManager;
import com.example.auctionhouse.utils.MessageUtils;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.UrlUtils;
import com.example.auctionhouse.utils.httputils.Result;
import com.mob.MobSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

    private Button bt_login_out;
    private LinearLayout ll_us;
    private LinearLayout share;
    private RelativeLayout rl_clear;
    private TextView tx_clear;
    private TextView tx_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);

        // init can throw, because the cache size and version lookups throw. A failure there is
        // printed, and the listeners that init would have attached after the failing line are
        // never set.
        try
        {
            init();


        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void init() throws Exception{
        setTitle(this,"设置");

        bt_login_out = (Button) findViewById(R.id.bt_login_out);
        ll_us = (LinearLayout) findViewById(R.id.ll_us);
        share = (LinearLayout) findViewById(R.id.share);
        rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
        tx_clear = (TextView) findViewById(R.id.tx_clear);
        tx_version = (TextView) findViewById(R.id.tx_version);
        // The size text comes from DataClearManager, and it is computed again after each clear.
        tx_clear.setText(DataClearManager.getTotalCacheSize(this));
        tx_version.setText(getVersionName());

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a OnekeyShare with a fixed title, text, image and link, then shows it
                // using the MobSDK context rather than this activity.
                OnekeyShare oks = new OnekeyShare();
                oks.setTitle("標題");
// titleUrl是标题的网络链接
                oks.setTitleUrl("http://sharesdk.cn");
// text是分享文本
                oks.setText("我是分享文本");
//分享网络图片
                oks.setImageUrl("https://share-images.example/api/9.png");
                oks.setUrl("http://sharesdk.cn");
// 启动分享GUI
                oks.show(MobSDK.getContext());
            }
        });

        //关于我们
        ll_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(SettingActivity.this,WebViewActivity.class);
                // The page address is UrlUtils.online plus the "/#/Aboutus" route. The "isrule"
                // flag is passed on to WebViewActivity.
                intent.putExtra("url", UrlUtils.online+"/#/Aboutus");
                intent.putExtra("title", "关于我们");
                intent.putExtra("isrule", true);
                startActivity(intent);
            }
        });

        // 清除缓存
        rl_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears first, then reads the size again for display. The toast appears even if
                // that second reading throws.
                DataClearManager.clearAllCache(SettingActivity.this);
                try {
                    tx_clear.setText(DataClearManager.getTotalCacheSize(SettingActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showToast("清除成功");
            }
        });

        //退出登录
        bt_login_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local logout steps run only from onSuccess. onError does nothing, so a
                // failed request leaves the user logged in on the device.
                LoginDao.LoginOut(new UIHandler() {
                    @Override
                    public void onSuccess(final Result rs) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The parsed object is not used. Parsing only checks that the
                                    // response is JSON, and a JSONException skips every local
                                    // logout step below.
                                    new JSONObject(rs.getData().toString());
                                    LoginUserInfo loginUserInfo = LoginManager.getInstance().getUserEntity();
                                    //清除推送别名
                                    MessageUtils.clearAlias(LoginManager.getInstance().getUserEntity().getUser_info().getId());
                                    loginUserInfo.getUser_info().setAvatar("");
                                    loginUserInfo.getUser_info().setNickname("");
                                    loginUserInfo.setAccess_token("");
                                    loginUserInfo.getUser_info().setId(0);
                                    loginUserInfo.setLogin(false);
                                    // Writes the blanked record, with login false and an empty
                                    // token, back through LocalKeeperNew, then swaps this screen
                                    // for the login screen.
                                    LocalKeeperNew.writeUserInfo(CustomApplication.getAppContext(), loginUserInfo);
                                    SettingActivity.this.finish();
                                    startActivity(new Intent(SettingActivity.this,LoginActivity.class));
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
        });
    }
    //收货地址管理
    public void addressclick(View v) {
        startActivity(new Intent(this,AddressManagementAactivity.class));
    }
    //修改密码
    public void passwordclick(View v) {
        startActivity(new Intent(this,FindPasswordActivity.class));
    }

    //获取版本名称
    private String getVersionName() throws Exception
    {
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        //getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        return packInfo.versionName;
    }
}

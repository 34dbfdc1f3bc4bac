/*
 * Signs the user in with a password through LoginDao.getCheck, or with a WeChat/Alipay code that
 * LoginDao exchanges. Password replies are stored by keepUser, which also passes the user id to
 * MessageUtils.addAlias. The static login field points at the live instance from onCreate until
 * that same instance is destroyed. Social sign-in takes two steps: SocialSignIn returns a code,
 * getSocialUser trades it for a WxBean, and BundPhoneActivity is then opened with that bean and
 * the type.
 */
package com.example.auctionhouse.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.app.CustomApplication;
import com.example.auctionhouse.app.LocalKeeperNew;
import com.example.auctionhouse.bean.WxBean;
import com.example.auctionhouse.dao.LoginDao;
import com.example.auctionhouse.entity.LoginUserInfo;
import com.example.auctionhouse.utils.MessageUtils;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;
import com.socialsignin.SocialSignIn;

import org.json.JSONObject;

/**
 * Logs in with phone and password, or with a WeChat/Alipay account; links to SMS login,
 * password recovery and registration.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The running login screen, so a login finished elsewhere (BundPhoneActivity) can close it.
     */
    public static LoginActivity login;

    private EditText et_phone, et_password;
    private Button bt_login, bt_wx, bt_zfb;
    private TextView tv_no_password, tv_find_password, tv_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is built; each newly created login screen replaces the reference.
        login = this;
        setContentView(R.layout.login_layout);
        init();
    }

    private void init() {
        setTitle(this, "登录");
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        bt_login = findViewById(R.id.bt_login);
        bt_wx = findViewById(R.id.bt_wx);
        bt_zfb = findViewById(R.id.bt_zfb);
        tv_no_password = findViewById(R.id.tv_no_password);
        tv_find_password = findViewById(R.id.tv_find_password);
        tv_register = findViewById(R.id.tv_register);
        bt_login.setOnClickListener(this);
        bt_wx.setOnClickListener(this);
        bt_zfb.setOnClickListener(this);
        tv_no_password.setOnClickListener(this);
        tv_find_password.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                login();
                break;
            case R.id.bt_wx:
                // "WX" and "ALI" are the only two type values used; getSocialUser chooses the
                // exchange call by them.
                socialLogin("WX");
                break;
            case R.id.bt_zfb:
                socialLogin("ALI");
                break;
            case R.id.tv_no_password:
                startActivity(new Intent(this, NoPasswordLoginActivity.class));
                break;
            case R.id.tv_find_password:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisteredActivity.class));
                break;
        }
    }

    private void login() {
        String phone = et_phone.getText().toString();
        String password = et_password.getText().toString();
        // Checks stop at the first empty field, so only one toast appears.
        if (phone.length() == 0) {
            showToast("请输入手机号");
            return;
        }
        if (password.length() == 0) {
            showToast("请输入密码");
            return;
        }
        // Shown before the try; the success, error and exception paths each cancel it.
        showLoading();
        try {
            // A wrong password is answered with a non-200 status, so it arrives in onError with
            // the server's msg.
            LoginDao.getCheck(phone, password, new UIHandler() {
                @Override
                public void onSuccess(Result rs) throws Exception {
                    // loginSuccess runs on the callback's thread: keepUser stores the user there,
                    // and only cancelLoading and finish move to the UI thread.
                    loginSuccess(rs);
                }

                @Override
                public void onError(final Result rs) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelLoading();
                            showToast(rs.getMsg());
                        }
                    });
                }
            });
        } catch (Exception e) {
            // The password could not be encrypted, so nothing was sent.
            e.printStackTrace();
            cancelLoading();
            showToast("登录失败");
        }
    }

    /**
     * Keeps the token reply as the logged-in user and closes this screen.
     */
    private void loginSuccess(Result rs) {
        // The user is stored before the screen closes, so whatever screen appears next can already
        // read it.
        keepUser(rs);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelLoading();
                finish();
            }
        });
    }

    /**
     * Keeps a login's token reply (also NoPasswordLoginActivity's) as the logged-in user.
     */
    static void keepUser(Result rs) {
        // The reply must carry user_info, because its id is read on the next line.
        LoginUserInfo info = new Gson().fromJson(rs.getData().toString(), LoginUserInfo.class);
        // The login flag is set on the parsed object before it is written, so the stored record is
        // the logged-in one.
        info.setLogin(true);
        MessageUtils.addAlias(info.getUser_info().getId());
        LocalKeeperNew.writeUserInfo(CustomApplication.getAppContext(), info);
    }

    /**
     * Asks the social account app for a sign-in code; type is "WX" or "ALI". A refusal is shown
     * as a toast.
     */
    private void socialLogin(final String type) {
        SocialSignIn.requestCode(this, type, new SocialSignIn.Callback() {
            @Override
            public void onCode(String code) {
                // Only codes that arrive lead to a request; a refusal stops at a toast with the
                // reason.
                getSocialUser(code, type);
            }

            @Override
            public void onRefused(String reason) {
                showToast(reason);
            }
        });
    }

    /**
     * Turns the sign-in code into the account's openids, then opens BundPhoneActivity, which binds
     * a phone number to that account and logs in with it.
     */
    private void getSocialUser(String code, final String type) {
        showLoading();
        UIHandler handler = new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                final JSONObject json = new JSONObject(rs.getData().toString());
                // bean is null when data is absent, and the check below then reports the server's
                // msg.
                final WxBean bean = new Gson().fromJson(json.optString("data"), WxBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        // optInt without a default gives 0 when code is missing, so such a reply
                        // passes this check whenever a bean was parsed.
                        if (json.optInt("code") != 0 || bean == null) {
                            showToast(json.optString("msg"));
                            return;
                        }
                        Intent intent = new Intent(LoginActivity.this, BundPhoneActivity.class);
                        // The type travels with the bean so BundPhoneActivity knows which account
                        // kind it is binding.
                        intent.putExtra("bean", bean);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(final Result rs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        showToast(rs.getMsg());
                    }
                });
            }
        };
        // Any type other than "WX" goes to zfbLogin; socialLogin only passes "WX" or "ALI".
        if ("WX".equals(type)) {
            LoginDao.wxLogin(code, handler);
        } else {
            LoginDao.zfbLogin(code, handler);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points here, so a newer login screen created before
        // this one was destroyed keeps its reference.
        if (login == this) {
            login = null;
        }
        super.onDestroy();
    }
}

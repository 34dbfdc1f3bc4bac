package com.example.auctionhouse.act;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.app.CustomApplication;
import com.example.auctionhouse.app.LocalKeeperNew;
import com.example.auctionhouse.dao.LoginDao;
import com.example.auctionhouse.entity.LoginUserInfo;
import com.example.auctionhouse.utils.MessageUtils;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Logs in with the phone number and an SMS code instead of a password.
 */
public class NoPasswordLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The running SMS login screen, so a login finished elsewhere (BundPhoneActivity) can close it.
     */
    public static NoPasswordLoginActivity login;

    private EditText et_phone, et_code;
    private TextView tv_get_code;
    private Button bt_login;
    private CountDownTimer countDownTimer;
    /** Dial prefix sent with the SMS request; this screen offers mainland numbers only. */
    private String regionNo = "86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        login = this;
        setContentView(R.layout.no_password_login_layout);
        setTitle(this, "验证码登录");
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        bt_login = findViewById(R.id.bt_login);
        tv_get_code.setOnClickListener(this);
        bt_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                getValidation();
                break;
            case R.id.bt_login:
                login();
                break;
        }
    }

    private void getValidation() {
        if (et_phone.getText().toString().length() == 0) {
            showToast("请输入手机号");
            return;
        }
        LoginDao.getValidation2(new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                final JSONObject json = new JSONObject(rs.getData().toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // data true means the code was sent; otherwise msg holds the reason.
                        if (json.optBoolean("data")) {
                            startCountDown();
                            showToast("验证码已发送");
                        } else {
                            showToast(json.optString("msg"));
                        }
                    }
                });
            }

            @Override
            public void onError(final Result rs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(rs.getMsg());
                    }
                });
            }
        }, et_phone.getText().toString(), regionNo);
    }

    /**
     * Counts 60 seconds on the code button, which stays disabled meanwhile.
     */
    private void startCountDown() {
        tv_get_code.setEnabled(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_get_code.setText("(" + (millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                tv_get_code.setText("获取验证码");
                tv_get_code.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    private void login() {
        if (et_phone.getText().toString().length() == 0) {
            showToast("请输入手机号");
            return;
        }
        if (et_code.getText().toString().length() == 0) {
            showToast("请输入验证码");
            return;
        }
        showLoading();
        // A wrong code is answered with a non-200 status, so it arrives in onError.
        LoginDao.noPasswordLogin(et_phone.getText().toString(), et_code.getText().toString(), new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                LoginUserInfo info = new Gson().fromJson(rs.getData().toString(), LoginUserInfo.class);
                info.setLogin(true);
                MessageUtils.addAlias(info.getUser_info().getId());
                LocalKeeperNew.writeUserInfo(CustomApplication.getAppContext(), info);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        finish();
                        // The password login screen below would otherwise come back on Back.
                        if (LoginActivity.login != null) {
                            LoginActivity.login.finish();
                        }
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
        });
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (login == this) {
            login = null;
        }
        super.onDestroy();
    }
}

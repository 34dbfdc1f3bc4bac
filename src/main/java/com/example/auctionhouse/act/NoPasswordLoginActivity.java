/*
 * SMS-code login screen built on SmsCodeActivity. onCreate assigns the inherited phone field and
 * get-code label before wiring the taps, so getValidation finds them. login checks that both
 * fields are non-empty and sends them through LoginDao.noPasswordLogin. It then stores the reply
 * with LoginActivity.keepUser and closes this screen and the password login screen. The static
 * login field points at the live instance from onCreate until that instance's onDestroy.
 */
package com.example.auctionhouse.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.auctionhouse.R;
import com.example.auctionhouse.dao.LoginDao;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;

/**
 * Logs in with the phone number and an SMS code instead of a password.
 */
public class NoPasswordLoginActivity extends SmsCodeActivity implements View.OnClickListener {
    /**
     * The running SMS login screen, so a login finished elsewhere (BundPhoneActivity) can close it.
     */
    public static NoPasswordLoginActivity login;

    private EditText et_code;
    private Button bt_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published here and cleared in onDestroy; a newer instance overwrites it.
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

    private void login() {
        // Only empty fields are rejected; the text is not trimmed, so a lone space is passed on to
        // the server.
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
                // keepUser runs before the runnable, so the login is stored by the time the
                // screens close.
                LoginActivity.keepUser(rs);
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
                        // The toast text is whatever message the failed Result carries.
                        showToast(rs.getMsg());
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points here, so an older instance destroyed after a
        // newer one opened does not erase the newer reference.
        if (login == this) {
            login = null;
        }
        super.onDestroy();
    }
}

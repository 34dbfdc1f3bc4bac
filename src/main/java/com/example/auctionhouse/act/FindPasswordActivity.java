package com.example.auctionhouse.act;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.dao.LoginDao;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a new password for a phone number, confirmed by an SMS code.
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_code, et_password;
    private TextView tv_get_code;
    private Button bt_submit;
    private CountDownTimer countDownTimer;
    /** Dial prefix sent with the SMS request; this screen offers mainland numbers only. */
    private String regionNo = "86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_layout);
        setTitle(this, "修改密码");
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        tv_get_code = findViewById(R.id.tv_get_code);
        bt_submit = findViewById(R.id.bt_submit);
        tv_get_code.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                getValidation();
                break;
            case R.id.bt_submit:
                changePassword();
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

    private void changePassword() {
        if (et_phone.getText().toString().length() == 0) {
            showToast("请输入手机号");
            return;
        }
        if (et_code.getText().toString().length() == 0) {
            showToast("请输入验证码");
            return;
        }
        if (et_password.getText().toString().length() == 0) {
            showToast("请输入新密码");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", et_phone.getText().toString());
        map.put("code", et_code.getText().toString());
        map.put("password", et_password.getText().toString());
        showLoading();
        LoginDao.changePassword(map, new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                final JSONObject json = new JSONObject(rs.getData().toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        showToast(json.optString("msg"));
                        if (json.optInt("code", -1) == 0) {
                            finish();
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
        super.onDestroy();
    }
}

/*
 * Collects a phone number, an SMS code and a new password, checks that none is empty, and sends
 * them to LoginDao.changePassword. The et_phone and tv_get_code views it fills are inherited from
 * SmsCodeActivity, whose getValidation handles the code request. The server's msg is shown on
 * every reply, and the screen closes only on code 0.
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

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a new password for a phone number, confirmed by an SMS code.
 */
public class FindPasswordActivity extends SmsCodeActivity implements View.OnClickListener {
    private EditText et_code, et_password;
    private Button bt_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_layout);
        setTitle(this, "修改密码");
        // et_phone and tv_get_code are fields of SmsCodeActivity, not of this class; they are
        // assigned here after setContentView.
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
                // getValidation comes from SmsCodeActivity.
                getValidation();
                break;
            case R.id.bt_submit:
                changePassword();
                break;
        }
    }

    private void changePassword() {
        // Checks run in field order and stop at the first empty field, so only one toast appears;
        // spaces count as content.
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
        // Loading is cancelled on the UI thread in both reply paths.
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
                        // A missing code counts as -1, so a reply without it keeps the screen open
                        // with the msg shown.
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
}

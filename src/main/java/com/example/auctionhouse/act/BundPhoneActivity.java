/*
 * Binds a phone number to a third-party account and then logs that account in. The account arrives
 * as a WxBean extra, and type says whether it is a WX or Ali login. Tapping phone_number opens
 * CountryActivity, whose result sets regionNo. get_validation requests an SMS code for that region
 * and runs a 60-second countdown. bt_login sends the code and the bean through LoginDao.bundPhone.
 * On success it chains into LoginDao.login, stores the user info, and closes this and any open
 * login screens.
 */
package com.example.auctionhouse.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

public class BundPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText phone_edit, edit_yz;
    private Button bt_login;
    private TextView password_login, get_validation, phone_number;
    /**
     * Seconds shown on the code button during the countdown; reset to 60 before each new timer.
     */
    private int number = 60;
    CountDownTimer countDownTimer;
    private String msg;
    /**
     * Country calling code sent with the SMS request. It is replaced by the chosen country's code
     * without its first character.
     */
    String regionNo = "86";
    private WxBean bean;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bund_phone_layout);
        init();
    }

    private void init() {
        setTitle(this, "绑定手机号");
        phone_edit = findViewById(R.id.phone_edit);
        edit_yz = findViewById(R.id.edit_yz);
        bt_login = findViewById(R.id.bt_login);
        password_login = findViewById(R.id.password_login);
        get_validation = findViewById(R.id.get_validation);
        phone_number = findViewById(R.id.phone_number);
        password_login.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        get_validation.setOnClickListener(this);
        phone_number.setOnClickListener(this);
        // type decides which openid is used after binding: "WX" uses the WeChat openid, any other
        // value uses the Ali openid.
        bean = (WxBean) getIntent().getSerializableExtra("bean");
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_login:
                startActivity(new Intent(BundPhoneActivity.this, LoginActivity.class));
                break;
            case R.id.get_validation:
                getValidation();
                break;
            case R.id.bt_login:
                bundPhone();
                break;
            case R.id.phone_number:
                Intent intent = new Intent();
                intent.setClass(this, CountryActivity.class);
                // Request code 12 is the one onActivityResult checks before reading the country.
                startActivityForResult(intent, 12);
                break;
        }
    }

    private void getValidation() {
        // Only an empty field is rejected; the number is otherwise sent as typed.
        if (phone_edit.getText().toString().length() == 0) {
            showToast("请输入手机号");
            return;
        }
        LoginDao.getValidation(new UIHandler() {
            @Override
            public void onError(Result rs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(rs.getData().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A true "data" flag means the code was sent. Otherwise the server's "msg"
                        // text is shown as the reason.
                        msg = json.optString("msg");
                        boolean data = json.optBoolean("data");
                        if (data) {
                            number = 60;
                            // 60000 ms with 1000 ms ticks. Each tick shows number and then
                            // decrements it, so the label reads (60), (59) and so on. onFinish
                            // restores the original label.
                            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    get_validation.setText("(" + number + ")");
                                    number--;
                                }

                                @Override
                                public void onFinish() {
                                    get_validation.setText("获取验证码");
                                }
                            };
                            countDownTimer.start();
                            Toast.makeText(BundPhoneActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BundPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, phone_edit.getText().toString(), regionNo);
    }

    private void bundPhone() {
        if (phone_edit.getText().toString().length() == 0) {
            showToast("请输入手机号");
            return;
        }
        // The typed phone is stored in the bean so the bind request carries it.
        bean.setPhone(phone_edit.getText().toString());
        // The verification code from edit_yz is the first argument. onError is empty, so a
        // rejected bind gives no feedback.
        LoginDao.bundPhone(edit_yz.getText().toString(), bean, new UIHandler() {
            @Override
            public void onError(Result rs) {

            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                // Login is chained only after a successful bind, using the same type that chose
                // the openid.
                LoginDao.login(type.equals("WX") ? bean.getWxOpenid() : bean.getAliOpenid(), type, new UIHandler() {
                    @Override
                    public void onError(Result rs) {

                    }

                    @Override
                    public void onSuccess(Result rs) throws Exception {
                        // Before saving, the parsed user is marked as logged in and oneOpen.
                        // Readers of LocalKeeperNew then see an active session.
                        LoginUserInfo info = new Gson().fromJson(rs.getData().toString(), LoginUserInfo.class);
                        info.setLogin(true);
                        info.setOneOpen(true);
                        // Registers a message alias under the new user's id.
                        MessageUtils.addAlias(info.getUser_info().getId());
                        LocalKeeperNew.writeUserInfo(CustomApplication.getAppContext(), info);
                        // The static LoginActivity.login and NoPasswordLoginActivity.login
                        // references are finished when set, so the user lands past the whole login
                        // flow.
                        finish();
                        if (LoginActivity.login != null) {
                            LoginActivity.login.finish();
                        }
                        if (NoPasswordLoginActivity.login != null) {
                            NoPasswordLoginActivity.login.finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12 && resultCode == RESULT_OK) {
            try {
                Bundle bundle = data.getExtras();
                String name = bundle.getString("countryName");
                String countryNumber = bundle.getString("countryNumber");
                // Drops the first character of the country code. For example, "+44" becomes
                // regionNo "44", while the label keeps "+44".
                regionNo = countryNumber.substring(1);
                phone_number.setText(name + "(" + countryNumber + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}

/*
 * Lets the user pick one of eight identity document types before real-name verification. The first
 * choice (type 0) runs Alibaba Cloud's RPVerify flow: getToken fetches a verifyToken,
 * RPVerify.start runs the check, and on AUDIT_PASS result() confirms with the server and closes
 * this screen and UserInfoActivity. Every other choice opens RealNameActivity with the chosen
 * cardType. The static instance lets other screens reach this activity, and the Back key is
 * swallowed so the user leaves through the screen's own controls.
 */
package com.example.auctionhouse.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.example.auctionhouse.R;
import com.example.auctionhouse.dao.LoginDao;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceCradTypeActivity extends BaseActivity {
    private RadioGroup radioGroup;
    private ImageButton img_back;
    private TextView txt_jump;
    private Button btn_ok;
    /**
     * Starts at 0, which is radio1's value, so pressing OK without touching the group takes the
     * RPVerify path.
     */
    private int type = 0;
    /**
     * Assigned in onCreate and never cleared in this class, so it keeps pointing at the last
     * created instance.
     */
    public static ChoiceCradTypeActivity instance;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both down and up Back events are consumed, so the hardware key never closes this screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_type_layout);
        init();
    }

    private void init() {
        btn_ok = findViewById(R.id.btn_ok);
        radioGroup = findViewById(R.id.radio_group);
        img_back = findViewById(R.id.fanhui);
        txt_jump = findViewById(R.id.txt_jump);
        String isJump = getIntent().getStringExtra("isJump");
        // When isJump is "2", both exit controls are hidden. The screen then closes only through
        // result() succeeding.
        if (isJump != null && isJump.equals("2")) {
            img_back.setVisibility(View.GONE);
            txt_jump.setVisibility(View.GONE);
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map to 0 to 7 in order. An id not listed leaves type at its previous
                // value.
                switch (checkedId) {
                    case R.id.radio1:
                        type = 0;
                        break;
                    case R.id.radio2:
                        type = 1;
                        break;
                    case R.id.radio3:
                        type = 2;
                        break;
                    case R.id.radio4:
                        type = 3;
                        break;
                    case R.id.radio5:
                        type = 4;
                        break;
                    case R.id.radio6:
                        type = 5;
                        break;
                    case R.id.radio7:
                        type = 6;
                        break;
                    case R.id.radio8:
                        type = 7;
                        break;
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 0 is verified here. Types 1 to 7 are passed as cardType and this
                // screen stays open beneath RealNameActivity.
                if (type == 0) {
                    getToken();
                } else {
                    Intent intent = new Intent(ChoiceCradTypeActivity.this, RealNameActivity.class);
                    intent.putExtra("cardType", type);
                    startActivity(intent);
                }
            }
        });
    }

    private void getToken() {
        // The loading indicator is cancelled in both callbacks, so it never stays up after the
        // request ends.
        showLoading();
        LoginDao.getToken(new UIHandler() {
            @Override
            public void onError(Result rs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                    }
                });
            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        try {
                            JSONObject obj = new JSONObject(rs.getData().toString());
                            // getInt throws when "code" is missing, and the catch below only
                            // prints it. A nonzero code does nothing beyond hiding the loader.
                            int code = obj.getInt("code");
                            if (code == 0) {
                                // "data" holds a second JSON object that is parsed again. A
                                // missing verifyToken comes back as an empty string from
                                // optString.
                                String data = obj.optString("data");
                                JSONObject objData = new JSONObject(data);
                                String verifyToken = objData.optString("verifyToken");//阿里云认证token

                                RPVerify.start(ChoiceCradTypeActivity.this, verifyToken, new RPEventListener() {
                                    @Override
                                    public void onFinish(RPResult auditResult, String code,
                                                         String msg) {
                                        // Only AUDIT_PASS continues to the server check.
                                        // AUDIT_FAIL and AUDIT_NOT leave the screen open with no
                                        // message.
                                        if (auditResult == RPResult.AUDIT_PASS) {//认证通过
                                            result();
                                        } else if (auditResult == RPResult.AUDIT_FAIL) {
                                            // 认证不通过
                                        } else if (auditResult == RPResult.AUDIT_NOT) {
                                            // 未认证
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void result() {
        showLoading();
        // The SDK's result alone does not close the screen; the server is asked for the
        // verification outcome first.
        LoginDao.verifyResult(new UIHandler() {
            @Override
            public void onError(Result rs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                    }
                });
            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            cancelLoading();
                            JSONObject obj = new JSONObject(rs.getData().toString());
                            int code = obj.getInt("code");
                            // Code 0 finishes UserInfoActivity if its static instance is set, then
                            // this screen. Any other code shows "认证失败" (verification failed) and
                            // stays.
                            if (code == 0) {
                                if (UserInfoActivity.instance != null) {
                                    UserInfoActivity.instance.finish();
                                }
                                finish();
                            } else {
                                showToast("认证失败");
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

/*
 * Asks the server to text a code to the number typed in et_phone, with country code "86", and then
 * locks tv_get_code behind a one-minute countdown. Subclasses must assign et_phone and tv_get_code
 * before getValidation runs. The reply is parsed on the callback thread, and every toast and timer
 * change is posted to the UI thread. The timer is kept in a field so that onDestroy can stop it.
 */
package com.example.auctionhouse.act;

import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import com.example.auctionhouse.dao.LoginDao;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;

import org.json.JSONObject;

/**
 * The SMS code part of NoPasswordLoginActivity and FindPasswordActivity: tv_get_code asks for a
 * code for the mainland number in et_phone and then counts down 60 seconds.
 */
public abstract class SmsCodeActivity extends BaseActivity {
    protected EditText et_phone;
    protected TextView tv_get_code;
    private CountDownTimer countDownTimer;

    protected void getValidation() {
        // Only emptiness is checked here, so any non-empty text is sent as the phone number.
        if (et_phone.getText().toString().length() == 0) {
            showToast("请输入手机号");
            return;
        }
        LoginDao.getValidation2(new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                // Parsing happens before the hop to the UI thread, so the Runnable only reads the
                // finished JSONObject.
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
        }, et_phone.getText().toString(), "86");
    }

    /**
     * Counts 60 seconds on the code button, which stays disabled meanwhile.
     */
    private void startCountDown() {
        // Disabling the button before the timer starts keeps a second tap from starting a second
        // request and a second timer.
        tv_get_code.setEnabled(false);
        // 60 000 ms ticked every 1 000 ms. Integer division shows whole seconds: with 59 400 ms
        // left the label reads "(59)".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_get_code.setText("(" + (millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                // Restores the original label, which re-opens the button for another request.
                tv_get_code.setText("获取验证码");
                tv_get_code.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // The timer is null if no code was ever sent. Cancelling stops further ticks from writing
        // to tv_get_code after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}

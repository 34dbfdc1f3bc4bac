/*
 * Lets the user pay a deposit on an auction lot, by WeChat Pay or Alipay, so that they can bid on
 * it. On start and on each resume the screen asks the server for the lot's deposit state: an
 * unpaid deposit fills the amount fields, and a paid one disables the pay button. The pay button
 * opens a bottom sheet where checkboxes pick the pay type. Confirming submits the lot id, flow
 * type, pay type, amount and quota level, and the server's reply is handed to alipay or wxPay.
 * Because types is fixed at 3, the quota radios, amount picker and quota summary stay hidden here.
 */
package com.example.auctionhouse.act;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.auctionhouse.R;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.AuctionDao;
import com.example.auctionhouse.dao.PayDao;
import com.example.auctionhouse.entity.PayResult;
import com.example.auctionhouse.entity.XeMoneyEntity;
import com.example.auctionhouse.utils.Dialoginterface;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.WXPayUtil;
import com.example.auctionhouse.utils.ZhifubaoUtils;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.layout.AllDialogView;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the two buttons inside the pay-type sheet; every other view
 * gets its own anonymous listener in init.
 */
public class LotMarginActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Lot id read from the "id" intent extra, 0 when absent, and sent unchanged to both getMoney
     * and the submit request.
     */
    private int id;
    /**
     * req and msgApi are filled by wxPay and then read by sendPayReq, so sendPayReq must only run
     * after wxPay has set both.
     */
    private PayReq req;
    private IWXAPI msgApi;
    private Button btn_ok;
    private TextView edit_text, cancel, my_bzj, my_ed;
    private LinearLayout ll_radio;
    private RadioGroup radio_group;
    private RadioButton radio1, radio2, radio3;
    private AlertDialog dialog;
    private View dialog_view;
    private ListView listView;
    /**
     * Quota level sent with the submit request; "2", "3" and "4" pair with radio1, radio2 and
     * radio3, and the default matches radio1.
     */
    private String quotaLevel = "2";
    /**
     * Fixed at 3 here, and every branch on it below reads this value: view visibility, whether the
     * amount picker opens, and which id key getMoney sends.
     */
    private int types = 3;//1.主会场；2.专场；3.拍品
    private TextView txt_content;
    private Button bt_back;
    private LinearLayout ll_money;
    private Button btn_ok2;
    private TextView text_money;
    /**
     * Pay type sent to the server and checked after a successful submit: "1" goes to alipay, "2"
     * goes to wxPay.
     */
    private String type = "2";//默认微信
    /**
     * Quota type from the server; 0, the initial value, lets every radio enable the pay button,
     * while 1 to 3 enable it only for the matching radio.
     */
    private int resultType = 0;
    private CheckBox checkbox1, checkbox2, checkbox3;
    private TextView txt_money_info;
    private LinearLayout ll_my_money;
    /**
     * Bottom dialog holding listView with the selectable amounts; it is opened from edit_text only
     * when types is 1.
     */
    private AlertDialog money_dialog;
    private View money_dialog_view;

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread even though payV2 returns on a worker thread. On success it closes
     * SubmitMarginActivity if an instance is open; this activity stays open in both outcomes, and
     * msg.what is not inspected.
     */
    private Handler alipayHandler = new Handler() {
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                Log.e("sss", "" + payResult);
                if (SubmitMarginActivity.instance != null) {
                    SubmitMarginActivity.instance.finish();
                }
            } else {
                Log.e("sss", "" + payResult);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_margin_item);
        init();
    }

    /**
     * Binds views and builds both bottom dialogs from their inflated layouts, then wires every
     * listener and applies the layout for the current flow. For flows 2 and 3 it also starts the
     * first deposit fetch. Views of the two dialogs are looked up on those inflated trees, not on
     * the activity layout.
     */
    private void init() {
        setTitle(this, "缴纳拍品保证金");
        id = getIntent().getIntExtra("id", 0);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        edit_text = (TextView) findViewById(R.id.edit_text);
        ll_radio = (LinearLayout) findViewById(R.id.ll_radio);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        text_money = (TextView) findViewById(R.id.text_money);
        ll_money = (LinearLayout) findViewById(R.id.ll_money);
        ll_my_money = (LinearLayout) findViewById(R.id.ll_my_money);
        my_bzj = (TextView) findViewById(R.id.my_bzj);
        my_ed = (TextView) findViewById(R.id.my_ed);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        radio3 = (RadioButton) findViewById(R.id.radio3);
        bt_back = (Button) findViewById(R.id.bt_back);
        txt_content = (TextView) findViewById(R.id.txt_content);
        // Created now but given its content only after show(); see the btn_ok listener below.
        dialog = new AlertDialog.Builder(this).create();
        dialog_view = getLayoutInflater().inflate(R.layout.pay_type_layout, null);
        cancel = (TextView) dialog_view.findViewById(R.id.cancel);
        btn_ok2 = (Button) dialog_view.findViewById(R.id.go_btn_ok);
        checkbox1 = (CheckBox) dialog_view.findViewById(R.id.checkbox1);
        checkbox2 = (CheckBox) dialog_view.findViewById(R.id.checkbox2);
        checkbox3 = (CheckBox) dialog_view.findViewById(R.id.checkbox3);
        txt_money_info = (TextView) dialog_view.findViewById(R.id.txt_money_info);


        // Second dialog for the amount picker; like the pay sheet, it receives its inflated view
        // only when shown.
        money_dialog = new AlertDialog.Builder(this).create();
        money_dialog_view = getLayoutInflater().inflate(R.layout.money_list_dialog, null);
        listView = (ListView) money_dialog_view.findViewById(R.id.listview);

        // Tapping the info text swaps the pay sheet for an AllDialogView. Both of that dialog's
        // buttons only dismiss it, so the user has to press btn_ok again to get back to the pay
        // sheet.
        txt_money_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AllDialogView dialogView = new AllDialogView(4, LotMarginActivity.this);
                dialogView.showdialog();
                dialogView.setdata(new Dialoginterface() {
                    @Override
                    public void confirm() {
                        if (dialogView != null)
                            dialogView.dissmisslog();

                    }

                    @Override
                    public void cancel() {
                        if (dialogView != null)
                            dialogView.dissmisslog();
                    }
                });

            }
        });
        // Only flow 1 offers quota levels, so the radios are hidden for flows 2 and 3. With types
        // at 3, ll_money and ll_my_money are hidden and text_money shows the deposit that getMoney
        // fetches.
        if (types != 1) {
            ll_radio.setVisibility(View.GONE);
        }
        if (types == 1) {
            ll_money.setVisibility(View.VISIBLE);
            text_money.setVisibility(View.GONE);
            ll_my_money.setVisibility(View.VISIBLE);
            // getxeMoney fills the available-quota and total-quota labels, which only this flow
            // shows.
            getxeMoney();
        } else if (types == 2 || types == 3) {
            ll_money.setVisibility(View.GONE);
            text_money.setVisibility(View.VISIBLE);
            ll_my_money.setVisibility(View.GONE);
        }
        txt_content.setText("拍品保证金：\n\n缴纳拍品保证金可以参与本拍品的竞拍。未竞得拍品时，保证金会被退回；竞得拍品并在规定时间内支付拍品款也会退回保证金；竞得拍品未在规定时间内支付拍品款将会扣除对应保证金。");
        // Amounts run from 10,000 to 1,000,000 in steps of 10,000, which gives 100 entries. The
        // first one becomes the default amount of the main venue flow; the other flows take theirs
        // only from the server, so a failed request leaves nothing to submit.
        List<Integer> list = new ArrayList<>();
        for (int i = 10000; i <= 1000000; i += 10000) {
            list.add(i);
        }
        // 设置默认选中金额
        if (types == 1) {
            edit_text.setText(StringUtils.num2thousand("" + list.get(0)));
        }
        // The adapter is set in every flow, but the picker holding it only opens when types is 1.
        listView.setAdapter(new listAdapter(this, list));

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each radio sets quotaLevel, rebuilds the amount list from its own minimum up to
        // 1,000,000 in 10,000 steps and selects that minimum: radio1 starts at 10,000 (100
        // entries), radio2 at 100,000 (91 entries) and radio3 at 500,000 (51 entries). The pay
        // button is then enabled when resultType is 0 or equals the radio's index, and greyed out
        // otherwise; with resultType 2, for example, only radio2 leaves it usable.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio1:
                        quotaLevel = "2";
                        List<Integer> list = new ArrayList<>();
                        for (int i = 10000; i <= 1000000; i += 10000) {
                            list.add(i);
                        }
                        edit_text.setText(StringUtils.num2thousand("" + list.get(0)));
                        listView.setAdapter(new listAdapter(LotMarginActivity.this, list));
                        if (resultType == 0||resultType == 1) {
                            btn_ok.setBackgroundColor(Color.parseColor("#BE0D23"));
                            btn_ok.setEnabled(true);
                            btn_ok.setClickable(true);
                        } else {
                            btn_ok.setBackgroundColor(Color.parseColor("#efefef"));
                            btn_ok.setEnabled(false);
                            btn_ok.setClickable(false);
                        }
                        break;
                    case R.id.radio2:
                        quotaLevel = "3";
                        List<Integer> list2 = new ArrayList<>();
                        for (int i = 100000; i <= 1000000; i += 10000) {
                            list2.add(i);
                        }
                        edit_text.setText(StringUtils.num2thousand("" + list2.get(0)));
                        listView.setAdapter(new listAdapter(LotMarginActivity.this, list2));
                        if (resultType == 0 || resultType == 2) {
                            btn_ok.setBackgroundColor(Color.parseColor("#BE0D23"));
                            btn_ok.setEnabled(true);
                            btn_ok.setClickable(true);
                        } else {
                            btn_ok.setBackgroundColor(Color.parseColor("#efefef"));
                            btn_ok.setEnabled(false);
                            btn_ok.setClickable(false);
                        }
                        break;
                    case R.id.radio3:
                        quotaLevel = "4";
                        List<Integer> list3 = new ArrayList<>();
                        for (int i = 500000; i <= 1000000; i += 10000) {
                            list3.add(i);
                        }
                        edit_text.setText(StringUtils.num2thousand("" + list3.get(0)));
                        listView.setAdapter(new listAdapter(LotMarginActivity.this, list3));
                        if (resultType == 0 || resultType == 3) {
                            btn_ok.setBackgroundColor(Color.parseColor("#BE0D23"));
                            btn_ok.setEnabled(true);
                            btn_ok.setClickable(true);
                        } else {
                            btn_ok.setBackgroundColor(Color.parseColor("#efefef"));
                            btn_ok.setEnabled(false);
                            btn_ok.setClickable(false);
                        }
                        break;
                }
            }
        });
        // The three checkboxes act as one choice: checking a box sets type and unchecks the other
        // two. Those unchecks fire the other listeners with isChecked false, and they return
        // without touching type, so the calls do not loop. Tapping the checked box clears it but
        // leaves type as it was, so the last checked choice is still sent.
        checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // checkbox1 maps to "2", the default, checkbox2 to "1" and checkbox3 to "3".
                    type = "2";
                    checkbox2.setChecked(false);
                    checkbox3.setChecked(false);
                }

            }
        });
        checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    type = "1";
                    checkbox1.setChecked(false);
                    checkbox3.setChecked(false);
                }
            }
        });
        checkbox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    type = "3";
                    checkbox2.setChecked(false);
                    checkbox1.setChecked(false);
                }
            }
        });

        // Both sheet buttons route to onClick below, where the view id selects the branch.
        cancel.setOnClickListener(this);
        btn_ok2.setOnClickListener(this);
        // show() comes before setContentView because an AlertDialog builds its own content the
        // first time it is shown, which would replace a view set earlier. After that the window is
        // stretched to full width and pinned to the bottom each time the sheet opens.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                dialog.setContentView(dialog_view);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.BOTTOM);


            }
        });

        // The amount picker opens only in flow 1. In flows 2 and 3 edit_text shows the server's
        // deposit, and tapping it does nothing.
        edit_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (types == 1) {
                    money_dialog.show();
                    money_dialog.setContentView(money_dialog_view);
                    money_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    money_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    money_dialog.getWindow().setGravity(Gravity.BOTTOM);
                }
            }
        });

        // Flow 2 queries by specId and flow 3 by lotId. onResume repeats the same call, so on
        // first launch the fetch runs twice.
        if (types == 2) {
            getMoney("specId");
        } else if (types == 3) {
            getMoney("lotId");
        }
    }

    /**
     * Fetches the deposit state again each time the screen returns to the foreground, for example
     * after the payment app hands control back, so a deposit the server now records as paid turns
     * the button off.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (types == 2) {
            getMoney("specId");
        } else if (types == 3) {
            getMoney("lotId");
        }
    }

    /**
     * Fetches the user's quota summary and parses it with Gson into XeMoneyEntity. On the UI
     * thread it writes the available quota to my_ed and the total deposit quota to my_bzj. Parse
     * failures are printed and leave the labels as they were, and server errors are ignored.
     */
    private void getxeMoney() {
        PayDao.getxeMOney(new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                XeMoneyEntity entity = new Gson().fromJson(rs.getData().toString(), XeMoneyEntity.class);
                                my_ed.setText("当前可用额度：" + StringUtils.num2thousand("" + entity.getData().getAvailable()));
                                my_bzj.setText("总限额保证金：" + StringUtils.num2thousand("" + entity.getData().getCountPrice()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Result rs) {

            }
        });
    }

    private void isSubmitMoney() {
        PayDao.getDepType(new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(rs.getData().toString());
                            int code = json.getInt("code");
                            if (code == 0) {
                                String data = json.optString("data");
                                JSONObject dataJson = new JSONObject(data);
                                int resultType = dataJson.getInt("resultType");
                                LotMarginActivity.this.resultType = resultType;
                                if (resultType == 1) {
                                    radio1.setChecked(true);
                                    quotaLevel = "2";
                                    List<Integer> list = new ArrayList<>();
                                    for (int i = 10000; i <= 1000000; i += 10000) {
                                        list.add(i);
                                    }
                                    edit_text.setText(StringUtils.num2thousand("" + list.get(0)));
                                    listView.setAdapter(new listAdapter(LotMarginActivity.this, list));
                                } else if (resultType == 2) {
                                    radio2.setChecked(true);
                                    quotaLevel = "3";
                                    List<Integer> list = new ArrayList<>();
                                    for (int i = 100000; i <= 1000000; i += 10000) {
                                        list.add(i);
                                    }
                                    edit_text.setText(StringUtils.num2thousand("" + list.get(0)));
                                    listView.setAdapter(new listAdapter(LotMarginActivity.this, list));
                                } else if (resultType == 3) {
                                    radio3.setChecked(true);
                                    quotaLevel = "4";
                                    List<Integer> list = new ArrayList<>();
                                    for (int i = 500000; i <= 1000000; i += 10000) {
                                        list.add(i);
                                    }
                                    edit_text.setText(StringUtils.num2thousand("" + list.get(0)));
                                    listView.setAdapter(new listAdapter(LotMarginActivity.this, list));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(Result rs) {

            }
        });
    }

    /**
     * The parameter is the query key name, "specId" or "lotId", sent along with id; inside this
     * method it hides the pay-type field of the same name. On code 0 the data field is itself JSON
     * text, so it is parsed a second time. bondCode 1 means already paid: the message goes into
     * text_money and the pay button is greyed out and disabled.
     */
    private void getMoney(String type) {
        AuctionDao.getSpecOrLotMOney(type, id, new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                // All parsing and view updates happen inside this posted runnable, so a
                // JSONException is caught and printed here and leaves the views unchanged, as do a
                // non-zero code and an error reply.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(rs.getData().toString());
                            int code = json.getInt("code");
                            if (code == 0) {
                                String data = json.optString("data");
                                JSONObject dataJson = new JSONObject(data);
                                if (types == 2) {
                                    if (dataJson.optInt("bondCode") == 1) {//是否缴纳 bondCode 1:已缴纳
                                        text_money.setText("您已缴纳过专场保证金");
                                        btn_ok.setBackgroundColor(Color.parseColor("#e5e5e5"));
                                        btn_ok.setClickable(false);
                                        btn_ok.setEnabled(false);
                                    } else {
                                        // optString gives an empty string when depositPrice is
                                        // missing. The value goes into edit_text, which the submit
                                        // request later reads as the amount, and into text_money
                                        // for display.
                                        String price = dataJson.optString("depositPrice");
                                        edit_text.setText(StringUtils.num2thousand(price));
                                        text_money.setText("¥ " + StringUtils.num2thousand(price));
                                    }
                                } else if (types == 3) {
                                    if (dataJson.optInt("bondCode") == 1) {
                                        text_money.setText("您已缴纳过拍品保证金");
                                        btn_ok.setBackgroundColor(Color.parseColor("#e5e5e5"));
                                        btn_ok.setClickable(false);
                                        btn_ok.setEnabled(false);
                                    } else {
                                        String price = dataJson.optString("depositPrice");
                                        edit_text.setText(StringUtils.num2thousand(price));
                                        text_money.setText("¥ " + StringUtils.num2thousand(price));
                                    }
                                }
                            }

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

    /**
     * "alipay" is the signed order string returned by the server. payV2 blocks until the user
     * finishes, so it runs on a new thread, and its result comes back through alipayHandler.
     */
    public void alipay(String alipay) {
        // The missing-app toast is posted with runOnUiThread because alipay is called from inside
        // the submit callback.
        if (!ZhifubaoUtils.isAliPayInstalled(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("请先安装支付宝");
                }
            });
        } else {
            final String orderInfo = alipay;   // 订单信息
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(LotMarginActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    alipayHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

    }

    /**
     * cancel only closes the sheet. go_btn_ok submits the lot id, types as text ("3"), the pay
     * type, the displayed amount with commas stripped and quotaLevel. In flow 3 quotaLevel stays
     * at its default "2", because the hidden radios never change it. A displayed "10,000", for
     * example, goes out as "10000".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.go_btn_ok:
                PayDao.submitMoney(id, types + "", type, edit_text.getText().toString().replaceAll(",", ""), quotaLevel, new UIHandler() {
                    @Override
                    public void onSuccess(Result rs) throws Exception {
                        // A missing data or code key makes getString or getInt throw here, before
                        // the sheet is dismissed; onSuccess declares Exception, so the throw
                        // leaves this method.
                        JSONObject json = new JSONObject(rs.getData().toString());
                        String dataStr = json.getString("data");
                        int code = json.getInt("code");
                        dialog.dismiss();
                        // With code 0 the data string is the payment payload for the chosen
                        // method; any other code toasts the server's msg on the UI thread.
                        if (code == 0) {
                            if (type.equals("1")) {
                                //支付宝
                                alipay(dataStr);
                            } else if (type.equals("2")) {
                                //微信
                                wxPay(dataStr);
                            }
                        } else {
                            LotMarginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(json.optString("msg"));
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Result rs) {
                    }

                });
                break;
        }
    }

    /**
     * Builds a WeChat PayReq from the server payload and sends it, or toasts when WeChat is
     * missing. getString throws JSONException for any missing key, and that exception propagates
     * to the submit callback that called wxPay.
     */
    public void wxPay(String payinfo) throws JSONException {
        if (!WXPayUtil.isWxAppInstalledAndSupported(LotMarginActivity.this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("请先安装微信");
                }
            });
        } else {
            // The payload arrives with escaped characters, so it is passed through unescapeJava
            // before parsing; for example, {\"appid\":...} becomes {"appid":...}.
            JSONObject json = new JSONObject(StringEscapeUtils.unescapeJava(payinfo));

            msgApi = WXAPIFactory.createWXAPI(LotMarginActivity.this, "YOUR_WX_APP_ID", false);
            req = new PayReq();
            // Each request field is copied from a lowercase key that has to match exactly: appid,
            // partnerid, prepayid, package, noncestr, timestamp and sign.
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", req.appId));
            signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
            signParams.add(new BasicNameValuePair("package", req.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
            sendPayReq();
        }
    }

    /**
     * The app id taken from the payload is registered with msgApi before the request goes out.
     * This method relies on wxPay having set both msgApi and req.
     */
    private void sendPayReq() {
        msgApi.registerApp(req.appId);
        msgApi.sendReq(req);
    }


    /**
     * 保证金金额选择列表的适配器
     */
    public class listAdapter extends BaseAdapter {
        /**
         * Held as a Context but cast to BaseActivity in getView, so only a BaseActivity may be
         * passed; every caller here passes this activity.
         */
        private Context context;
        List<Integer> list = new ArrayList<Integer>();

        /**
         * Keeps the list it is given rather than a copy; each radio change builds a fresh list and
         * a fresh adapter.
         */
        public listAdapter(Context context, List<Integer> list) {
            this.context = context;
            this.list = list;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows keep their TextView in a ViewHolder tag, which skips findViewById. The
         * click listener is set again on every call, so a recycled row always selects the amount
         * at its current position, not the one it first showed. Row 0 of the radio1 list, for
         * example, writes the formatted 10,000 into edit_text and closes the picker.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(((BaseActivity) context), R.layout.item_moeny_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.money = (TextView) convertView.findViewById(R.id.money);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                viewHolder.money.setText(StringUtils.num2thousand("" + list.get(position)));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LotMarginActivity.this.edit_text.setText(StringUtils.num2thousand("" + list.get(position)));
                        money_dialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView money;
        }
    }
}

/*
 * Shows one or more auction orders, loads their details from the server, and lets the buyer pay
 * for an unpaid order with Alipay or WeChat. The intent extras "state", "ids", "isAll" and "lotId"
 * are read once in init; "state" chooses both the fixed layout set up by initDetail and which
 * PayDao endpoint getDetail calls, and the parsed response is kept in data for the adapter and the
 * deduction toggle. Paying goes go_pay, then the bottom pay-type dialog, then pay(), which posts
 * payMode, ids, lotId and isDeduction and hands the returned string to alipay or wxPay. A
 * successful Alipay result opens PaySucessActivity with request code 1; a matching result, or an
 * outside call to updateDetail, switches state to "2" and reloads the page.
 */
package com.example.auctionhouse.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.auctionhouse.R;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.OrderDao;
import com.example.auctionhouse.dao.PayDao;
import com.example.auctionhouse.entity.OrderDetailEntity;
import com.example.auctionhouse.entity.PayResult;
import com.example.auctionhouse.utils.Dialoginterface;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.WXPayUtil;
import com.example.auctionhouse.utils.ZhifubaoUtils;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.HomeListView;
import com.example.auctionhouse.view.layout.AllDialogView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情页面
 */
public class OrderDetailsActivityNew extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate before super.onCreate and reset to null in onDestroy, so it refers to the
     * live screen only while one exists.
     */
    public static OrderDetailsActivityNew instance;
    private HomeListView orderlistview;
    private RelativeLayout rl_gopay;
    private TextView needmoney, cancel;
    /**
     * Filled from the server's WeChat fields in wxPay and sent by sendPayReq.
     */
    private PayReq req;
    private Button go_pay, btn_ok2;
    /**
     * state is replaced by the "state" extra in init. type is the payMode sent by pay(); its
     * default "2" matches checkbox1, and the checkbox listeners change it.
     */
    private String state = "1", type = "2";
    /**
     * Static, so it keeps the "ids" extra of the most recently created screen after that screen is
     * gone.
     */
    public static String orderId = "";
    private IWXAPI msgApi;
    private TextView txt_user_pay, txt_heji, txt_mail, txt_heji2, txt_money_info;
    private View view, dialog_view;
    private CheckBox checkbox1, checkbox2, checkbox3, cb_bzjdz;
    private RelativeLayout rl_bzjdz;
    private TextView tv_bzjdz;
    /**
     * Sent as "isDeduction" by pay(); the cb_bzjdz click switches it between "yes" and "no".
     */
    private String isDeduction = "no";
    /**
     * Replaced on every detail response; pay() does nothing while it is still null, and the
     * cb_bzjdz handler reads its amounts.
     */
    private OrderDetailEntity data;
    private String isAll;
    /**
     * One pay-type dialog is created in init and shown again on every go_pay click, so checkbox
     * choices stay between showings.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Published before super.onCreate, so instance is already set while the base class sets
        // up.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_layout_new);
        init();
    }

    private LinearLayout fanhui;

    /**
     * Binds views, builds the pay dialog and its listeners, reads the extras, then runs initDetail
     * and getDetail; both read state, so the extras must be read first.
     */
    private void init() {
        fanhui = (LinearLayout) findViewById(R.id.fanhui);
        view = findViewById(R.id.view);
        orderlistview = (HomeListView) findViewById(R.id.order_list_view);
        txt_heji = (TextView) findViewById(R.id.txt_heji);
        txt_heji2 = (TextView) findViewById(R.id.txt_heji2);
        rl_gopay = (RelativeLayout) findViewById(R.id.rl_gopay);
        needmoney = (TextView) findViewById(R.id.needmoney);
        go_pay = (Button) findViewById(R.id.go_pay);
        txt_user_pay = (TextView) findViewById(R.id.txt_user_pay);
        txt_mail = (TextView) findViewById(R.id.txt_mail);
        cb_bzjdz = (CheckBox) findViewById(R.id.cb_bzjdz);
        cb_bzjdz.setOnClickListener(this);
        tv_bzjdz = (TextView) findViewById(R.id.tv_bzjdz);
        rl_bzjdz = (RelativeLayout) findViewById(R.id.rl_bzjdz);
        // 初始化支付弹框
        dialog = new AlertDialog.Builder(this).create();
        // Inflated without a parent; it is attached only when go_pay shows the dialog and calls
        // setContentView.
        dialog_view = getLayoutInflater().inflate(R.layout.pay_type_layout, null);
        cancel = (TextView) dialog_view.findViewById(R.id.cancel);
        btn_ok2 = (Button) dialog_view.findViewById(R.id.go_btn_ok);
        txt_money_info = (TextView) dialog_view.findViewById(R.id.txt_money_info);
        checkbox1 = (CheckBox) dialog_view.findViewById(R.id.checkbox1);
        checkbox2 = (CheckBox) dialog_view.findViewById(R.id.checkbox2);
        checkbox3 = (CheckBox) dialog_view.findViewById(R.id.checkbox3);
        // initDetail and getDetail call state.equals, so this extra is expected to be present.
        state = getIntent().getStringExtra("state");
        orderId = getIntent().getStringExtra("ids");
        // Read only in the state "1" branch of getDetail, to decide whether the deduction row
        // appears.
        isAll = getIntent().getStringExtra("isAll");
        // The info link closes the pay dialog and opens an AllDialogView of kind 4; both of its
        // buttons only dismiss it.
        txt_money_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                final AllDialogView dialogView = new AllDialogView(4, OrderDetailsActivityNew.this);
                dialogView.showdialog();
                dialogView.setdata(new Dialoginterface() {
                    @Override
                    public void confirm() {
                        if (dialogView != null) {
                            dialogView.dissmisslog();
                        }
                    }

                    @Override
                    public void cancel() {
                        if (dialogView != null) {
                            dialogView.dissmisslog();
                        }
                    }
                });
            }
        });
        // The three checkboxes act as a radio group: checking one sets type and unchecks the other
        // two. Unchecking sets nothing, so type keeps the value of the last box checked (checkbox1
        // "2", checkbox2 "1", checkbox3 "3").
        checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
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
        // Both dialog buttons go to the activity's onClick switch, along with cb_bzjdz.
        cancel.setOnClickListener(this);
        btn_ok2.setOnClickListener(this);

        fanhui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initDetail sets the parts of the layout that depend only on state. getDetail then fills
        // amounts and rows when its response arrives, and may change txt_user_pay and txt_mail
        // again.
        initDetail();
        getDetail();
    }

    /**
     * 详情的一些界面处理
     */
    private void initDetail() {
        // States "2", "3" and "4" get the paid layout: the deduction row is hidden and go_pay
        // opens a web page. Any other state falls to the unpaid layout, where go_pay opens the pay
        // dialog.
        if (state.equals("2") || state.equals("4") || state.equals("3")) {
            // State "4" hides the whole go_pay bar and shows only the txt_user_pay status text.
            if (state.equals("4")) {
                rl_gopay.setVisibility(View.GONE);
                txt_user_pay.setText("买家已付款");
                txt_user_pay.setVisibility(View.VISIBLE);
            } else {
                rl_gopay.setVisibility(View.VISIBLE);
                txt_user_pay.setVisibility(View.GONE);
            }
            rl_bzjdz.setVisibility(View.GONE);
            go_pay.setText("联系客服");
            txt_heji.setText("已付款：");
            // In the paid layout go_pay opens FileWebViewActivity with a fixed URL passed as the
            // "url" extra.
            go_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailsActivityNew.this, FileWebViewActivity.class);
                    intent.putExtra("url", "https://kefu.easemob.com/webim/im.html?configId=YOUR_EASEMOB_CONFIG_ID");
                    startActivity(intent);
                }
            });
            // Only state "2" shows the mail hint; states "3" and "4" hide it.
            if (state.equals("2")) {
                txt_mail.setText("有拍品支持邮寄，请去收货方式中填写地址");
                txt_user_pay.setVisibility(View.VISIBLE);
                txt_mail.setVisibility(View.VISIBLE);
            } else {
                txt_user_pay.setVisibility(View.VISIBLE);
                txt_mail.setVisibility(View.GONE);
            }
        } else {
            // Unpaid layout: go_pay is relabelled, the status text is hidden, and the mail hint is
            // shown.
            go_pay.setText("去支付");
            txt_heji.setText("合计：");
            txt_mail.setText("请在付款后选择收货方式");
            txt_user_pay.setVisibility(View.GONE);
            txt_mail.setVisibility(View.VISIBLE);
            go_pay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // setContentView runs after show, so dialog_view replaces the content the
                    // AlertDialog sets up when first shown instead of being replaced by it.
                    dialog.show();
                    dialog.setContentView(dialog_view);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // White background, full width and pinned to the bottom, so the dialog sits
                    // along the screen's lower edge.
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the pay dialog's two buttons and the cb_bzjdz toggle.
        switch (v.getId()) {
            //dismiss弹框
            case R.id.cancel:
                // Cancel closes the dialog and also closes this screen.
                dialog.dismiss();
                finish();
                break;
            //去支付
            case R.id.go_btn_ok:
                // The dialog is closed before pay() starts the network request.
                dialog.dismiss();
                pay();
                break;
            case R.id.cb_bzjdz:
                // The due amount is recomputed from the last response each time. For example,
                // total 1000 and bond total 200 show 800 when checked, and 1000 again when
                // unchecked.
                if (cb_bzjdz.isChecked()) {
                    isDeduction = "yes";
                    needmoney.setText("￥" + StringUtils.num3thousand("" + (data.getData().getTotalAmount() - data.getData().getBondTotalAmount())));
                } else {
                    isDeduction = "no";
                    needmoney.setText("￥" + StringUtils.num3thousand("" + data.getData().getTotalAmount()));
                }
                break;
        }

    }


    /**
     * Loads the order details asynchronously and fills the amounts, the deduction row and the
     * list; the second branch also adjusts the status texts.
     */
    private void getDetail() {
        // States "1" and "5" fetch by order ids plus lotId through getOrderDetailnew; every other
        // state fetches by ids alone through mergeOrderDetails.
        if (state.equals("1") || state.equals("5")) {
            PayDao.getOrderDetailnew(getIntent().getStringExtra("ids"), getIntent().getStringExtra("lotId"), new UIHandler() {
                @Override
                public void onSuccess(final Result rs) throws Exception {
                    //进行相应的更新
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("123456789",rs.getData().toString());
                            // Parsing and every view update run inside runOnUiThread. A nonzero
                            // code shows the server's msg as a toast instead.
                            data = new Gson().fromJson(rs.getData().toString(), OrderDetailEntity.class);
                            if (data.getCode() == 0) {
                                if (data != null && data.getData() != null) {
                                    // The deduction row appears only for state "1", a nonzero
                                    // isShow, total greater than bond total, and isAll "1". For
                                    // example, total 1000 and bond total 200 show the row with
                                    // 200; equal amounts hide it.
                                    needmoney.setText("￥" + StringUtils.num3thousand("" + data.getData().getTotalAmount()));
                                    //判断是否有保证金，判断是不是未支付
                                    if (state.equals("1") && data.getData().getIsShow() != 0 && data.getData().getTotalAmount() > data.getData().getBondTotalAmount() && isAll.equals("1")) {
                                        rl_bzjdz.setVisibility(View.VISIBLE);
                                        tv_bzjdz.setText("-" + StringUtils.num2thousand("" + data.getData().getBondTotalAmount()));
                                    } else {
                                        rl_bzjdz.setVisibility(View.GONE);
                                    }
                                }
                                if (data != null && data.getData() != null && data.getData().getOrderVoList() != null) {
                                    // A new adapter is set on each load, so reloading after
                                    // payment redraws every row under the new state.
                                    orderlistview.setAdapter(new ListAdapter(data.getData().getOrderVoList()));
                                }
                            } else {
                                showToast(data.getMsg());
                            }
                        }
                    });

                }

                @Override
                public void onError(Result result) {

                }
            });
        } else {
            // Merged-order path, used for the paid states and any state other than "1" or "5".
            PayDao.mergeOrderDetails(getIntent().getStringExtra("ids"), new UIHandler() {
                @Override
                public void onSuccess(final Result rs) throws Exception {
                    //进行相应的更新
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            data = new Gson().fromJson(rs.getData().toString(), OrderDetailEntity.class);
                            if (data.getCode() == 0) {
                                try {
                                    if (data != null && data.getData() != null) {
                                        // State "4" also shows the total in txt_heji2, together
                                        // with the view separator.
                                        needmoney.setText("￥" + StringUtils.num3thousand("" + data.getData().getTotalAmount()));
                                        if (state.equals("4")) {
                                            txt_heji2.setVisibility(View.VISIBLE);
                                            view.setVisibility(View.VISIBLE);
                                            txt_heji2.setText("合计：￥" + StringUtils.num3thousand("" + data.getData().getTotalAmount()));
                                        }
                                    }
                                    if (data != null && data.getData() != null && data.getData().getOrderVoList() != null) {
                                        orderlistview.setAdapter(new ListAdapter(data.getData().getOrderVoList()));
                                        // Counts the rows whose logisticsLimit is "1". Only
                                        // whether the count is zero matters: it picks between the
                                        // mail hint and the plain status text.
                                        int logisticsLimit = 0;
                                        for (int i = 0; i < data.getData().getOrderVoList().size(); i++) {
                                            if (data.getData().getOrderVoList().get(i).getLogisticsLimit().equals("1")) {
                                                ++logisticsLimit;
                                            }
                                        }
                                        if (logisticsLimit != 0) {
                                            if (state.equals("2")) {
                                                txt_mail.setText("有拍品支持邮寄，请去待发货中填写地址");
                                                txt_user_pay.setVisibility(View.VISIBLE);
                                                txt_mail.setVisibility(View.VISIBLE);
                                            } else {
                                                // In state "4", with at least one such row, the
                                                // status text is replaced by a receipt-confirmed
                                                // message.
                                                if(state.equals("4")){
                                                    txt_user_pay.setText("已确认收货");
                                                }
                                                txt_user_pay.setVisibility(View.VISIBLE);
                                                txt_mail.setVisibility(View.GONE);
                                            }
                                        } else {
                                            txt_user_pay.setVisibility(View.VISIBLE);
                                            txt_mail.setVisibility(View.GONE);
                                        }
                                    }

                                } catch (Exception e) {
                                    // Any exception in this update is only printed, and the rest
                                    // of the update is skipped.
                                    e.printStackTrace();
                                }

                            } else {
                                // The response carried a nonzero code, so the server's msg is
                                // shown.
                                showToast(data.getMsg());
                            }

                        }
                    });

                }

                @Override
                public void onError(Result result) {

                }
            });
        }

    }

    /**
     * 去支付
     */
    private void pay() {
        // No details have loaded yet, so there is nothing to pay.
        if (data == null) {
            return;
        }
        // Built per call from the current type and isDeduction and the original intent extras.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("payMode", type);
        map.put("orderId", getIntent().getStringExtra("ids"));
        map.put("lotId", getIntent().getStringExtra("lotId"));
        map.put("isDeduction", isDeduction);
        // The response body is a JSON object whose "data" string is passed as is to the chosen
        // payment SDK path.
        PayDao.PayNew(map, new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                final JSONObject json = new JSONObject(rs.getData().toString());
                // This local data (a String) hides the data field inside the callback.
                final String data = json.getString("data");
                int code = json.getInt("code");
                dialog.dismiss();
                // Only type "1" (Alipay) and "2" (WeChat) start a payment; type "3" just closes
                // the dialog.
                if (code == 0) {
                    if (type.equals("1")) {
                        alipay(data);
                    } else if (type.equals("2")) {
                        wxPay(data);
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(json.optString("msg"));
                        }
                    });
                }
            }

            @Override
            public void onError(Result result) {
            }
        });
    }

    /**
     * 支付宝
     */
    @SuppressLint("HandlerLeak")
    public void alipay(final String orderinfos) {
        // Without the Alipay app installed, a toast is shown on the UI thread and no payment
        // starts.
        if (!ZhifubaoUtils.isAliPayInstalled(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("请先安装支付宝");
                }
            });
            return;
        }
        // payV2 waits for the payment to finish, so it runs on its own thread and sends its result
        // map to alipayHandler as message 1.
        final Runnable pay = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderDetailsActivityNew.this);
                Map<String, String> result = alipay.payV2(orderinfos, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                alipayHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(pay);
        // A new thread is started for each payment attempt.
        payThread.start();
    }

    /**
     * Created during field initialisation with the no-argument constructor, so it is bound to the
     * Looper of the thread that builds the activity and handles Alipay results there.
     */
    @SuppressLint("HandlerLeak")
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // The returned value is not used; only getResultStatus decides the branch below.
            payResult.getResult();
            // 判断resultStatus 为9000则代表支付成功 支付成功后进行一些操作
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                Log.e("sss", payResult + "");
                // Request code 1 is what onActivityResult checks to refresh the page after
                // payment.
                Intent intent = new Intent(OrderDetailsActivityNew.this, PaySucessActivity.class);
                startActivityForResult(intent, 1);
            } else {
                Log.e("sss", payResult + "");
                // 判断resultStatus 为非“9000”则代表可能支付失败
                Map<String, Object> payMoney = new HashMap<String, Object>();
                // Any status other than success sends the "ids" extra to OrderDao.removeOrderId,
                // and both callbacks ignore the outcome.
                payMoney.put("orderId", getIntent().getStringExtra("ids"));

                OrderDao.removeOrderId(payMoney, new UIHandler() {

                    @Override
                    public void onSuccess(Result rs) throws Exception {
                    }

                    @Override
                    public void onError(Result result) {
                    }
                });
            }
        }
    };

    /**
     * 微信支付
     */
    @SuppressLint("HandlerLeak")
    public void wxPay(String orderinfos) throws JSONException {
        // Without a usable WeChat app, a toast is shown on the UI thread and no request is sent.
        if (!WXPayUtil.isWxAppInstalledAndSupported(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("请先安装微信");
                }
            });
            return;
        }
        // The server's data string has Java-style escapes; unescapeJava turns it back into plain
        // JSON text before parsing.
        orderinfos = StringEscapeUtils.unescapeJava(orderinfos);
        JSONObject json = new JSONObject(orderinfos);
        // The API object is created anew on each payment and reused by sendPayReq.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        req = new PayReq();
        // Each PayReq field is read with getString from the matching lower-case key, so a missing
        // key throws JSONException to the caller.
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
        // Registers the app and hands the filled req to the WeChat app.
        sendPayReq(); // 调用支付接口方法
    }

    /**
     * Relies on wxPay having set msgApi and req first; registerApp uses the appId the server
     * returned.
     */
    private void sendPayReq() {
        msgApi.registerApp(req.appId);
        msgApi.sendReq(req);
    }

    /**
     * get 填充的text
     */
    private String getTv(long mint) {
        // Pads to two digits: 5 gives "05", 12 gives "12".
        if (mint >= 10) {
            return "" + mint;
        }
        return "0" + mint;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the PaySucessActivity launch; the page refreshes only when the result carries
        // "issuccess" true, moving to state "2".
        if (requestCode == 1 && resultCode == 1) {
            if (data.getBooleanExtra("issuccess", false)) {
                state = "2";
                initDetail();
                getDetail();
            }
        }
    }

    /**
     * The same refresh as after a successful payment, made public for code that holds instance.
     */
    public void updateDetail() {
        state = "2";
        initDetail();
        getDetail();
    }

    /**
     * Shows one row per order in the last response, and reads the outer state to decide which
     * delivery controls appear.
     */
    class ListAdapter extends BaseAdapter {
        List<OrderDetailEntity.DataBean.OrderVoListBean> bean;

        public ListAdapter(List<OrderDetailEntity.DataBean.OrderVoListBean> beans) {
            this.bean = beans;
        }

        @Override
        public int getCount() {
            // The list comes straight from the response; getDetail sets the adapter only when that
            // list is not null.
            return bean.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the order bean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: the holder is built once per inflated view and found again
            // through the view's tag.
            viewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.order_list_item, null);
                holder = new viewHolder();
                holder.zc_name = (TextView) convertView.findViewById(R.id.zc_name);
                holder.pp_name = (TextView) convertView.findViewById(R.id.pp_name);
                holder.lot_num = (TextView) convertView.findViewById(R.id.lot_num);
                holder.chengjiao_money = (TextView) convertView.findViewById(R.id.chengjiao_money);
                holder.paipin_money = (TextView) convertView.findViewById(R.id.paipin_money);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.paipin = (TextView) convertView.findViewById(R.id.paipin);
                holder.txt_get_goods_type = (TextView) convertView.findViewById(R.id.txt_get_goods_type);
                holder.ll_get_goods_type = (LinearLayout) convertView.findViewById(R.id.ll_get_goods_type);
                holder.rl_get_goods = (RelativeLayout) convertView.findViewById(R.id.rl_get_goods);
                holder.view = convertView.findViewById(R.id.view);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            // The last row hides its bottom divider.
            if (position == bean.size() - 1) {
                holder.view.setVisibility(View.GONE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }
            holder.zc_name.setText(bean.get(position).getSpecName());
            String lotAuthor = bean.get(position).getLotAuthor();
            String createYear = bean.get(position).getCreateYear();
            String lotName = bean.get(position).getLotName();

            // Null author, year or name become empty strings, so the joined title never shows
            // "null"; all three missing gives "  ".
            if (lotAuthor == null) {
                lotAuthor = "";
            }
            if (createYear == null) {
                createYear = "";
            }
            if (lotName == null) {
                lotName = "";
            }
            holder.pp_name.setText(lotAuthor + " " + createYear + " " + lotName);
            holder.lot_num.setText("LOT " + bean.get(position).getLotNum());
            holder.chengjiao_money.setText("￥" + StringUtils.num3thousand("" + bean.get(position).getGoodsPrice()));
            // The row total is the hammer price plus commission. For example, 10000 and 1500 show
            // 11500.
            holder.paipin_money.setText("￥" + StringUtils.num3thousand("" + (bean.get(position).getCommission() + bean.get(position).getGoodsPrice())));
            // Shows the commission rate from getScaleRatio followed by the commission amount.
            holder.paipin.setText("成交价（含佣金" + bean.get(position).getScaleRatio() + "%:" + StringUtils.num3thousand("" + bean.get(position).getCommission()) + ")");
            // Loads the thumbnail asynchronously, with the grey drawable as its option while
            // loading.
            ImageLoader.getInstance().displayImage(bean.get(position).getMinUrl(), holder.img, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            // The delivery area shows only in the paid states and is hidden again in "4". In "2"
            // and "3" its content depends on logisticsLimit and sendMode.
            if (state.equals("2") || state.equals("4") || state.equals("3")) {
                if (state.equals("4")) {
                    holder.rl_get_goods.setVisibility(View.GONE);
                } else {
                    holder.rl_get_goods.setVisibility(View.VISIBLE);
                }
                // logisticsLimit "0" shows only the text label. Otherwise sendMode "0" shows the
                // address link, and any other sendMode shows the text label set to the mail
                // wording.
                if (bean.get(position).getLogisticsLimit() != null) {
                    if (bean.get(position).getLogisticsLimit().equals("0")) {
                        holder.txt_get_goods_type.setVisibility(View.VISIBLE);
                        holder.ll_get_goods_type.setVisibility(View.GONE);
                    } else {
                        if (bean.get(position).getSendMode().equals("0")) {
                            holder.txt_get_goods_type.setVisibility(View.GONE);
                            holder.ll_get_goods_type.setVisibility(View.VISIBLE);
                        } else {
                            holder.txt_get_goods_type.setVisibility(View.VISIBLE);
                            holder.ll_get_goods_type.setVisibility(View.GONE);
                            holder.txt_get_goods_type.setText("邮寄");
                        }
                    }
                }
            } else {
                holder.rl_get_goods.setVisibility(View.GONE);
            }
            final viewHolder finalHolder = holder;
            // Opens OrderMailActivity only when the address link is visible, that is when
            // logisticsLimit is not "0" and sendMode is "0".
            holder.rl_get_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalHolder.ll_get_goods_type.getVisibility() == View.VISIBLE) {
                        Intent intent = new Intent(OrderDetailsActivityNew.this, OrderMailActivity.class);
                        startActivity(intent);
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return convertView;
        }

        /**
         * Caches a row's views so recycled rows skip findViewById.
         */
        class viewHolder {
            private TextView zc_name;
            private TextView pp_name;
            private TextView lot_num;
            private TextView chengjiao_money;
            private TextView paipin_money;
            private TextView paipin;
            private ImageView img;
            private TextView txt_get_goods_type;
            private LinearLayout ll_get_goods_type;
            private RelativeLayout rl_get_goods;
            private View view;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static reference does not outlive the destroyed screen.
        instance = null;
    }
}

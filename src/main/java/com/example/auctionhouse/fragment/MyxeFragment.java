/*
 * Shows the user's deposit balances and lets them top up or withdraw them. init builds the views
 * and two bottom dialogs: one for choosing a payment channel and amount, and one listing preset
 * amounts. It then loads the balances through getMoney, which onResume repeats. A top-up first
 * asks PayDao.getHMD whether to open the payment dialog. Its confirm button submits the amount
 * with the channel held in type, and the returned order data goes either to alipay on a background
 * thread or to wxPay through the WeChat SDK. Withdrawal is enabled only after getMoney finds a
 * nonzero available balance and a zero final price, and backMoney reloads the balances once it
 * finishes.
 */
package com.example.auctionhouse.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.auctionhouse.R;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.act.ChoiceCradTypeActivity;
import com.example.auctionhouse.act.MyMarginListActivity;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.PayDao;
import com.example.auctionhouse.entity.PayResult;
import com.example.auctionhouse.entity.XeMoneyEntity;
import com.example.auctionhouse.utils.Dialoginterface;
import com.example.auctionhouse.utils.ToastUtils;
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

public class MyxeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled in by getMoney from the balance response, each formatted with num2thousand.
     */
    private TextView shengyu_money, shiyong_money, edu_money, zong_money;
    private Button bt_chongzhi, back_money;
    private View rootView;
    /**
     * Created once in init and reused for every top-up. Its content view dialog_view holds the
     * channel checkboxes, the amount field and the confirm button.
     */
    private AlertDialog dialog;
    private View dialog_view;
    /**
     * Holds the chosen amount in num2thousand format. The commas are stripped before the amount is
     * sent to submitMoney.
     */
    private TextView edittext;
    private LinearLayout ll_margin_list;
    private TextView txt_money_info;
    /**
     * Bottom dialog listing the preset amounts. Picking a row writes that amount back into
     * edittext.
     */
    private AlertDialog dialog2;
    private View dialog_view2;
    private ListView listView;
    private TextView cancel;
    private Button btn_ok2;
    private CheckBox checkbox1, checkbox2, checkbox3;
    /**
     * Written by the three checkbox listeners and read by the go_btn_ok handler. That handler
     * sends it to submitMoney and then calls alipay for "1" or wxPay for "2".
     */
    private String type = "2";//默认为微信2支付宝1银联3
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // rootView must be assigned before init runs, because init looks up every view through it.
        rootView = inflater.inflate(R.layout.my_xe_fragment_layout, null);
        init();
        return rootView;
    }

    private void init() {
        shengyu_money = rootView.findViewById(R.id.shengyu_money);
        shiyong_money = rootView.findViewById(R.id.shiyong_money);
        zong_money = rootView.findViewById(R.id.zong_money);
        edu_money = rootView.findViewById(R.id.edu_money);
        bt_chongzhi = rootView.findViewById(R.id.bt_chongzhi);
        back_money = rootView.findViewById(R.id.back_money);
        ll_margin_list = rootView.findViewById(R.id.ll_margin_list);

        // Only the dialog objects and their content views are prepared here. The content is
        // attached and the window is styled each time the dialog is shown in onClick.
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog_view = getLayoutInflater().inflate(R.layout.pay_type_layout2, null);
        cancel = dialog_view.findViewById(R.id.cancel);
        btn_ok2 = dialog_view.findViewById(R.id.go_btn_ok);
        checkbox1 = dialog_view.findViewById(R.id.checkbox1);
        checkbox2 = dialog_view.findViewById(R.id.checkbox2);
        checkbox3 = dialog_view.findViewById(R.id.checkbox3);
        edittext = dialog_view.findViewById(R.id.edittext);
        txt_money_info = dialog_view.findViewById(R.id.txt_money_info);

        dialog2 = new AlertDialog.Builder(getActivity()).create();
        dialog_view2 = getLayoutInflater().inflate(R.layout.money_list_dialog, null);
        listView = dialog_view2.findViewById(R.id.listview);
        List<Integer> list = new ArrayList<>();
        // Preset amounts run from 10000 to 1000000 in steps of 10000, which makes 100 rows: 10000,
        // 20000, ..., 1000000.
        for (int i = 10000; i <= 1000000; i += 10000) {
            list.add(i);
        }
        listView.setAdapter(new listAdapter(getActivity(), list));

        // The three listeners make the checkboxes act as a single choice, because checking one
        // unchecks the other two and sets type. The unchecks fire these listeners with isChecked
        // false, which does nothing, so they don't loop. Unchecking the current box directly
        // leaves none checked, and type keeps its last value.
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

        cancel.setOnClickListener(this);
        btn_ok2.setOnClickListener(this);
        bt_chongzhi.setOnClickListener(this);
        edittext.setOnClickListener(this);
        back_money.setOnClickListener(this);
        ll_margin_list.setOnClickListener(this);
        txt_money_info.setOnClickListener(this);

        // Starts the amount field at the first preset, formatted the same way as the list rows.
        edittext.setText(StringUtils.num2thousand("10000"));
        // Withdrawal stays off until getMoney's response shows it is allowed.
        back_money.setClickable(false);
        back_money.setEnabled(false);

        getMoney();
    }

    /**
     * Requests the balances, parses the response data into XeMoneyEntity on the UI thread, and
     * refreshes the four amount views and the withdraw button. onError is empty, so a failed
     * request leaves the shown values unchanged.
     */
    private void getMoney() {
        PayDao.getxeMOney(new UIHandler() {
            @Override
            public void onSuccess(Result response) throws Exception {
                // A null activity means the fragment is no longer attached, so the result is
                // dropped before any view is touched.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            XeMoneyEntity entity = new Gson().fromJson(response.getData().toString(), XeMoneyEntity.class);
                            shengyu_money.setText(StringUtils.num2thousand(entity.getData().getAvailable() + ""));
                            shiyong_money.setText(StringUtils.num2thousand(entity.getData().getFinalPrice() + ""));
                            zong_money.setText(StringUtils.num2thousand(entity.getData().getCountPrice() + ""));
                            edu_money.setText(StringUtils.num2thousand(entity.getData().getCountCredit() + ""));
                            // Withdrawal is enabled only when something is available and nothing
                            // is counted in the final price. For example, available 5000 with
                            // final price 0 gives a red, enabled button, while final price 2000
                            // greys it out again.
                            if (entity.getData().getAvailable()!=0 && entity.getData().getFinalPrice()==0){
                                back_money.setClickable(true);
                                back_money.setEnabled(true);
                                back_money.setBackgroundColor(Color.parseColor("#BE0D23"));
                                back_money.setTextColor(Color.parseColor("#ffffff"));
                            }else {
                                back_money.setClickable(false);
                                back_money.setEnabled(false);
                                back_money.setBackgroundColor(Color.parseColor("#484849"));
                                back_money.setTextColor(Color.parseColor("#1c1c1c"));
                            }
                        }catch (Exception e){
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_chongzhi:
                // Checks the current user's id with getHMD before any payment UI appears. A "data"
                // value of 1 shows a toast, and any other integer opens the payment dialog.
                PayDao.getHMD(LoginManager.getInstance().getUserEntity().getUser_info().getId(), new UIHandler() {
                    @Override
                    public void onSuccess(Result response) throws Exception {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject json = new JSONObject(response.getData().toString());
                                    // getInt throws if "data" is missing or not a number. The
                                    // catch below then swallows it, so no dialog opens.
                                    if (json.getInt("data") == 1) {
                                        ToastUtils.getToast(getContext(), "网络异常");
                                    } else {
                                        dialog.show();
                                        // The content view and window settings are applied after
                                        // show(), so they replace the layout the AlertDialog sets
                                        // up when it is first shown.
                                        dialog.setContentView(dialog_view);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        dialog.getWindow().setGravity(Gravity.BOTTOM);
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
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.ll_margin_list:
                getActivity().startActivity(new Intent(getActivity(), MyMarginListActivity.class));
                break;
            case R.id.edittext:
                // Opens the preset list. The adapter's row click sets the amount and closes this
                // dialog.
                dialog2.show();
                dialog2.setContentView(dialog_view2);
                dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog2.getWindow().setGravity(Gravity.BOTTOM);
                break;
            case R.id.go_btn_ok:
                dialog.dismiss();
                // The amount is sent without separators, so "20,000" becomes "20000". type selects
                // the channel on the server side and again in the success branch below.
                PayDao.submitMoney(0, "1", type, edittext.getText().toString().replaceAll(",", ""), "2", new UIHandler() {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        // This callback parses the JSON directly. It switches to the UI thread
                        // only for the error toast, because alipay and wxPay handle their own
                        // threading for the parts that touch the UI.
                        if (getActivity() == null) return;
                        JSONObject json = new JSONObject(result.getData().toString());
                        String data = json.getString("data");
                        int code = json.getInt("code");
                        dialog.dismiss();
                        // A code of 0 means "data" holds the order string for the chosen channel.
                        // Any other code shows the server's "msg" text instead.
                        if (code == 0) {
                            if(type.equals("1")){
                                alipay(data);
                            }else if (type.equals("2")){
                                wxPay(data);
                            }
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ((BaseActivity) getActivity()).showToast(json.getString("msg"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Result result) {
                    }
                });
                break;
            case R.id.back_money:
                // Reached only while getMoney has left back_money enabled.
                backMoney();
                break;
            case R.id.txt_money_info:
                // Closes the payment dialog before showing the info dialog of kind 4. Both of that
                // dialog's buttons only close it.
                dialog.dismiss();
                AllDialogView dialogView = new AllDialogView(4, getActivity());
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
                break;
        }
    }

    /**
     * 退回所有保证金
     */
    private void backMoney() {
        // The response data is a JSON object whose "data" field is itself a JSON string that
        // carries the "msg" shown as a toast.
        PayDao.backMoney(new UIHandler() {
            @Override
            public void onSuccess(Result response) throws Exception {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The balances are reloaded first and asynchronously, so they refresh
                            // even when the message below can't be parsed.
                            getMoney();
                            JSONObject jsonObject = new JSONObject(response.getData().toString());
                            String data = jsonObject.optString("data");
                            // optString gives an empty string when "data" is missing, and parsing
                            // that throws. The catch then skips the toast.
                            JSONObject json = new JSONObject(data);
                            String msg = json.optString("msg");
                            ((BaseActivity)getActivity()).showToast(msg);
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

    //支付宝
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the fragment. Results posted from the pay thread are handled there.
     */
    private Handler alipayHandler = new Handler() {
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();
            // Only the "9000" status leads on. If the user's state is then 0 or 3,
            // ChoiceCradTypeActivity opens with isJump "2". Every result is logged either way.
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                if (LoginManager.getInstance().getUserEntity().getUserState() == 0|| LoginManager.getInstance().getUserEntity().getUserState() == 3) {
                    //去认证
                    Intent intent = new Intent(getActivity(), ChoiceCradTypeActivity.class);
                    intent.putExtra("isJump", "2");
                    startActivity(intent);

                }
                Log.e("sss", payResult + "");
            } else {
                Log.e("sss", payResult + "");
            }
        }
    };
    /**
     * payV2 blocks while the Alipay flow runs, so it must be called off the UI thread. The result
     * comes back through alipayHandler.
     */
    public void alipay(final String pay) {
        // Without the app installed, only a toast is shown and no payment thread starts.
        if (!ZhifubaoUtils.isAliPayInstalled(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).showToast("请先安装支付宝");
                }
            });
        } else {
            final String orderInfo = pay;
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // The PayTask is built inside the worker thread, and its result returns only
                    // through alipayHandler as an SDK_PAY_FLAG message.
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    alipayHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    //微信
    private IWXAPI msgApi;
    private PayReq req;

    /**
     * Declares JSONException, so a malformed or incomplete order string propagates out to the
     * submitMoney success callback.
     */
    public void wxPay(final String pay1) throws JSONException {
        if (!WXPayUtil.isWxAppInstalledAndSupported(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).showToast("请先安装微信");
                }
            });
        } else {
            // Removes Java-style escapes from the server's string, so \" becomes ". This lets the
            // result parse as a JSON object.
            String url = StringEscapeUtils.unescapeJava(pay1);
            JSONObject json = new JSONObject(url.toString());
            msgApi = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER", false);
            // Each getString throws if its key is missing, so sendPayReq runs only when all seven
            // fields are present.
            req = new PayReq();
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
     * Relies on msgApi and req having just been set by wxPay. It registers the app id taken from
     * the order and then hands the request to the WeChat app.
     */
    private void sendPayReq() {
        msgApi.registerApp(req.appId);
        msgApi.sendReq(req);
    }

    /**
     * Lists the preset amounts in dialog2. Tapping a row writes the formatted amount into edittext
     * and closes the dialog.
     */
    public class listAdapter extends BaseAdapter {
        private Context context;
        List<Integer> list = new ArrayList<>();

        public listAdapter(Context context, List<Integer> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, and new rows are inflated with
            // a cast that expects the context to be a BaseActivity.
            if (view == null) {
                view = View.inflate((BaseActivity) context, R.layout.item_moeny_layout, null);
                holder = new ViewHolder();
                holder.money = view.findViewById(R.id.money);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                holder.money.setText(StringUtils.num2thousand(list.get(i) + ""));
                // The click listener is bound again on every call, because a recycled row may now
                // stand for a different position i.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        edittext.setText(StringUtils.num2thousand(list.get(i) + ""));
                        dialog2.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        private class ViewHolder {
            private TextView money;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getMoney();
    }
}

/*
 * Bottom-anchored dialog for setting, changing or cancelling a proxy bid ceiling on one lot.
 * Construction inflates the layout and starts network requests. Sign numbers fill up to four
 * selectable buttons. The existing proxy fills maxprice and dailiid and then loads the price steps
 * for the dropdown list. The current price is polled once a second through a Handler while the
 * dialog is shown. OK posts the chosen sign number and price to addProxy, adding the old ceiling
 * and proxy id when one exists, and cancel posts dailiid. Replies are JSON whose "code" is 0 on
 * success, and views are updated through the hosting BaseActivity, so context must be one.
 */
package com.example.auctionhouse.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.AuctionDao;
import com.example.auctionhouse.dao.AuctionTimeDao;
import com.example.auctionhouse.dao.PayDao;
import com.example.auctionhouse.entity.XeMoneyEntity;
import com.example.auctionhouse.utils.ToastUtils;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetAgentMoneyDialog2 extends AlertDialog implements View.OnClickListener {
    private Context context;
    private View view;
    private Button bt1;
    private Button bt2;
    private Button bt3;
    private Button bt4;
    private Button btn_ok, btn_ok2;
    private TextView edittext;
    private ListView listview;
    private ImageView select_img;
    /**
     * Sent as signNum. It stays empty when the server returns no sign numbers; otherwise it takes
     * bt1's text on load and the tapped button's text afterwards.
     */
    private String num = "";//定义取牌号
    /**
     * Ceiling of the existing proxy as loaded by getProxyScale, 0 when there is none. It decides
     * whether OK modifies or adds, what the scale request carries and what the edit box is
     * prefilled with.
     */
    private int maxprice = 0;
    private int specId;
    private int id;
    private String auctionId;
    /**
     * Id of the existing proxy record. It is used when modifying or cancelling, is set when
     * maxprice is non-zero and goes back to 0 with it when the proxy is cancelled.
     */
    private int dailiid = 0;
    /**
     * Price steps appended by getScalePrices. The adapter keeps this same list reference rather
     * than a copy.
     */
    private List<String> moneylist = new ArrayList<>();
    /**
     * Whether the price list is expanded. Both the edit box and the arrow image flip it, so they
     * share one toggle.
     */
    private boolean isshow = false;
    private Handler handler;
    private TextView time_price,set_money;
    /**
     * Starts false, so the tick sent from init fetches once without rescheduling; show sets it and
     * restarts the polling, and dismiss or the window going away clears it to end the loop.
     */
    private boolean dialogisshow = false;

    /**
     * auctionId is used for the sign-number request and id for the price, proxy and scale
     * requests, while specId is only passed through to addProxy.
     */
    public SetAgentMoneyDialog2(String auctionId, int specId, int id, Context context) {
        super(context);
        this.context = context;
        this.auctionId = auctionId;
        this.specId = specId;
        this.id = id;
        init();
    }

    private void init() {
        // Inflated with no parent. The view is attached only in showdialog, after show has created
        // the window.
        view = LayoutInflater.from(context).inflate(R.layout.set_agent_money_layout, null);
        bt1 = view.findViewById(R.id.bt1);
        bt2 = view.findViewById(R.id.bt2);
        bt3 = view.findViewById(R.id.bt3);
        bt4 = view.findViewById(R.id.bt4);
        btn_ok = view.findViewById(R.id.btn_ok);
        btn_ok2 = view.findViewById(R.id.btn_ok2);
        edittext = view.findViewById(R.id.edittext);
        listview = view.findViewById(R.id.listview);
        select_img = view.findViewById(R.id.select_img);
        time_price = view.findViewById(R.id.time_price);
        set_money = view.findViewById(R.id.set_money);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_ok2.setOnClickListener(this);
        select_img.setOnClickListener(this);
        edittext.setOnClickListener(this);
        edittext.requestFocus();

        // These three requests run in parallel. getScalePrices depends on maxprice, so it is chained
        // inside getProxyScale rather than started here.
        getsignNumList();
        getProxyScale();
        getTimePrice();
        // The no-argument Handler binds to the Looper of the constructing thread, so the dialog
        // has to be built on a thread that has one, normally the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    getTimePrice();
                    // Clearing pending ticks before scheduling the next one keeps a single chain
                    // alive. If show sends another message 1 while a delayed one is queued, the
                    // first to run removes the other.
                    removeMessages(1);
                    // Once dismiss has cleared the flag, the chain stops after the current tick. A
                    // later show restarts it by sending message 1 again.
                    if (dialogisshow) {
                        sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        };
        handler.sendEmptyMessage(1);

    }

    @Override
    public void show() {
        super.show();
        // Sets the flag and starts (or restarts) the polling chain.
        dialogisshow = true;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dialogisshow = false;

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The activity's windows are removed without dismiss when it is destroyed.
        dialogisshow = false;
    }

    //获取当前价格
    private void getTimePrice() {
        // The price label changes only when code is 0. Other codes, parse failures and onError
        // leave the previously shown price in place.
        AuctionTimeDao.getTimePrice(id, new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(rs.getData().toString());
                            int code = jsonObject.getInt("code");
                            String data = jsonObject.getString("data");
                            if (code == 0) {
                                // The raw data string is formatted by num2thousand and prefixed
                                // with a yuan sign before display.
                                time_price.setText("¥" + StringUtils.num2thousand(data));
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
     * Fetches the available balance and warns when it is below price. price must parse as an int;
     * otherwise Integer.valueOf throws and the exception is only printed.
     */
    private void getxeMoney(final String price) {
        PayDao.getxeMOney(new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                try {
                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Gson gson = new Gson();
                                XeMoneyEntity pay = gson.fromJson(rs.getData().toString(), XeMoneyEntity.class);
                                int deposit = pay.getData().getAvailable();
                                // This only warns: a balance below the price still lets the caller
                                // continue. For example, an available 500 against price "800"
                                // shows the toast.
                                if (deposit < Integer.valueOf(price)) {
                                    ToastUtils.getToast(getContext(), "您的余额不足");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Result rs) {

            }
        });
    }

    //获取当前代理
    private void getProxyScale() {
        // The body is parsed on the callback's own thread, and only the two label changes are
        // posted to the UI thread.
        AuctionDao.getProxy(id, new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                // A failure here, parsing the body or reading data, throws out of onSuccess before
                // the try, so getScalePrices is not called and the dropdown stays empty.
                JSONObject jsonObject = new JSONObject(rs.getData().toString());
                String data = jsonObject.getString("data");
                if (data != null) {
                    try {
                        // If data is not an object, or lacks maxPrice or id, the catch leaves
                        // maxprice and dailiid as they were, and the scale prices are still loaded
                        // below.
                        JSONObject proxy = new JSONObject(data);
                        int maxPrice = proxy.getInt("maxPrice");
                        int proxyId = proxy.getInt("id");
                        // A proxy whose maxPrice is 0 counts as none. dailiid then stays 0, and OK
                        // adds a new proxy instead of modifying one.
                        if (maxPrice != 0) {
                            maxprice = maxPrice;
                            dailiid = proxyId;
                            if (maxprice != 0) {
                                ((BaseActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        set_money.setText("您当前代理价格：");
                                        btn_ok.setText("修改设置");
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Chained here so the scale request carries the loaded ceiling. For example, an
                // existing proxy at 5000 sends 5000, and no proxy sends 0.
                getScalePrices();
            }

            @Override
            public void onError(Result rs) {

            }
        });
    }

    private void getScalePrices() {
        // Asks for the selectable price steps for this lot, given the current ceiling.
        AuctionDao.getProxyScale(maxprice, id, new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(rs.getData().toString());
                            final String data = jsonObject.getString("data");
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                if (data != null) {
                                    final JSONArray array = new JSONArray(data);
                                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (int i = 0; i < array.length(); i++) {
                                                try {
                                                    // Each element is appended as its string form, and a
                                                    // bad element is skipped on its own without stopping
                                                    // the loop.
                                                    moneylist.add(array.get(i).toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            try {
                                                // The existing ceiling wins over the first step.
                                                // With maxprice 0 and steps [1000, 1100] the box
                                                // shows 1000. An empty array throws at get(0) and is
                                                // caught, so the box keeps its text but the adapter
                                                // is still set.
                                                if (maxprice != 0) {
                                                    edittext.setText(maxprice + "");
                                                } else {
                                                    edittext.setText(array.get(0).toString());
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Each successful load installs a new adapter over the
                                            // shared moneylist.
                                            listview.setAdapter(new listAdapter(context, moneylist));
                                        }
                                    });
                                }
                            } else {
                                // A disabled view ignores clicks, so the edit box no longer opens
                                // the list, though select_img still toggles it. The server's msg
                                // is shown as a toast.
                                edittext.setEnabled(false);
                                String msg = jsonObject.getString("msg");
                                ToastUtils.getToast(getContext(), msg);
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

    private void getsignNumList() {
        // Fills the sign-number buttons in reply order; a button the reply does not reach keeps
        // its layout state.
        AuctionDao.getSignNumList(auctionId, new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(rs.getData().toString());
                            JSONArray data = jsonObject.getJSONArray("data");
                            // The four length checks are exclusive and each fills that many
                            // buttons. A count above four matches none of them.
                            if (data.length() == 1) {
                                bt1.setText(data.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                            }
                            if (data.length() == 2) {
                                bt1.setText(data.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);

                                bt2.setText(data.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);
                            }
                            if (data.length() == 3) {
                                bt1.setText(data.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);

                                bt2.setText(data.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);

                                bt3.setText(data.get(2).toString());
                                bt3.setVisibility(View.VISIBLE);
                            }
                            if (data.length() == 4) {
                                bt1.setText(data.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);

                                bt2.setText(data.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);

                                bt3.setText(data.get(2).toString());
                                bt3.setVisibility(View.VISIBLE);

                                bt4.setText(data.get(3).toString());
                                bt4.setVisibility(View.VISIBLE);
                            }
                            // Preselects the first button as the default sign number. With an
                            // empty array nothing is highlighted and num stays empty.
                            if (data.length() >= 1) {
                                num = bt1.getText().toString();//首次进入选中取牌号
                                bt1.setBackgroundColor(Color.parseColor("#BE0D23"));
                                bt1.setTextColor(Color.parseColor("#ffffff"));
                            }
                        } catch (Exception e) {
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt1:
                num = bt1.getText().toString();
                // The four sign-number cases follow one pattern: take the tapped button's text as
                // num, reset all backgrounds to grey, then highlight the tapped button.
                setBackGround();
                bt1.setBackgroundColor(Color.parseColor("#BE0D23"));
                bt1.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.bt2:
                num = bt2.getText().toString();
                setBackGround();
                bt2.setBackgroundColor(Color.parseColor("#BE0D23"));
                bt2.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.bt3:
                num = bt3.getText().toString();
                setBackGround();
                bt3.setBackgroundColor(Color.parseColor("#BE0D23"));
                bt3.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.bt4:
                num = bt4.getText().toString();
                setBackGround();
                bt4.setBackgroundColor(Color.parseColor("#BE0D23"));
                bt4.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.btn_ok://设置信息
                // Example: a proxy at 5000 with id 12 and a box showing 5500 sends lastPrice 5000,
                // id 12 and maxPrice "5500" with the lot, sign, spec and auction ids. Without a
                // proxy only the last five keys are sent. maxPrice goes as the box's text, not as
                // a number.
                Map<String, Object> scaleMap = new HashMap<>();
                if (maxprice != 0) {
                    scaleMap.put("lastPrice", maxprice);//原代理值
                    scaleMap.put("id", dailiid);
                }
                scaleMap.put("maxPrice", edittext.getText().toString());//设置值
                scaleMap.put("lotId", id);//标的
                scaleMap.put("signNum", num);
                scaleMap.put("specId", specId);
                scaleMap.put("auctionId", auctionId);

                AuctionDao.addProxy(scaleMap, new UIHandler() {
                    @Override
                    public void onSuccess(final Result rs) throws Exception {
                        ((BaseActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(rs.getData().toString());
                                    int code = jsonObject.getInt("code");
                                    if (code == 0) {
                                        ((BaseActivity) context).showToast("设置成功");
                                        // Closing on success also clears dialogisshow, which ends
                                        // the price polling.
                                        dismiss();
                                    } else {
                                        ((BaseActivity) context).showToast(jsonObject.optString("msg"));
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

                break;
            case R.id.btn_ok2://取消代理
                // Uses dailiid, which is still 0 when no proxy was loaded. On success, the dialog
                // stays open and maxprice and dailiid are reset, so OK then adds a new proxy.
                AuctionDao.cancelProxy(dailiid, new UIHandler() {
                    @Override
                    public void onSuccess(final Result rs) throws Exception {
                        ((BaseActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(rs.getData().toString());
                                    int code = jsonObject.getInt("code");
                                    if (code == 0) {
                                        ((BaseActivity) context).showToast("取消成功");
                                        maxprice = 0;
                                        dailiid = 0;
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
                break;
            // Same toggle as select_img, so tapping either one opens or closes the same list.
            case R.id.edittext:
                if (!isshow) {
                    listview.setVisibility(View.VISIBLE);
                    isshow = true;
                } else {
                    listview.setVisibility(View.GONE);
                    isshow = false;
                }
                break;
            case R.id.select_img:
                if (!isshow) {
                    listview.setVisibility(View.VISIBLE);
                    isshow = true;
                } else {
                    listview.setVisibility(View.GONE);
                    isshow = false;
                }
                break;
        }
    }

    /**
     * Resets all four buttons to grey, including hidden ones, before the caller highlights the
     * newly chosen button.
     */
    private void setBackGround() {
        bt1.setBackgroundColor(Color.parseColor("#dedede"));
        bt2.setBackgroundColor(Color.parseColor("#dedede"));
        bt3.setBackgroundColor(Color.parseColor("#dedede"));
        bt4.setBackgroundColor(Color.parseColor("#dedede"));
    }

    /**
     * Content view, white background, full width, wrap-content height and bottom gravity are
     * applied after show, on the window that show has created.
     */
    public void showdialog() {
        setCancelable(true);
        show();
        getWindow().setContentView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Public alias that just calls dismiss, so it also stops the polling.
     */
    public void dissmisslog() {
        dismiss();
    }


    /**
     * Renders each price string from the shared list. Tapping a row copies that price into the
     * edit box and hides the list.
     */
    public class listAdapter extends BaseAdapter {
        List<String> list = new ArrayList<>();
        private Context context;

        public listAdapter(Context context, List<String> list) {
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
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled, and the ViewHolder caches the price TextView so findViewById
            // runs only when a row is first inflated.
            if (view == null) {
                view = View.inflate(((BaseActivity) context), R.layout.item_moeny_layout, null);
                holder = new ViewHolder();
                holder.money = view.findViewById(R.id.money);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                holder.money.setText(list.get(position));
                // The listener is replaced on every bind, so a recycled row copies the price at
                // its current position rather than the one it was created for.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edittext.setText(list.get(position));
                        listview.setVisibility(View.GONE);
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
}

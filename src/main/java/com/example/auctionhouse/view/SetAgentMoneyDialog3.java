/*
 * Shows a bottom-anchored dialog where the user picks a sign number and a maximum price to set,
 * change or cancel a proxy bid on one lot. Construction inflates the layout, routes every
 * clickable view to onClick and starts three requests: the sign-number buttons, any existing proxy
 * (whose reply then loads the price options) and the current price. A Handler fetches the current
 * price again once a second while dialogisshow is true, and show, dismiss and window detachment
 * keep that flag in step. maxprice and dailiid hold the existing proxy, if any, and decide whether
 * OK sends an add or a modify request; cancelling resets them. Callbacks post view changes through
 * runOnUiThread on the context, which must be a BaseActivity.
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
import android.view.Window;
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
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is the click listener for its own buttons, image and price text, so one switch in
 * onClick handles them all.
 */
public class SetAgentMoneyDialog3 extends AlertDialog implements View.OnClickListener {
    private Button btn_ok, btn_ok2;
    private Context context;
    private Button bt1, bt2, bt3, bt4;
    private TextView edittext,time_price,set_money;
    private String auctionId;
    /**
     * id is the lot key for the price, proxy and scale requests and is sent as lotId; specId is
     * only sent with the add request.
     */
    private int specId, id;
    private ListView listview;
    private View view;
    /**
     * Text of the highlighted sign-number button, sent as signNum; it stays empty until the button
     * list loads or a button is tapped.
     */
    private String num = "";
    /**
     * Maximum price of the existing proxy, 0 when there is none; a non-zero value switches OK into
     * modify mode and is sent as lastPrice.
     */
    private int  maxprice = 0;
    /**
     * Server id of the existing proxy, sent with a modify request and used by cancel.
     */
    private int dailiid = 0;
    private ImageView select_img;
    /**
     * Backing list for the price-option ListView, filled by getScalePrices.
     */
    private List<String> moneylist = new ArrayList<>();
    /**
     * Whether the option list is open; taps on the price text or the image flip it.
     */
    private boolean isshow = false;
    /**
     * Keeps the polling loop alive; only show sets it to true.
     */
    private boolean dialogisshow = false;
    private Handler handler;

    /**
     * All network requests start here, so they run even if the dialog is never shown; the context
     * is later cast to BaseActivity.
     */
    public SetAgentMoneyDialog3(String auctionId, int specId,int id, Context context) {
        super(context);
        this.context = context;
        this.auctionId = auctionId;
        this.specId = specId;
        this.id = id;
        init();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.set_agent_money_layout, null);
        bt1 = (Button) view.findViewById(R.id.bt1);
        bt2 = (Button) view.findViewById(R.id.bt2);
        bt3 = (Button) view.findViewById(R.id.bt3);
        bt4 = (Button) view.findViewById(R.id.bt4);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok2 = (Button) view.findViewById(R.id.btn_ok2);
        edittext = (TextView) view.findViewById(R.id.edittext);
        listview = (ListView) view.findViewById(R.id.listview);
        select_img = (ImageView) view.findViewById(R.id.select_img);
        time_price = (TextView) view.findViewById(R.id.time_price);
        set_money = (TextView) view.findViewById(R.id.set_money);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_ok2.setOnClickListener(this);
        select_img.setOnClickListener(this);
        edittext.setOnClickListener(this);
        edittext.requestFocus();
        // The three requests are independent and their replies may come back in any order;
        // getProxyScale chains getScalePrices, so the price options load only after the proxy
        // reply.
        getsignNumList();
        getProxyScale();
        getTimePrice();

        // 每秒刷新一次当前成交价，直到dialog关闭
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 1 is used; any other what value is ignored.
                if (msg.what == 1) {
                    getTimePrice();
                    // Clearing any tick still queued, such as a delayed one left when show sends
                    // another, keeps at most one tick waiting, so the rate stays at one fetch per
                    // second.
                    this.removeMessages(1);
                    if (dialogisshow)
                        this.sendEmptyMessageDelayed(1, 1000);
                }
            }
        };
        // This first tick fires straight away, even before showdialog is called. dialogisshow
        // starts out false, so it fetches once; polling begins when the dialog is shown.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void show() {
        super.show();
        // The flag is set on show and the loop is started, so a dialog that was dismissed and
        // shown again resumes polling.
        dialogisshow = true;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the flag does not remove a queued tick; that tick fetches once more and then
        // does not reschedule.
        dialogisshow = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The activity's windows are removed without dismiss when it is destroyed.
        dialogisshow = false;
    }

    /**
     * Fetches the current price for lot id and, on code 0, shows the data string after a yen sign,
     * formatted by StringUtils.num2thousand; errors and other codes leave the label unchanged.
     */
    private void getTimePrice(){
        AuctionTimeDao.getTimePrice(id, new UIHandler() {

            @Override
            public void onSuccess(Result rs) throws Exception {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(rs.getData().toString());
                            int code = object.getInt("code"); //当前时间成交价
                            String data = object.getString("data");
                            if (code==0){
                                time_price.setText("\u00a5"+ StringUtils.num2thousand(data));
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
                //获取是否已经设置过代理
    private void getProxyScale() {

        AuctionDao.getProxy(id, new UIHandler() {


            @Override
            public void onSuccess(Result rs) throws Exception {

                // This callback parses the reply and writes maxprice and dailiid on whatever
                // thread UIHandler calls it from; only the label changes are posted to the UI
                // thread.
                JSONObject obj = new JSONObject(rs.getData().toString());
                String  data = obj.getString("data");

                  if (data!=null){
                      try {
                          // The data field is parsed again as a JSON object that must hold integer
                          // maxPrice and id; if parsing or getInt fails, the exception is printed,
                          // getScalePrices never runs and the option list stays empty.
                          JSONObject object = new JSONObject(data);

                          int maxPrice = object.getInt("maxPrice");  //最大值
                          int proxyId = object.getInt("id");
                          // A maxPrice of 0 is read as "no proxy set yet". In that case maxprice
                          // and dailiid stay 0, the dialog stays in add mode and the option list
                          // is requested without a last price.
                          if (maxPrice != 0) {
                              maxprice =maxPrice;
                              dailiid =proxyId;
                              if (maxprice!=0){
                                  // The scale request starts after maxprice is set, so it carries
                                  // the existing price; the label change that follows puts the
                                  // dialog into modify mode.
                                  getScalePrices();
                                  ((BaseActivity)context).runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          set_money.setText("您当前代理价格：");
                                          btn_ok.setText("修改设置");
                                      }
                                  });
                              }

                          } else {
                              getScalePrices();
                          }
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }
            }

            @Override
            public void onError(Result result) {

            }
        });


    }

    private void getScalePrices() {
        // Requests price options for lot id relative to maxprice (0 when no proxy exists), appends
        // each element's string to moneylist and binds a new adapter over that same list.
        AuctionDao.getProxyScale(maxprice,id, new UIHandler() {

            @Override
            public void onSuccess(Result rs) throws Exception {
                ((BaseActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(rs.getData().toString());
                            String  data = obj.getString("data");
                            if (data!=null){
                                JSONArray array = new JSONArray(data);
                                for(int i=0;i<array.length();i++){
                                    moneylist.add(array.get(i).toString());
                                }
                                listview.setAdapter(new listAdapter(context, moneylist));

                                // Prefills the price text: an existing proxy of 5000 shows 5000,
                                // while maxprice 0 (or anything up to 10) shows the first option.
                                // With an empty array and no such proxy, get(0) throws and is
                                // caught after the adapter is set, so the text stays as it was.
                                if (maxprice>10){
                                    edittext.setText(""+maxprice);
                                }else{
                                    edittext.setText(array.get(0).toString());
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

    // 获取代理按钮
    private void getsignNumList() {

        AuctionDao.getSignNumList(auctionId, new UIHandler() {


            @Override
            public void onSuccess(Result rs) throws Exception {

                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(rs.getData().toString());
                            // data must be a JSON array. Lengths 1 to 4 fill and reveal that many
                            // buttons from bt1 on, so a two-element array shows bt1 and bt2, and
                            // buttons past the length keep their layout state.
                            JSONArray array = obj.getJSONArray("data");
                            //根据数组长度设置按钮
                            if (array.length() == 1) {
                                bt1.setText(array.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                            }
                            if (array.length() == 2) {
                                bt1.setText(array.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(array.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);
                            }
                            if (array.length() == 3) {
                                bt1.setText(array.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(array.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);
                                bt3.setText(array.get(2).toString());
                                bt3.setVisibility(View.VISIBLE);
                            }
                            if (array.length() == 4) {
                                bt1.setText(array.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(array.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);
                                bt3.setText(array.get(2).toString());
                                bt3.setVisibility(View.VISIBLE);
                                bt4.setText(array.get(3).toString());
                                bt4.setVisibility(View.VISIBLE);
                            }
                            //默认选中第一个按钮
                            if (array.length() >= 1) {
                                // num is filled from bt1 as soon as the list arrives, so OK can
                                // send a signNum without a tap.
                                num = bt1.getText().toString();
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
            public void onError(Result result) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt1:
                // Each sign-number case stores the tapped button's text as num and calls
                // setBackGround to grey all four before highlighting the tapped one, so only one
                // carries the highlight.
                num = bt1.getText().toString();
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

            case R.id.btn_ok://添加代理
                Map<String, Object> param = new HashMap<>();
                // Modify mode: with an existing proxy, for example maxprice 5000 and dailiid 42,
                // the request also carries lastPrice 5000 and id 42; with none it is a plain add.
                if (maxprice!=0){
                    param.put("lastPrice",maxprice);
                    param.put("id",dailiid);
                }
                // maxPrice is sent as the displayed text, a String, while lotId and specId stay
                // ints.
                param.put("maxPrice", edittext.getText().toString());
                param.put("lotId", id);
                param.put("signNum", num);
                param.put("specId", specId);
                param.put("auctionId", auctionId);

                AuctionDao.addProxy2(param, new UIHandler() {
                    @Override
                    public void onSuccess(Result rs) throws Exception {
                        ((BaseActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject(rs.getData().toString());
                                    int code = object.getInt("code");
                                    // Only code 0 closes the dialog, which also stops the polling;
                                    // other codes show the server's msg and keep the dialog open
                                    // for another try.
                                    if (code == 0) {
                                        ((BaseActivity) context).showToast("设置成功");
                                        dismiss();
                                    } else {
                                        ((BaseActivity) context).showToast(object.optString("msg"));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(Result result) {
                        return;
                    }
                });
                break;

                case R.id.btn_ok2:// 取消代理
                    // Cancels the proxy identified by dailiid; errors and non-zero codes leave the
                    // state unchanged and show nothing.
                    AuctionDao.cancelProxy(dailiid, new UIHandler() {
                        @Override
                        public void onSuccess(Result rs) throws Exception {
                            ((BaseActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject object = new JSONObject(rs.getData().toString());
                                        int code = object.getInt("code");
                                        // On a success code a toast is shown and the cancelled
                                        // proxy is forgotten, so OK then adds a new one. The
                                        // dialog stays open.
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
                        public void onError(Result result) {
                            return;
                        }
                    });
                    break;

            case R.id.select_img:
            case R.id.edittext:

                // The price text and the image share one toggle: the first tap opens the option
                // list and the next closes it.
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







    /*
    *
    * 设置背景
    * */
    private void setBackGround() {
        // Greys the background of all four sign-number buttons so the caller can highlight one.
        bt1.setBackgroundColor(Color.parseColor("#dedede"));
        bt2.setBackgroundColor(Color.parseColor("#dedede"));
        bt3.setBackgroundColor(Color.parseColor("#dedede"));
        bt4.setBackgroundColor(Color.parseColor("#dedede"));
    }

    /*
    * 显示该dialog
    * */
    public void showdialog() {
        // show() runs first because an AlertDialog installs its own content into the window when
        // it is first created during show; setting the inflated view afterwards replaces that
        // content. The overridden show also starts the polling. The window is then made white,
        // full width and anchored to the bottom.
        this.setCancelable(true);
        show();
        this.getWindow().setContentView(view);
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    /*
    *
    * 取消当前dialog
    * */
    public void dissmisslog() {
        // This goes through the overridden dismiss, so polling stops as well.
        dismiss();
    }



    /**
     * Shows each option string in an item row; the adapter keeps the list it was given, moneylist,
     * rather than a copy.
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
            // getItem returns null, so rows are read straight from the list, as getView does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                // Rows are inflated only when no recycled view is given, and the ViewHolder tag
                // saves a findViewById on reuse.
                convertView = View.inflate((BaseActivity) context, R.layout.item_moeny_layout, null);
                holder = new ViewHolder();
                holder.money = (TextView) convertView.findViewById(R.id.money);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.money.setText(list.get(position));

                // The listener is set again on each bind, so a recycled row copies the text at its
                // current position, not the position it was created for; a tap fills the price
                // text and hides the list.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edittext.setText(list.get(position));
                        listview.setVisibility(View.GONE);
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

/*
 * Runs a bottom-sheet dialog for setting an automatic (proxy) bid on one lot. The constructor
 * starts four requests at once: bid steps, the existing proxy, allowed maximum prices and the
 * current price. Their replies fill step buttons, a price dropdown and the price box. While the
 * dialog is shown, a Handler polls the current price once a second. The confirm button sends the
 * chosen step (num) and the price box text, and the cancel button removes the existing proxy by
 * dailiid. Every reply is applied through ((BaseActivity) context).runOnUiThread, so the Context
 * passed in must be a BaseActivity.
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
 * Clicks from the four step buttons, both action buttons, the price box and the dropdown arrow all
 * go to onClick, which tells them apart by view id.
 */
public class SetAgentMoneyDialog extends AlertDialog implements View.OnClickListener{
    private Button bt1,bt2,bt3,bt4,btn_ok,btn_ok2;
    private TextView edittext,time_price,set_money;
    private ImageView select_img;
    private View view;
    /**
     * Lot id sent with every request here: price polling, the proxy lookup, price options, bid
     * steps, and addProxy as lotId.
     */
    private int id;
    private int specId;
    private Context context;
    /**
     * Label of the selected step button, sent as signNum; it stays empty until the step list loads
     * or a step button is tapped.
     */
    private String auctionId,num="";
    private ListView listview;
    /**
     * Maximum price of the user's existing proxy, set from the getProxy reply; 0 means no proxy
     * was found.
     */
    private int maxprice = 0;
    /**
     * Id of the existing proxy, passed to cancelProxy; it stays 0 when getProxy reports no proxy.
     */
    private int dailiid = 0;
    /**
     * Price options from getProxyScale; the adapter holds this same list object.
     */
    private List<String> moneylist = new ArrayList<String>();
    /**
     * Mirrors whether the dropdown list is visible; the price box and the arrow both flip it.
     */
    private boolean isshow =false;

    /**
     * Built in init on the constructing thread's Looper, so the dialog must be created on the UI
     * thread for the ticks to run there.
     */
    private Handler handler;
    /**
     * Starts false, so the tick sent from init fetches once without rescheduling; show() sets it
     * and restarts the loop, and dismiss() or the window going away clears it so the loop stops.
     */
    private boolean dialogisshow = false;

    /**
     * Starts all network requests and the first price tick at once, before the dialog is shown;
     * showdialog attaches the view later.
     */
    public SetAgentMoneyDialog(String auctionId, int specId, int id, Context context){
        super(context);
        this.context = context;
        this.auctionId =auctionId;
        this.specId = specId;
        this.id = id;
        init();

    }

    /**
     * Inflates the layout and wires every clickable view to this listener before any reply can
     * arrive and touch those views.
     */
    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.set_agent_money_layout,null);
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

        // The requests run independently, so their replies can come back in any order; the prefill
        // logic below allows for either order.
        getsignNumList();
        getProxyScale();
        getTimePrice();

        // Refresh the current price every second while the dialog is showing
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message code 1 is the only tick type; any other message is ignored.
                if(msg.what == 1){
                    getTimePrice();
                    // Drops any tick still queued, so show()'s extra tick and a pending delayed
                    // one merge into one chain that fires every second instead of two.
                    removeMessages(1);
                    if(dialogisshow){
                        sendEmptyMessageDelayed(1,1000);
                    }
                }
            }
        };
        // First tick: it fetches once, and because dialogisshow is still false it does not
        // reschedule.
        handler.sendEmptyMessage(1);
    }

    /**
     * After showing, it sends a fresh tick, which restarts the one-second loop now that the flag
     * is set.
     */
    @Override
    public void show() {
        super.show();
        dialogisshow = true;
        handler.sendEmptyMessage(1);
    }

    /**
     * A tick already queued still fires once after this, fetching one more price, but it no longer
     * reschedules.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        dialogisshow = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The activity's windows are removed without dismiss() when it is destroyed.
        dialogisshow = false;
    }

    /**
     * Reads code and data from the reply and shows data as a yuan amount formatted by
     * StringUtils.num2thousand; a non-zero code leaves the last price on screen.
     */
    private void getTimePrice(){
        AuctionTimeDao.getTimePrice(id, new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                ((BaseActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(rs.getData().toString());
                            int code = jsonObject.getInt("code");
                            String data = jsonObject.getString("data");
                            if(code == 0){
                                time_price.setText("¥"+ StringUtils.num2thousand(data));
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
     * Two unrelated requests: the user's current proxy for this lot and the list of allowed
     * maximum prices.
     */
    private void getProxyScale(){
        AuctionDao.getProxy(id, new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                JSONObject jsonObject = new JSONObject(rs.getData().toString());
                String data = jsonObject.getString("data");

                if(data!=null){
                    try {
                        JSONObject proxy = new JSONObject(data);
                        // Both keys are read with getInt, so a missing or non-numeric value
                        // throws, is caught below, and leaves the dialog in no-proxy state.
                        int maxPrice = proxy.getInt("maxPrice");
                        int proxyId = proxy.getInt("id");
                        // A zero maxPrice counts as no proxy, so neither maxprice nor dailiid
                        // changes.
                        if(maxPrice != 0){
                            maxprice = maxPrice;
                            dailiid = proxyId;
                            if(maxprice!=0){
                                ((BaseActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With a proxy present, it relabels the heading and the
                                        // confirm button for editing and puts the current maximum
                                        // in the price box.
                                        set_money.setText("您当前代理价格：");
                                        btn_ok.setText("修改设置");
                                        edittext.setText(""+maxprice);
                                    }
                                });
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Result result) {

            }
        });

        // Fills the dropdown with allowed maximum prices and prefills the price box.
        AuctionTimeDao.getProxyScale(id, new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                ((BaseActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(rs.getData().toString());
                            String data = jsonObject.getString("data");

                            if(data!=null){
                                JSONArray jsonArray = new JSONArray(data);
                                for(int i=0;i<jsonArray.length();i++){
                                    // Each element is stored as its string form, so numbers appear
                                    // in the list and the box exactly as the server wrote them.
                                    moneylist.add(jsonArray.get(i)+"");
                                }

                                // The list is filled before the adapter is set, so the first
                                // layout already shows every option.
                                listview.setAdapter(new listAdapter(context,moneylist));

                                // Prefills the box with the existing proxy price if the getProxy
                                // reply came in first; if it arrives later, it prefills the box
                                // itself.
                                if(maxprice>0){
                                    edittext.setText(""+maxprice);
                                }else{
                                    // With no existing proxy, the first allowed price becomes the
                                    // default; an empty array makes get(0) throw, which is caught,
                                    // leaving the box as it was.
                                    edittext.setText(jsonArray.get(0)+"");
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
     * Shows one step button per element of the reply's data array, in order, for arrays of one to
     * four elements.
     */
    private void getsignNumList(){
        AuctionTimeDao.getSignNumList(id, new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                ((BaseActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(rs.getData().toString());
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            // Only exact lengths 1 to 4 are matched; for any other length no
                            // button is made visible here.
                            if(jsonArray.length()==1){
                                bt1.setText(jsonArray.get(0)+"");
                                bt1.setVisibility(View.VISIBLE);
                            }
                            if(jsonArray.length()==2){
                                bt1.setText(jsonArray.get(0)+"");
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(jsonArray.get(1)+"");
                                bt2.setVisibility(View.VISIBLE);
                            }
                            if(jsonArray.length()==3){
                                bt1.setText(jsonArray.get(0)+"");
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(jsonArray.get(1)+"");
                                bt2.setVisibility(View.VISIBLE);
                                bt3.setText(jsonArray.get(2)+"");
                                bt3.setVisibility(View.VISIBLE);
                            }
                            if(jsonArray.length()==4){
                                bt1.setText(jsonArray.get(0)+"");
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(jsonArray.get(1)+"");
                                bt2.setVisibility(View.VISIBLE);
                                bt3.setText(jsonArray.get(2)+"");
                                bt3.setVisibility(View.VISIBLE);
                                bt4.setText(jsonArray.get(3)+"");
                                bt4.setVisibility(View.VISIBLE);
                            }
                            // Preselects the first step: num takes bt1's text and bt1 gets the
                            // highlight colors, the same state a tap on bt1 produces.
                            if(jsonArray.length()>=1){
                                num = bt1.getText().toString();
                                bt1.setBackgroundColor(Color.parseColor("#BE0D23"));
                                bt1.setTextColor(Color.parseColor("#ffffff"));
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

    /**
     * Step buttons record their label in num, then reset all four backgrounds before highlighting
     * the tapped one, so only one step shows as selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt1:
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
            // Sends the raw price box text as maxPrice together with num, for either a new proxy
            // or a changed one.
            case R.id.btn_ok:
                Map<String,Object> params = new HashMap<>();
                params.put("lotId",id);
                params.put("signNum",num);
                params.put("maxPrice",edittext.getText().toString());
                AuctionTimeDao.addProxy(params, new UIHandler() {
                    @Override
                    public void onSuccess(Result rs) throws Exception {
                        ((BaseActivity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(rs.getData().toString());
                                    int code = jsonObject.getInt("code");
                                    // Code 0 shows a success toast and dismisses, which also stops
                                    // polling; any other code shows the server's msg, or an empty
                                    // toast if msg is absent, and the dialog stays open.
                                    if(code ==0){
                                        ((BaseActivity)context).showToast("设置成功");
                                        dismiss();
                                    }else{
                                        ((BaseActivity)context).showToast(jsonObject.optString("msg"));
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
            // Cancels the proxy found by getProxy, using dailiid. On code 0 it only shows a toast;
            // the dialog stays open and its labels are unchanged.
            case R.id.btn_ok2:
                AuctionDao.cancelProxy(dailiid, new UIHandler() {
                    @Override
                    public void onSuccess(Result rs) throws Exception {
                        ((BaseActivity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(rs.getData().toString());
                                    int code = jsonObject.getInt("code");
                                    if(code==0){
                                        ((BaseActivity)context).showToast("取消成功");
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
            // Tapping the price box toggles the dropdown rather than editing, just as the arrow
            // does below.
            case R.id.edittext:
                if(!isshow){
                    listview.setVisibility(View.VISIBLE);
                    isshow = true;
                }else{
                    listview.setVisibility(View.GONE);
                    isshow = false;
                }
                break;
            case R.id.select_img:
                if(!isshow){
                    listview.setVisibility(View.VISIBLE);
                    isshow = true;
                }else{
                    listview.setVisibility(View.GONE);
                    isshow = false;
                }
                break;
        }
    }

    /**
     * Resets only the background color of all four step buttons, as the step before highlighting
     * the newly chosen one.
     */
    private void setBackGround(){
        bt1.setBackgroundColor(Color.parseColor("#dedede"));
        bt2.setBackgroundColor(Color.parseColor("#dedede"));
        bt3.setBackgroundColor(Color.parseColor("#dedede"));
        bt4.setBackgroundColor(Color.parseColor("#dedede"));
    }


    /**
     * Shows the dialog first, then puts the inflated view into the window so it replaces the
     * AlertDialog's own layout. The window is then sized full width with wrapped height and pinned
     * to the bottom. Because it goes through show(), the price loop starts too.
     */
    public void showdialog(){
        this.setCancelable(true);

        this.show();
        getWindow().setContentView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getWindow().setLayout(android.view.WindowManager.LayoutParams.FILL_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Goes through the overridden dismiss(), so the polling flag is cleared as well.
     */
    public void dissmisslog(){
        dismiss();
    }

    /**
     * Binds the allowed prices to dropdown rows; tapping a row copies its value into the price box
     * and hides the list.
     */
    public class listAdapter extends BaseAdapter {

        List<String> list = new ArrayList<>();
        private Context context;

        public listAdapter(Context context,List<String> list) {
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
            // Uses the row position as the id, since the rows have no ids of their own.
            return position;
        }

        /**
         * Reuses convertView through a ViewHolder and sets a new click listener on every bind, so
         * a reused row acts on its current position, not the one it was first built for.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewgroup) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate((BaseActivity)context, R.layout.item_moeny_layout,null);
                holder = new ViewHolder();
                holder.money = view.findViewById(R.id.money);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            try {
                // Any error while binding is caught and logged, so one bad row leaves its view
                // unbound instead of crashing the list.
                holder.money.setText(list.get(position));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        edittext.setText(list.get(position));
                        listview.setVisibility(View.GONE);
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }


            return view;

        }

        /**
         * Caches the row's text view so that reused rows skip findViewById.
         */
        private class ViewHolder {
            private TextView money;
        }

    }

}

/*
 * Lets the user set or cancel a proxy bid on one lot, whose id comes from the "lotid" intent extra
 * and is used by all four server calls. init starts three loads that run independently: sign
 * numbers fill up to four buttons, amount steps fill a dropdown and pre-fill the amount field, and
 * any existing proxy fills maxprice and dailiid. Tapping a sign button stores its text in num.
 * btn_ok then sends num and the amount field's text to addProxy, while btn_ok2 sends dailiid to
 * cancelProxy. Neither confirm button waits for the loads, so each sends whatever the fields hold
 * at that moment.
 */
package com.example.auctionhouse.act;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.auctionhouse.R;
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
 * 设置代理
 */

public class SetAgentMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * bt1 to bt4 show sign numbers and are made visible by getsignNumList. btn_ok submits the
     * proxy and btn_ok2 cancels it.
     */
    private Button bt1,bt2,bt3,bt4,btn_ok,btn_ok2;
    /**
     * Holds the text of the last sign button pressed. It stays empty if none was pressed, and is
     * sent as signNum in that state too.
     */
    private String num="";
    private int id;
    private TextView edittext;
    /**
     * Set only when getProxy reports a nonzero maxPrice. dailiid is the id passed to cancelProxy,
     * so it is 0 until then.
     */
    private int maxprice=0;
    private int dailiid=0;
    /**
     * Receives the amounts from getProxyScale. listAdapter is given this same list object, so the
     * dropdown rows are these entries.
     */
    private List<String>moneylist=new ArrayList<>();
    private ListView listview;
    /**
     * Tracks whether the amount dropdown is shown. Only taps on edittext flip it.
     */
    private boolean isshow=false;
    private String auctionId;
    private int specId;
    private ImageView select_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_agent_money_layout);
        init();
    }

    private void init() {
        setTitle(this,"");
        bt1 = (Button) findViewById(R.id.bt1);
        bt2 = (Button) findViewById(R.id.bt2);
        bt3 = (Button) findViewById(R.id.bt3);
        bt4 = (Button) findViewById(R.id.bt4);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok2 = (Button) findViewById(R.id.btn_ok2);
        edittext = (TextView) findViewById(R.id.edittext);
        listview=(ListView)findViewById(R.id.listview);
        select_img=(ImageView) findViewById(R.id.select_img);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_ok2.setOnClickListener(this);
        select_img.setOnClickListener(this);
        edittext.setOnClickListener(this);
        // A missing "lotid" extra gives 0, which is then sent as the lot id in every request
        // below.
        id=getIntent().getIntExtra("lotid",0);
        auctionId=getIntent().getStringExtra("auctionId");
        specId=getIntent().getIntExtra("specId",0);
        // Both calls return before their responses arrive, and the responses can come back in any
        // order.
        edittext.requestFocus();
        getsignNumList();
        getProxyScale();
    }

    //获取代理竞价倍数
    private void getProxyScale() {
        // Reads the existing proxy. The outer JSON's "data" is taken as a string and parsed again
        // as an object. For example, {"maxPrice":5000,"id":12} sets maxprice to 5000 and dailiid
        // to 12, while maxPrice 0 leaves both fields unchanged. If "data" is absent, getString
        // throws outside the try block, so the exception leaves onSuccess.
        AuctionDao.getProxy(id, new UIHandler() {
            @Override
            public void onSuccess(Result result) throws Exception {
                String data=new JSONObject(result.getData().toString()).getString("data");
                if(data!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(data);
                        int maxPrice=jsonObject.getInt("maxPrice");
                        int proxyId=jsonObject.getInt("id");
                        if(maxPrice!=0){
                            maxprice=maxPrice;
                            dailiid=proxyId;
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

        // Reads the amount steps as a JSON array in "data". Every element is appended to moneylist
        // as a string, and the adapter is attached. The first element then becomes the amount
        // field's text. For example, [1000,2000] gives two rows and the field shows "1000". For an
        // empty array, array.get(0) throws after the adapter is set, so the field keeps its
        // previous text.
        AuctionTimeDao.getProxyScale(id, new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                // The views are updated inside runOnUiThread because Android allows only the main
                // thread to change views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String data=new JSONObject(rs.getData().toString()).getString("data");
                            if(data!=null){
                                JSONArray array = new JSONArray(data);
                                for (int i = 0; i < array.length(); i++) {
                                    // Appends without clearing first. This does not pile up
                                    // because getProxyScale runs only once, from init.
                                    moneylist.add(array.get(i).toString());
                                }
                                listview.setAdapter(new listAdapter(SetAgentMoneyActivity.this,moneylist));
                                edittext.setText(array.get(0)+"");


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

    //获取可用签字号列表
    private void getsignNumList() {
        // The "data" array's length picks which buttons to fill. Length 3 shows bt1 to bt3 with
        // elements 0 to 2, and bt4 keeps its layout visibility. A length of 0, or more than 4,
        // matches no branch, so no button changes.
        AuctionTimeDao.getSignNumList(this.id, new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray array=new JSONObject(rs.getData().toString()).getJSONArray("data");
                            if(array.length()==1){
                                bt1.setText(array.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                            }
                            if(array.length()==2){
                                bt1.setText(array.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(array.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);
                            }
                            if(array.length()==3){
                                bt1.setText(array.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(array.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);
                                bt3.setText(array.get(2).toString());
                                bt3.setVisibility(View.VISIBLE);
                            }
                            if(array.length()==4){
                                bt1.setText(array.get(0).toString());
                                bt1.setVisibility(View.VISIBLE);
                                bt2.setText(array.get(1).toString());
                                bt2.setVisibility(View.VISIBLE);
                                bt3.setText(array.get(2).toString());
                                bt3.setVisibility(View.VISIBLE);
                                bt4.setText(array.get(3).toString());
                                bt4.setVisibility(View.VISIBLE);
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
        // Each sign button stores its own text in num, greys all four backgrounds, then highlights
        // itself. At most one button is highlighted afterwards.
        switch (v.getId()){
            case R.id.bt1:
                num=bt1.getText().toString();
                setBackGround();
                bt1.setBackgroundColor(Color.parseColor("#BE0D23"));
                bt1.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.bt2:
                num=bt2.getText().toString();
                setBackGround();
                bt2.setBackgroundColor(Color.parseColor("#BE0D23"));
                bt2.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.bt3:
                num=bt3.getText().toString();
                setBackGround();
                bt3.setBackgroundColor(Color.parseColor("#BE0D23"));
                bt3.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.bt4:
                num=bt4.getText().toString();
                setBackGround();
                bt4.setBackgroundColor(Color.parseColor("#BE0D23"));
                bt4.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.btn_ok:
                // maxPrice is sent as the field's text, not parsed to a number. signNum is
                // whatever num holds at this moment.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("lotId", id);
                map.put("signNum", num);

                map.put("maxPrice", edittext.getText().toString());//大额报价
                AuctionTimeDao.addProxy(map, new UIHandler() {
                    @Override
                    public void onSuccess(final Result rs) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    JSONObject jsonObject=new JSONObject(rs.getData().toString());
                                    int code=jsonObject.getInt("code");
                                    // Code 0 closes the screen after a toast. Any other code shows
                                    // the server's "msg", and optString gives an empty string if
                                    // "msg" is missing.
                                    if(code==0){
                                        showToast("设置成功");
                                        finish();
                                    }else{
                                        showToast(jsonObject.optString("msg"));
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
            case R.id.btn_ok2:
                // Cancels using dailiid as loaded by getProxy. On code 0 only a toast appears and
                // the screen stays open. Other codes show nothing.
                AuctionDao.cancelProxy(dailiid, new UIHandler() {
                    @Override
                    public void onSuccess(final Result rs) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject=new JSONObject(rs.getData().toString());
                                    int code=jsonObject.getInt("code");
                                    if(code==0){
                                        showToast("取消成功");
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
            case R.id.edittext://显示/隐藏金额列表
                // Each tap on the amount field flips the dropdown between visible and gone.
                if(isshow==false){
                    listview.setVisibility(View.VISIBLE);
                    isshow=true;
                }else{
                    listview.setVisibility(View.GONE);
                    isshow=false;
                }

                break;

        }

    }
    //恒定背景颜色
    private void setBackGround() {
        bt1.setBackgroundColor(Color.parseColor("#dedede"));
        bt2.setBackgroundColor(Color.parseColor("#dedede"));
        bt3.setBackgroundColor(Color.parseColor("#dedede"));
        bt4.setBackgroundColor(Color.parseColor("#dedede"));
    }

    //金额列表
    public class listAdapter extends BaseAdapter {
        private Context context;

        public listAdapter(Context context,List<String> list) {
            this.context = context;
            this.list=list;
        }

        /**
         * The field initializer runs before the constructor body, so the constructor's assignment
         * replaces this empty list with the list passed in.
         */
        List<String>list=new ArrayList<>();
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are read from list directly in getView, so getItem is not needed for display.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A new row view is inflated only when none is handed back for reuse. A reused view
            // brings its ViewHolder through the tag, which saves another findViewById.
            if (view == null) {
                view = View.inflate((BaseActivity) context,
                        R.layout.item_moeny_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.money=(TextView)view.findViewById(R.id.money);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
          try {
                  viewHolder.money.setText(list.get(position));
                  // The click listener is set on every bind, so a reused row copies the amount for
                  // its current position, not its previous one.
                  view.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                          edittext.setText(list.get(position));
                          listview.setVisibility(View.GONE);
                      }
                  });
              }catch(Exception e){
                    e.printStackTrace();
              }
            return view;
        }
        private class ViewHolder {
            private TextView money;
        }
    }

}

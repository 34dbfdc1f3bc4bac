/*
 * Lets the user bid on one lot: they choose one of up to four preset bid numbers, choose an amount
 * from a drop-down list of increments, then submit the bid or cancel a proxy bid. init wires the
 * views, reads the lot id, auction id and spec id from the intent, and starts three requests whose
 * callbacks fill the number buttons, the increment list and the proxy fields. The chosen number is
 * kept in num, the chosen amount in edittext's text and the proxy id in dailiid. onClick reads
 * these when the submit or cancel button is pressed.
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

public class SubmitPriceActivity extends BaseActivity implements View.OnClickListener {
    private Button bt1,bt2,bt3,bt4,btn_ok,btn_ok2;             //预设竞拍号码
    /**
     * Its text is the bid amount that gets sent, filled from the increment list; tapping it shows
     * or hides that list.
     */
    private TextView edittext;
    private ImageView select_img;
    private ListView listview;
    /**
     * id comes from the "lotid" extra, default 0, and keys the proxy, increment, number and bid
     * requests.
     */
    private int id,specId;                                              //竞品id
    /**
     * Holds the preset bid number chosen with bt1 to bt4; it stays empty until one is tapped and
     * is sent as signNum exactly as it is.
     */
    private String num="";
    private String auctionId;                                        //拍卖会id
    /**
     * Set from the proxy lookup only when its maxPrice is non-zero, otherwise both stay 0; dailiid
     * is the id the cancel button sends.
     */
    private int maxprice=0,dailiid=0;                                //设置代理出价
    /**
     * Increment amounts kept as strings in server order; the list adapter shows this same list
     * object.
     */
    private List<String> moneylist=new ArrayList<>();
    /**
     * Records whether listview is currently shown; each tap on edittext flips it.
     */
    private boolean isshow=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_price_layout);
        init();
    }

    private void init() {
        setTitle(SubmitPriceActivity.this,"");
        bt1=findViewById(R.id.bt1);
        bt2=findViewById(R.id.bt2);
        bt3=findViewById(R.id.bt3);
        bt4=findViewById(R.id.bt4);
        btn_ok=findViewById(R.id.btn_ok);
        btn_ok2=findViewById(R.id.btn_ok2);
        edittext=findViewById(R.id.edittext);
        listview=findViewById(R.id.listview);
        select_img=findViewById(R.id.select_img);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_ok2.setOnClickListener(this);
        select_img.setOnClickListener(this);
        edittext.setOnClickListener(this);
        // Missing extras leave id and specId at 0 and auctionId at null.
        id=getIntent().getIntExtra("lotid",0);
        auctionId=getIntent().getStringExtra("auctionId");
        specId=getIntent().getIntExtra("specId",0);

        edittext.requestFocus();
        getsignNumList();               //获取预设竞拍号码
        getProxyScale();                //获取代理出价梯度   出价

    }

    /**
     * 获取代理出价梯度
     */
    private void getProxyScale() {
        //根据竞品id查询代理出价
        AuctionDao.getProxy(id, new UIHandler() {
            // Failures of either request are ignored, and no message is shown.
            @Override
            public void onError(Result result) {

            }

            @Override
            public void onSuccess(Result result) throws Exception {
                // This reply is parsed directly in onSuccess and not posted to the UI thread; it
                // writes only fields and touches no view. A body without a data key throws out of
                // onSuccess, because this line sits outside the try below.
                String data=new JSONObject(result.getData().toString()).getString("data");
                if(data!=null){
                    try {
                        JSONObject object=new JSONObject(data);
                        int maxPrice=object.getInt("maxPrice");
                        int  proxyId=object.getInt("id");
                        // Example: {"maxPrice":500,"id":7} sets maxprice to 500 and dailiid to 7,
                        // while a maxPrice of 0 keeps both at their earlier values.
                        if(maxPrice!=0){
                            maxprice=maxPrice;
                            dailiid=proxyId;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
        //2.根据竞品id查询出价梯度
        AuctionTimeDao.getProxyScale(id, new UIHandler() {
            @Override
            public void onError(Result result) {

            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                // This callback sets an adapter and text, so its work is posted to the main
                // thread.
                SubmitPriceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object1=new JSONObject(rs.getData().toString());
                            String data=object1.getString("data");
                            if(data!=null){
                                // Each entry is stored with toString, so [100,200,500] gives
                                // moneylist "100","200","500" and edittext starts at "100".
                                // Entries are appended, and the list is never cleared. An empty
                                // array throws on get(0) after the adapter is set, which leaves
                                // edittext unchanged.
                                JSONArray array=new JSONArray(data);
                                for (int i = 0; i < array.length(); i++) {
                                    moneylist.add(array.get(i).toString());
                                }
                                listview.setAdapter(new listAdapter(SubmitPriceActivity.this,moneylist));
                                edittext.setText(array.get(0).toString());             //设置默认加价梯度
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * 请求预设竞拍号码
     */
    private void getsignNumList(){
        AuctionTimeDao.getSignNumList(id, new UIHandler() {
            @Override
            public void onError(Result result) {

            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                SubmitPriceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object1=new JSONObject(rs.getData().toString());
                            // getJSONArray throws when data is missing or is not an array; the
                            // catch below handles that case.
                            JSONArray array=object1.getJSONArray("data");
                            // Only lengths 1 to 4 match a branch, and for length n the first n
                            // buttons get entries 0 to n-1 as text and are made visible. An empty
                            // array, or one longer than four, changes no button.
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
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each number button copies its own text into num, turns all four backgrounds grey,
            // then marks itself with a red background and white text.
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
                //预出价
                Map<String,Object> map=new HashMap<>();
                map.put("lotId",id);
                map.put("signNum",num);
                map.put("price",edittext.getText().toString());
                AuctionTimeDao.auct(map, new UIHandler() {
                    // onError is empty, so a failed request leaves the screen open with no
                    // message.
                    @Override
                    public void onError(Result result) {

                    }

                    @Override
                    public void onSuccess(Result rs) throws Exception {
                        SubmitPriceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // code 0 shows a toast and closes the screen. Any other code
                                    // shows the server's msg, or an empty toast when msg is
                                    // absent, because optString then returns an empty string.
                                    JSONObject object=new JSONObject(rs.getData().toString());
                                    int code=object.getInt("code");
                                    if(code==0){
                                        showToast("操作成功");
                                        finish();
                                    }else {
                                        showToast(object.optString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.btn_ok2:
                //取消代理
                AuctionDao.cancelProxy(dailiid, new UIHandler() {
                    @Override
                    public void onError(Result result) {

                    }

                    @Override
                    public void onSuccess(Result rs) throws Exception {
                        SubmitPriceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object1=new JSONObject(rs.getData().toString());
                                    int code=object1.getInt("code");
                                    // Only success is reported; a non-zero code shows nothing and
                                    // the screen stays open.
                                    if(code==0){
                                        showToast("取消成功");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    }
                });
                break;
            case R.id.edittext:
                if(!isshow){
                    listview.setVisibility(View.VISIBLE);
                    isshow=true;
                }else {
                    listview.setVisibility(View.GONE);
                    isshow=false;
                }

                break;
        }
    }

    /**
     * Called before highlighting a number button so that only one looks selected; it resets
     * backgrounds only, not text colours.
     */
    private void setBackGround(){
        bt1.setBackgroundColor(Color.parseColor("#dedede"));
        bt2.setBackgroundColor(Color.parseColor("#dedede"));
        bt3.setBackgroundColor(Color.parseColor("#dedede"));
        bt4.setBackgroundColor(Color.parseColor("#dedede"));
    }


    /**
     * Drop-down rows for the increment amounts; tapping a row copies its amount into edittext and
     * hides the list.
     */
    public class listAdapter extends BaseAdapter{
        List<String> list=new ArrayList<>();
        private Context context;
        /**
         * Keeps the list it is given rather than a copy, so later changes to moneylist change the
         * rows. context must be a BaseActivity, because getView casts it.
         */
        public listAdapter(Context context,List<String> list){
            this.context=context;
            this.list=list;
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
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled: a new view is inflated only when convertView is null, and its
            // ViewHolder is stored as the tag so later binds skip findViewById.
            if(convertView==null){
                convertView=View.inflate((BaseActivity)context,R.layout.item_moeny_layout,null);
                vh=new ViewHolder();
                vh.money=convertView.findViewById(R.id.money);
                convertView.setTag(vh);
            }else {
                vh=(ViewHolder)convertView.getTag();
            }
            try {
                vh.money.setText(list.get(position));
                // The listener is set again on every bind, so a recycled row responds with its
                // current position rather than the one it was built for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edittext.setText(list.get(position));
                        listview.setVisibility(View.GONE);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
            return convertView;
        }
        private class ViewHolder{
            private TextView money;
        }
    }


}

/*
 * Lists auction orders page by page, grouped so that each outer list row holds an inner list of
 * order records, and lets the user pick whole groups to pay for together. Tab clicks and the
 * launch "state" extra choose a payState filter, and getData sends it with pageNo to
 * PayDao.getOrderList. On the UI thread the reply is parsed with Gson into beans, which both
 * nested adapters read directly. Selection is kept only in the check flag of each group's first
 * record, and the select-all box, the row check boxes and the pay button all read or write those
 * flags and rewrite the total in needmoney.
 */
package com.example.auctionhouse.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.PayDao;
import com.example.auctionhouse.entity.OrderListEntity;
import com.example.auctionhouse.utils.ButtonUtils;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的订单列表
 */
public class MyOrderListActivity extends BaseActivity implements View.OnClickListener {

    private TextView pay_notice;
    public PullToRefreshListView order_refresh;
    public auctionListAdapter adapter;
    private ImageButton img_back;
    private Button bt_go_pay;
    private TextView no_order,txt1,txt2,txt3,txt4,txt5,needmoney;
    private View view1,view2,view3,view4,view5;
    private RelativeLayout app_pay;
    private CheckBox check_all;
    /**
     * One-based page number sent to the server: it is reset to 1 by a pull-down, a tab click or
     * onResume, and raised by one on each pull-up.
     */
    private int pageNo;
    /**
     * Launch value read from the "state" extra in init, used only there to pick the starting tab
     * and payState.
     */
    private int state;
    /**
     * One entry per order group, each a list of records; getData clears it on page 1 and appends
     * on later pages, and both adapters index into it.
     */
    public List<List<OrderListEntity.DataBean.RecordsBean>> beans=new ArrayList<>();
    /**
     * Filter value sent to getOrderList. It is also tested against 1 to show the row check boxes
     * and the pay bar, so payment selection happens only on that tab.
     */
    private int payState=0;
    /**
     * Rebuilt from zero on each row uncheck, so it never carries a count over from an earlier
     * event.
     */
    private int checkedCount=0;
    /**
     * Mirrors the select-all state before a click. The select-all listener reads this field rather
     * than the box, because by the time a click listener runs the CheckBox has already toggled
     * itself.
     */
    private boolean isCheck=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_list_layout);
        init();

    }

    /**
     * Binds the views and listeners, applies the launch tab and sets up paging; it loads no data
     * itself, since the first load comes from onResume, which runs after onCreate.
     */
    private void init(){
        pay_notice=(TextView) findViewById(R.id.pay_notice);
        order_refresh=(PullToRefreshListView) findViewById(R.id.order_refresh);
        img_back=(ImageButton) findViewById(R.id.img_fanhui);
        bt_go_pay=(Button) findViewById(R.id.bt_go_pay);
        no_order=(TextView) findViewById(R.id.no_order);
        txt1=(TextView) findViewById(R.id.txt1);
        txt2=(TextView) findViewById(R.id.txt2);
        txt3=(TextView) findViewById(R.id.txt3);
        txt4=(TextView) findViewById(R.id.txt4);
        txt5=(TextView) findViewById(R.id.txt5);

        view1=findViewById(R.id.view1);
        view2=findViewById(R.id.view2);
        view3=findViewById(R.id.view3);
        view4=findViewById(R.id.view4);
        view5=findViewById(R.id.view5);
        app_pay=(RelativeLayout) findViewById(R.id.app_pay);
        needmoney=(TextView) findViewById(R.id.needmoney);
        check_all=(CheckBox) findViewById(R.id.check_all);

        pay_notice.setOnClickListener(this);
        txt1.setOnClickListener(this);
        txt2.setOnClickListener(this);
        txt3.setOnClickListener(this);
        txt4.setOnClickListener(this);
        txt5.setOnClickListener(this);
        img_back.setOnClickListener(this);
        bt_go_pay.setOnClickListener(this);
        check_all.setChecked(false);
        // Select-all sets or clears the flag of every group and rewrites the total, then notifies
        // the adapter so the row check boxes are rebound from those flags.
        check_all.setOnClickListener(view -> {

            // When isCheck is false, every group is selected and its first-record price is summed.
            // For example, groups priced 1000.0 and 500.0 give total 1500.0.
            if(!isCheck){
                double total=0.0;
                if(beans!=null){
                    for (int i=0;i<beans.size();i++) {
                        beans.get(i).get(0).setCheck(true);
                        total = total+beans.get(i).get(0).getTotalPrice();
                        adapter.notifyDataSetChanged();
                    }
                }
                // total+"" passes the double in Java's default text form, for example 1500.0, to be
                // formatted with thousands separators.
                needmoney.setText("合计：¥" + StringUtils.num3thousand(total+""));
            }else {
                // Deselecting needs no sum, so the total is simply reset to zero.
                for (int i=0;i<beans.size();i++) {
                    beans.get(i).get(0).setCheck(false);
                    adapter.notifyDataSetChanged();
                }
                needmoney.setText("合计：¥" + StringUtils.num3thousand("0"));
            }
            // Flipped after the work so the next click takes the other branch; a row listener can
            // also set it directly.
            isCheck=!isCheck;
        });

        // The launch extra maps 1 to payState 1, 2 to payState 2 and 3 to payState 4. Any other
        // value leaves payState at 0 and applies no tab colour in this code.
        state=getIntent().getIntExtra("state",0);
        if (state==1){
            setTextColor();
            txt2.setTextColor(Color.parseColor("#831e21"));
            view2.setVisibility(View.VISIBLE);
            payState=1;
        }else if (state==2){
            setTextColor();
            txt3.setTextColor(Color.parseColor("#831e21"));
            view3.setVisibility(View.VISIBLE);
            payState=2;
        }else if (state==3){
            setTextColor();
            txt5.setTextColor(Color.parseColor("#831e21"));
            view5.setVisibility(View.VISIBLE);
            payState=4;
        }

        // BOTH enables pull-down to reload page one and pull-up to fetch the next page.
        order_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        order_refresh.getListView().setDividerHeight(0);
        adapter=new auctionListAdapter(MyOrderListActivity.this);
        order_refresh.setAdapter(adapter);

        order_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts at page one, and getData then clears beans before adding
                // the reply.
                pageNo = 1;
                getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request, so the reply is appended after the
                // groups already shown.
                pageNo = pageNo + 1;
                getData();
            }
        });
    }

    /**
     * Fetches one page for the current pageNo and payState. Both callbacks switch to the UI thread
     * before touching views or beans, and each ends the pull-to-refresh spinner.
     */
    private void getData(){
        PayDao.getOrderList(pageNo,payState,new UIHandler(){
            @Override
            public void onError(final Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        order_refresh.onRefreshComplete();

                    }
                });
            }
            @Override
            public void onSuccess(final Result rs) throws Exception {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            order_refresh.onRefreshComplete();

                            // The reply's data is turned back into text and parsed as a whole
                            // OrderListEntity. A parse failure lands in the catch below and leaves
                            // beans unchanged.
                            OrderListEntity entity=new Gson().fromJson(rs.getData().toString(),OrderListEntity.class);
                            // Page one replaces the list, and notifying here stops the adapter
                            // from showing stale groups if the reply is empty.
                            if(pageNo==1){
                                beans.clear();
                                adapter.notifyDataSetChanged();
                            }
                            // If the response has no records, the empty view is left as it was.
                            if(entity!=null&&entity.getData()!=null&&entity.getData().getRecords()!=null) {

                                for (int i = 0; i < entity.getData().getRecords().size(); i++) {

                                    beans.add(entity.getData().getRecords().get(i));

                                }
                                if (beans!=null){
                                    if (beans.size()>0){
                                        // Every loaded group, including those from earlier pages,
                                        // is deselected after each load, so the total is reset to
                                        // zero to match.
                                        for (int i=0;i<beans.size();i++){
                                            beans.get(i).get(0).setCheck(false);
                                        }
                                        needmoney.setText("合计：¥" +StringUtils.num3thousand("0"));
                                        // The pay bar and the notice link appear only on payState
                                        // 1. Other tabs hide the bar, but the notice keeps
                                        // whatever visibility it had.
                                        if (payState==1){
                                            app_pay.setVisibility(View.VISIBLE);
                                            pay_notice.setVisibility(View.VISIBLE);
                                        }else {
                                            app_pay.setVisibility(View.GONE);
                                        }
                                        order_refresh.setVisibility(View.VISIBLE);
                                        no_order.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                    }else {
                                        app_pay.setVisibility(View.GONE);
                                        order_refresh.setVisibility(View.GONE);
                                        no_order.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Parse and view errors are only printed, so the screen keeps its
                            // previous contents.
                            e.printStackTrace();

                        }

                    }
                });
            }
        });

    }

    @Override
    public void onClick(View view) {
        // When ButtonUtils.isFastDoubleClick returns true for this view id, the click is dropped
        // before any request or navigation.
        if(ButtonUtils.isFastDoubleClick(view.getId())){
            return;
        }
        switch (view.getId()) {
            case R.id.img_fanhui://返回
                finish();
                break;
            // Each tab follows the same order: clear all tab styles, highlight this one, set its
            // payState, and reload from page one. The mapping is txt1=0, txt2=1, txt3=2, txt4=5,
            // txt5=4.
            case R.id.txt1:
                setTextColor();
                txt1.setTextColor(Color.parseColor("#831e21"));
                view1.setVisibility(View.VISIBLE);
                payState=0;
                pageNo=1;
                getData();
                break;
            case R.id.txt2:
                setTextColor();
                txt2.setTextColor(Color.parseColor("#831e21"));
                view2.setVisibility(View.VISIBLE);
                payState=1;
                pageNo=1;
                getData();
                break;
            case R.id.txt3:
                setTextColor();
                txt3.setTextColor(Color.parseColor("#831e21"));
                view3.setVisibility(View.VISIBLE);
                payState=2;
                pageNo=1;
                getData();
                break;
            case R.id.txt4:
                setTextColor();
                txt4.setTextColor(Color.parseColor("#831e21"));
                view4.setVisibility(View.VISIBLE);
                payState=5;
                pageNo=1;
                getData();
                break;
            case R.id.txt5:
                setTextColor();
                txt5.setTextColor(Color.parseColor("#831e21"));
                view5.setVisibility(View.VISIBLE);
                payState=4;
                pageNo=1;
                getData();
                break;
            case R.id.pay_notice://告知书
                getPayKey();
                break;
            case R.id.bt_go_pay://立即支付
                // Joins the order and lot ids of the checked groups' first records with commas.
                // For example, checked groups with order ids 11 and 12 build "11,12," and the
                // trailing comma is cut below.
                String ids="",lotIds="";
                for (int i=0;i<beans.size();i++) {
                    if(beans.get(i).get(0).isCheck()){
                        ids=ids+beans.get(i).get(0).getOrderId()+",";
                    }
                    if(beans.get(i).get(0).isCheck()){
                        lotIds=lotIds+beans.get(i).get(0).getLotId()+",";
                    }
                }
                // An empty id string means no group is checked, so the user is told to pick one
                // and nothing is opened.
                if(TextUtils.isEmpty(ids)){
                    showToast("请至少选择一个订单");
                    return;
                }
                Intent intent=new Intent(this,OrderDetailsActivityNew.class);
                // The substring is safe here because ids is non-empty, and lotIds got one entry
                // for each entry in ids.
                intent.putExtra("ids",ids.substring(0, ids.length() - 1));
                intent.putExtra("lotId",lotIds.substring(0, lotIds.length() - 1));
                // The state extra comes from the first group in the list, whichever groups are
                // checked.
                intent.putExtra("state",beans.get(0).get(0).getOrderStatus());
                // isAll is "1" when the select-all box is checked, and "2" otherwise.
                if(check_all.isChecked()){
                    intent.putExtra("isAll","1");
                }else {
                    intent.putExtra("isAll","2");
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取告知书的 paykey 并打开告知书页面
     */
    private void getPayKey(){
        // Requests the notice key. The error path does nothing, and a success opens the notice
        // page only when the reply says so.
        PayDao.getPayKey(new UIHandler(){
            @Override
            public void onError(final Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            @Override
            public void onSuccess(final Result rs) throws Exception {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The reply data is read as a JSON object. A missing or non-integer
                            // "code" throws, and the catch then skips navigation.
                            JSONObject json=new JSONObject(rs.getData().toString());
                            // Only code 0 with a non-empty "data" string opens
                            // PayNoticeWebViewActivity, passing that string as "paykey".
                            if(json.getInt("code")==0){
                                String data=json.optString("data");
                                if(data!=null&&!TextUtils.isEmpty(data)){
                                    Intent intent = new Intent(MyOrderListActivity.this, PayNoticeWebViewActivity.class);
                                    intent.putExtra("paykey", data);
                                    startActivity(intent);

                                }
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
     * 设置字体颜色
     */
    private void setTextColor(){
        // Resets all five tabs to the grey text colour so that the caller can highlight exactly
        // one.
        txt1.setTextColor(Color.parseColor("#333333"));
        txt2.setTextColor(Color.parseColor("#333333"));
        txt3.setTextColor(Color.parseColor("#333333"));
        txt4.setTextColor(Color.parseColor("#333333"));
        txt5.setTextColor(Color.parseColor("#333333"));

        // INVISIBLE rather than GONE keeps each underline's space, so the tab row does not shift
        // when the highlight moves.
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);
        view5.setVisibility(View.INVISIBLE);
    }

    /**
     * Outer adapter with one row per order group. Each row hosts a nested ListView that draws the
     * group's records through auctionAdapter.
     */
    public  class auctionListAdapter extends BaseAdapter {
        private Context context;
        public auctionListAdapter(Context context) {
            this.context=context;
        }
        @Override
        public int getCount() {
            // A null beans list yields an empty list instead of an exception.
            return  beans!=null?beans.size():0;
        }

        @Override
        public Object getItem(int position) {
            return  beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            View v;
            if (convertView != null) {
                v = convertView;
                vh = (ViewHolder) v.getTag();
            } else {
                // A new row is inflated only when there is no recycled view, and the holder saves
                // the findViewById lookup for later bindings.
                v = View.inflate((BaseActivity) context, R.layout.list_item_order_layout, null);
                vh = new ViewHolder();
                vh.home_list_view=(ListView) v.findViewById(R.id.home_list_view);
                v.setTag(vh);
            }
            List<OrderListEntity.DataBean.RecordsBean> bean=beans.get(position);

            // A fresh inner adapter is made on every bind, so notifying this adapter also rebuilds
            // every visible group's rows from the current flags.
            vh.home_list_view.setAdapter(new auctionAdapter(MyOrderListActivity.this,bean));

            return v;
        }

        private class ViewHolder {
            private ListView home_list_view;
        }
    }

    /**
     * Draws the records of one group. The rows share one card: the status shows only on the first
     * row, the detail button only on the last, and the check box reflects the group's flag.
     */
    public class auctionAdapter extends BaseAdapter {
        public List<OrderListEntity.DataBean.RecordsBean> bean=new ArrayList<>();
        private Context context;
        public auctionAdapter(Context context,List<OrderListEntity.DataBean.RecordsBean> bean) {
            this.context=context;
            // Holds the list from beans as passed in, so check flags set here are the same objects
            // the activity sums.
            this.bean=bean;

        }
        @Override
        public int getCount() {
            return  bean!=null?bean.size():0;
        }

        @Override
        public Object getItem(int position) {
            return  bean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            View v;
            if (convertView != null) {
                v = convertView;
                vh = (ViewHolder) v.getTag();
            } else {
                v = View.inflate((BaseActivity) context, R.layout.item_order_layout, null);
                vh = new ViewHolder();
                vh.img=(ImageView) v.findViewById(R.id.img);
                vh.title=(TextView) v.findViewById(R.id.title);
                vh.lot=(TextView) v.findViewById(R.id.lot);
                vh.content=(TextView) v.findViewById(R.id.content);
                vh.content2=(TextView) v.findViewById(R.id.content2);
                vh.txt_price=(TextView) v.findViewById(R.id.txt_price);
                vh.txt_state = (TextView) v.findViewById(R.id.txt_state);
                vh.check = (CheckBox) v.findViewById(R.id.check);
                vh.bt_go_detail = (Button) v.findViewById(R.id.bt_go_detail);
                v.setTag(vh);
            }
            // Check boxes are shown only on payState 1, the tab where the pay bar can appear.
            if(payState==1){
                vh.check.setVisibility(View.VISIBLE);
            }else {
                vh.check.setVisibility(View.GONE);
            }
            // The thumbnail loads asynchronously through ImageLoader, with ic_launcher_background
            // as the placeholder.
            String url=bean.get(position).getMinUrl();
            ImageLoader.getInstance().displayImage(url,vh.img,
                    ImageUtil.getDisplayImageOptions(R.drawable.ic_launcher_background));
            vh.title.setText(bean.get(position).getSpecName());
            vh.lot.setText("LOT"+bean.get(position).getLotNum());

            String lotAuthor = bean.get(position).getLotAuthor();//作者
            String createYear = bean.get(position).getCreateYear();//年代
            String lotName = bean.get(position).getLotName();//名称材质

            // Missing parts are dropped and present ones get a trailing space. For example, author
            // "Qi", year null and name "Ink" with lot 12 give "LOT 12 Qi Ink ".
            lotAuthor = lotAuthor==null?"":lotAuthor+" ";
            createYear = createYear==null?"":createYear+" ";
            lotName = lotName==null?"":lotName+" ";
            vh.content.setText("LOT "+bean.get(position).getLotNum()+" "+
                    lotAuthor+createYear+lotName);

            vh.content2.setText(bean.get(position).getLotAuthor());

            // The price double is passed in Java's default text form, such as 2500.0, to be
            // formatted with thousands separators.
            vh.txt_price.setText("¥"+ StringUtils.num3thousand(bean.get(position).getTotalPrice()+""));

            String orderStatus=bean.get(position).getVailOrderStatus();
            String vailOrderStatus = "";
            String btn_name = null;
            // Switching on a String needs a non-null status, since a null value throws. Statuses 2
            // and 3 both show as paid, and an unknown value leaves the status text empty.
            switch (orderStatus) {
                case "1":
                    vailOrderStatus = "待付款";
                    btn_name = "去付款";
                    break;
                case "2":
                    vailOrderStatus = "已付款";
                    btn_name = "查看详情";
                    break;
                case "3":
                    vailOrderStatus = "已付款";
                    btn_name = "查看详情";
                    break;
                case "4":
                    vailOrderStatus = "已完成";
                    btn_name = "查看详情";
                    break;
                case "5":
                    vailOrderStatus = "已违约";
                    btn_name = "查看详情";
                    break;
            }
            vh.txt_state.setText(vailOrderStatus);
            // 未知状态时保留按钮原有文字
            if (btn_name != null) {
                vh.bt_go_detail.setText(btn_name);
            }
            // Like the row click below, the detail button sends the ids of every record in this
            // group, but the state of the tapped row.
            vh.bt_go_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent=new Intent(MyOrderListActivity.this,OrderDetailsActivityNew.class);

                    // Builds "a,b," from all records in the group and then cuts the trailing
                    // comma, so a group of one record sends a single id.
                    String ids="",lotIds="";
                    for (int i=0;i<bean.size();i++) {
                        ids=ids+bean.get(i).getOrderId()+",";
                        lotIds=lotIds+bean.get(i).getLotId()+",";
                    }
                    intent.putExtra("ids",ids.substring(0, ids.length() - 1));
                    intent.putExtra("lotId",lotIds.substring(0, lotIds.length() - 1));
                    intent.putExtra("state",bean.get(position).getOrderStatus());
                    intent.putExtra("isAll","2");
                    startActivity(intent);
                }
            });

            // A recycled row still holds the listener from its previous binding, so it is dropped
            // before setChecked, which would otherwise write the flag into the old group.
            vh.check.setOnCheckedChangeListener(null);
            // The box shows the group flag held on the first record, whichever row of the group
            // this is.
            if(bean.get(0).isCheck()){
                vh.check.setChecked(true);
            }else {
                vh.check.setChecked(false);
            }
            // Rechecks the pay bar, the total and the select-all box after each toggle. The sums
            // read every group's first-record flag and price, not just this group's.
            vh.check.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                double total=0.0;
                if(isChecked){
                    // Checking any group shows the pay bar at once.
                    app_pay.setVisibility(View.VISIBLE);
                    bean.get(0).setCheck(true);

                    for (int i=0;i<beans.size();i++) {
                        // Only the first record of each group carries the check flag and price
                        // used here, so the total and select-all logic treat a group as one unit;
                        // the box of any row in a group checks the whole group.
                        if(beans.get(i).get(0).isCheck()){
                            total=total+beans.get(i).get(0).getTotalPrice();
                        }
                    }
                    needmoney.setText("合计：¥" +StringUtils.num3thousand(total+""));
                }else {
                    // checkedCount counts the groups still selected after an uncheck. The pay bar hides
                    // when none remain.
                    checkedCount=0;
                    bean.get(0).setCheck(false);

                    for (int i=0;i<beans.size();i++) {
                        if(beans.get(i).get(0).isCheck()){
                            checkedCount++;
                            total=total+beans.get(i).get(0).getTotalPrice();
                        }
                    }
                    if(checkedCount!=0){
                        app_pay.setVisibility(View.VISIBLE);
                    }else {
                        app_pay.setVisibility(View.GONE);
                    }
                    needmoney.setText("合计：¥" +StringUtils.num3thousand(total+""));
                }

                // Select-all is set only when every group is checked, and the loop stops at the
                // first unchecked group. setChecked does not fire the select-all click listener,
                // so that listener's loop does not rerun here.
                for (int i=0;i<beans.size();i++) {
                    if(!beans.get(i).get(0).isCheck()){
                        isCheck=false;
                        check_all.setChecked(false);
                        break;
                    }else {
                        isCheck=true;
                        check_all.setChecked(true);
                    }
                }
            });
            // Only the last record of a group shows the detail button. INVISIBLE keeps the row
            // height the same on the other rows.
            if ((position==bean.size()-1)){
                vh.bt_go_detail.setVisibility(View.VISIBLE);
            }else {
                vh.bt_go_detail.setVisibility(View.INVISIBLE);
            }
            // Only the first record shows the status text, so the group shows one status line.
            if(position==0){
                vh.txt_state.setVisibility(View.VISIBLE);
            }else {
                vh.txt_state.setVisibility(View.INVISIBLE);
            }

            // A tap anywhere on the row opens the same detail page as the button.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent=new Intent(MyOrderListActivity.this,OrderDetailsActivityNew.class);
                    String ids="",lotIds="";
                    for (int i=0;i<bean.size();i++) {
                        ids=ids+bean.get(i).getOrderId()+",";
                        lotIds=lotIds+bean.get(i).getLotId()+",";
                    }
                    intent.putExtra("ids",ids.substring(0, ids.length() - 1));
                    intent.putExtra("lotId",lotIds.substring(0, lotIds.length() - 1));
                    intent.putExtra("state",bean.get(position).getOrderStatus());
                    intent.putExtra("isAll","2");
                    startActivity(intent);
                }
            });
            return v;
        }

        private class ViewHolder {
            private TextView title,lot,content,content2,txt_price,txt_state;
            private Button bt_go_detail;
            private ImageView img;
            private CheckBox check;
        }
    }

    /**
     * Runs on first start and on every return to this screen, so the list is always refetched from
     * page one and the select-all state is cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageNo=1;
        check_all.setChecked(false);
        // Cleared together with the box so that the next select-all click takes the select branch.
        isCheck=false;
        getData();
    }
}

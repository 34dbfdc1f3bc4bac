/*
 * Loads the user's deposit records once on creation through PayDao.myMarginList and lists them in
 * a ListView, showing the no_data view when there are none. onSuccess reads the reply into a fresh
 * list of JSON objects. Inside runOnUiThread that list replaces the list field and the adapter is
 * notified. The adapter reads every row from that field, so the swap and the notify belong
 * together in that runnable. Each row maps its payMode and bondState codes to fixed labels.
 */
package com.example.auctionhouse.act;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.PayDao;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's quota deposit records (PayDao.myMarginList): one row per deposit with its pay time,
 * amount, pay mode and state.
 */
public class MyMarginListActivity extends BaseActivity {
    private ListView listview;
    private TextView no_data;
    /**
     * Starts empty so the adapter can be set before the reply arrives; each reply replaces this
     * list rather than appending to it.
     */
    private List<JSONObject> list = new ArrayList<>();
    private ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_margin_list_layout);
        init();
    }

    private void init() {
        setTitle(this, "保证金记录");
        listview = (ListView) findViewById(R.id.listview);
        no_data = (TextView) findViewById(R.id.no_data);
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        getList();
    }

    private void getList() {
        showLoading();
        PayDao.myMarginList(new UIHandler() {
            @Override
            public void onError(Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request dismisses the loading indicator and leaves the list and
                        // the no_data view as they were.
                        cancelLoading();
                    }
                });
            }

            @Override
            public void onSuccess(final Result rs) throws Exception {
                // "data" is the array of records; a reply with another code leaves the list empty.
                JSONObject object = new JSONObject(rs.getData().toString());
                final List<JSONObject> records = new ArrayList<>();
                JSONArray data = object.optJSONArray("data");
                if (object.optInt("code") == 0 && data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        // getJSONObject throws if an element is not an object, which ends
                        // onSuccess before the list field is touched.
                        records.add(data.getJSONObject(i));
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        // A fully built list is swapped in at once, so the adapter is notified
                        // about a complete set of records.
                        list = records;
                        adapter.notifyDataSetChanged();
                        // An empty reply, or one with a non-zero code, shows the no_data text.
                        no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
            }
        });
    }

    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag instead of looking up its
            // four views again.
            if (convertView == null) {
                convertView = View.inflate(MyMarginListActivity.this, R.layout.my_margin_list_item, null);
                holder = new ViewHolder();
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                holder.pay_mode = (TextView) convertView.findViewById(R.id.pay_mode);
                holder.state = (TextView) convertView.findViewById(R.id.state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JSONObject item = list.get(position);
            holder.time.setText(item.optString("orderPayTime"));
            // The amount string goes to StringUtils.num2thousand and is shown after a ¥ sign; a
            // missing amount is passed on as an empty string.
            holder.money.setText("¥" + StringUtils.num2thousand(item.optString("depositAmount")));
            // Pay modes as the top-up sends them: "1" Alipay, "2" WeChat, "3" UnionPay.
            String payMode = item.optString("payMode");
            if ("1".equals(payMode)) {
                holder.pay_mode.setText("支付宝");
            } else if ("2".equals(payMode)) {
                holder.pay_mode.setText("微信");
            } else if ("3".equals(payMode)) {
                holder.pay_mode.setText("银联");
            } else {
                // Any other or missing pay mode leaves the cell blank. It must be cleared
                // explicitly, because the row may be recycled from one that had a label.
                holder.pay_mode.setText("");
            }
            // Same bond states as the other deposit lists: 1 frozen, 2 returned, else forfeited.
            String bondState = item.optString("bondState");
            if ("1".equals(bondState)) {
                holder.state.setText("冻结中");
            } else if ("2".equals(bondState)) {
                holder.state.setText("已退回");
            } else {
                // Every value other than "1" or "2", including a missing field, falls here.
                holder.state.setText("已违约");
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView time, money, pay_mode, state;
        }
    }
}

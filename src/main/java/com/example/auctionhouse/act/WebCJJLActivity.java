/*
 * Fetches the full bid history for one lot and lists it. The showLoading indicator is cancelled in
 * both callbacks. The reply is parsed on the callback thread into a fresh list. Only the swap of
 * the `list` field, the adapter refresh and the empty-view toggle run on the UI thread.
 * RecordAdapter has no data of its own: it reads the activity's `list` field on every call, so
 * replacing that field and notifying is enough to redraw.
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
import com.example.auctionhouse.dao.AuctionDao;
import com.example.auctionhouse.entity.AuctionDeailCJJLEntity;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 出价记录: the whole bid record of the timed lot "lotid" (a String), where the detail screen
 * shows only the first eight.
 */
public class WebCJJLActivity extends BaseActivity {
    private ListView lv_record;
    private TextView tv_empty;
    private List<AuctionDeailCJJLEntity.DataBean.AuctDetailsBean> list = new ArrayList<>();
    private RecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_cjjl_layout);
        setTitle(this, "出价记录");
        lv_record = findViewById(R.id.lv_record);
        tv_empty = findViewById(R.id.tv_empty);
        adapter = new RecordAdapter();
        lv_record.setAdapter(adapter);
        // The "lotid" extra arrives as a String and must hold a decimal integer for parseInt to
        // accept it.
        getRecord(Integer.parseInt(getIntent().getStringExtra("lotid")));
    }

    private void getRecord(int lotId) {
        showLoading();
        AuctionDao.getlotcjjl(lotId, new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                AuctionDeailCJJLEntity entity = new Gson().fromJson(rs.getData().toString(), AuctionDeailCJJLEntity.class);
                // A reply with null data or a null detail list becomes an empty list, which shows
                // tv_empty instead of rows.
                final List<AuctionDeailCJJLEntity.DataBean.AuctDetailsBean> records = new ArrayList<>();
                if (entity.getData() != null && entity.getData().getAuctDetails() != null) {
                    records.addAll(entity.getData().getAuctDetails());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        // Swapping the whole reference on the UI thread means the adapter never
                        // reads a list that is still being filled.
                        list = records;
                        adapter.notifyDataSetChanged();
                        tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }

            @Override
            public void onError(final Result rs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        showToast(rs.getMsg());
                    }
                });
            }
        });
    }

    /**
     * getCount, getItem and getView all read the outer `list` field, so they always agree with the
     * last swap.
     */
    private class RecordAdapter extends BaseAdapter {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused when offered. The three TextViews are looked up again on
            // each call, because no holder is kept.
            if (convertView == null) {
                convertView = View.inflate(WebCJJLActivity.this, R.layout.cjjl_item, null);
            }
            TextView tv_state = convertView.findViewById(R.id.tv_state);
            TextView tv_name = convertView.findViewById(R.id.tv_name);
            TextView tv_price = convertView.findViewById(R.id.tv_price);
            AuctionDeailCJJLEntity.DataBean.AuctDetailsBean bean = list.get(position);
            // State 1 is the leading bid, as on the detail screen; the others are outbid.
            tv_state.setText(bean.getState() == 1 ? "领先" : "出局");
            // The empty-string concatenation turns a null nickname into the text "null" instead of
            // throwing.
            tv_name.setText("" + bean.getNickName());
            tv_price.setText("¥" + StringUtils.formatNum("" + bean.getPrice(), false));
            return convertView;
        }
    }
}

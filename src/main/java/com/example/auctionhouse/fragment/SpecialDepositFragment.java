/*
 * Shows a paged list of deposit records that PayDao.getSpecList fetches for one of three states,
 * which the user picks with three tabs. Pull-down reloads page 1 and pull-up asks for the next
 * page. The callback posts each result to the UI thread, where Gson parses it into SpecListEntity:
 * page 1 replaces the shared list field and later pages are appended to it. The inner adapter
 * reads that same field on every call, so notifyDataSetChanged is enough to show either change. A
 * tab click greys all three tabs, highlights the chosen one, sets state, resets pageNo to 1 and
 * fetches again.
 */
package com.example.auctionhouse.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.PayDao;
import com.example.auctionhouse.entity.SpecListEntity;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SpecialDepositFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private PullToRefreshListView pulltorefresh;
    private LinearLayout ll1,ll2,ll3;
    private TextView txt1,txt2,txt3;

    /**
     * One-based page sent with each request. The callbacks decide from it whether to replace the
     * list or append to it, so it must be set before getSpecList is called.
     */
    private int pageNo = 1;


    private auctionAdapter adapter;
    /**
     * Shared with auctionAdapter, which reads this field rather than holding its own reference, so
     * assigning a new list on page 1 still reaches the adapter.
     */
    private List<SpecListEntity.DataBean.RecordsBean> list = new ArrayList<>();

    /**
     * Status filter sent with every request. The tabs set it to 1, 2 or 3, and it starts at 1, so
     * the first load uses the first tab's value.
     */
    private int state = 1;
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // init looks up every child through view, so it has to run after this assignment.
        view = getLayoutInflater().inflate(R.layout.special_deposit_layout,null);
        init();
        return view;
    }

    private void init() {
        pulltorefresh = view.findViewById(R.id.pulltorefresh);
        ll1 = view.findViewById(R.id.ll1);
        ll2 = view.findViewById(R.id.ll2);
        ll3 = view.findViewById(R.id.ll3);
        txt1 = view.findViewById(R.id.txt1);
        txt2 = view.findViewById(R.id.txt2);
        txt3 = view.findViewById(R.id.txt3);

        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);

        adapter = new auctionAdapter(getActivity());
        pulltorefresh.getListView().setAdapter(adapter);
        // BOTH turns on both gestures: pull-down calls onPullDownToRefresh and pull-up calls
        // onPullUpToRefresh.
        pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes onSuccess replace the list instead of appending to
                // it.
                pageNo = 1;
                getSpecList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A failed or refused load gives the page back, so the next pull-up asks for it again.
                pageNo++;
                getSpecList();
            }
        });

        // First load, for page 1 with state 1.
        getSpecList();
    }
    private void getSpecList(){
        PayDao.getSpecList(state, pageNo, new UIHandler() {
            @Override
            public void onError(final Result result) {
                // The reply can arrive after the fragment has detached; in that case getActivity
                // is null and the result is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Called on both outcomes, so the pull indicator never stays spinning.
                        pulltorefresh.onRefreshComplete();
                        // The guard keeps pageNo at 1 or above, so a failed first page still asks
                        // for page 1.
                        if (pageNo > 1) pageNo--;
                    }
                });

            }

            @Override
            public void onSuccess(final Result response) throws Exception {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pulltorefresh.onRefreshComplete();

                        try {
                            // Any parse or access failure is caught below; the list and adapter
                            // are then left unchanged.
                            SpecListEntity entity = new Gson().fromJson(response.getData().toString(),SpecListEntity.class);

                            if (entity != null){
                                if (entity.getCode() == 0){
                                    if (entity.getData() != null){
                                        if (entity.getData().getRecords() != null){
                                            // Example: page 1 returns 20 records, which replace
                                            // the list, and page 2 returns 5 more, so the adapter
                                            // shows 25 rows.
                                            if (pageNo == 1){
                                                list.clear();
                                                list = entity.getData().getRecords();
                                            }else {
                                                list.addAll(entity.getData().getRecords());
                                            }

                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                } else if (pageNo > 1) {
                                    pageNo--;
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

    @Override
    public void onClick(View v) {
        // Every tab follows the same order: mute all tabs, highlight this one, set state, reset to
        // page 1, then reload, so the new filter's first page replaces the old rows.
        switch (v.getId()){
            case R.id.ll1:
                setColor();
                ll1.setBackgroundColor(Color.parseColor("#ffffff"));
                txt1.setTextColor(Color.parseColor("#000000"));

                state = 1;
                pageNo = 1;
                getSpecList();
                break;
            case R.id.ll2:
                setColor();
                ll2.setBackgroundColor(Color.parseColor("#ffffff"));
                txt2.setTextColor(Color.parseColor("#000000"));

                state = 2;
                pageNo = 1;
                getSpecList();
                break;
            case R.id.ll3:
                setColor();
                ll3.setBackgroundColor(Color.parseColor("#ffffff"));
                txt3.setTextColor(Color.parseColor("#000000"));

                state = 3;
                pageNo = 1;
                getSpecList();
                break;
        }
    }

    /**
     * Puts all three tabs back in the unselected colours before onClick highlights one of them.
     */
    private void setColor(){
        ll1.setBackgroundColor(Color.parseColor("#F5F5F5"));
        ll2.setBackgroundColor(Color.parseColor("#F5F5F5"));
        ll3.setBackgroundColor(Color.parseColor("#F5F5F5"));

        txt1.setTextColor(Color.parseColor("#666666"));
        txt2.setTextColor(Color.parseColor("#666666"));
        txt3.setTextColor(Color.parseColor("#666666"));
    }


    /**
     * List adapter whose row count and row contents come from the fragment's list field.
     */
    public class auctionAdapter extends BaseAdapter {
        private Context context;

        public auctionAdapter(Context mcontext) {
            super();
            this.context = mcontext;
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
            // Uses the row position as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycling: the row layout is inflated once, and its five TextViews are kept in the
            // tag so later calls skip findViewById.
            if (convertView == null) {
                // The context passed in must be a BaseActivity, or this cast throws.
                convertView = View.inflate((BaseActivity) context, R.layout.margin_item_layout, null);
                holder = new ViewHolder();
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.state = (TextView) convertView.findViewById(R.id.state);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An exception while binding a row is printed, and the row is still returned, so one
            // bad record does not stop the list drawing.
            try {
                holder.time.setText(list.get(position).getOrderPayTime());
                holder.title.setText(list.get(position).getAuctionName());
                holder.content.setText(list.get(position).getSpecName());
                holder.money.setText(StringUtils.num2thousand(list.get(position).getDepositAmount()));
                // 1-冻结中，2-已退回，其他-已违约
                if (list.get(position).getBondState().equals("1")){
                    holder.state.setText("冻结中");
                } else if (list.get(position).getBondState().equals("2")){
                    holder.state.setText("已退回");
                }else {
                    holder.state.setText("已违约");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;

        }
        /**
         * Holds the five TextViews of one row layout.
         */
        private class ViewHolder {
            private TextView time, content, title, state, money;

        }
    }

}

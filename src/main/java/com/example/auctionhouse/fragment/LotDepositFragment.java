/*
 * Shows the signed-in user's lot deposit records in a pull-to-refresh list, filtered by one of
 * three tabs and loaded page by page. init looks up the views, sets up the list and makes the
 * first request. Tab clicks set state and reset pageNo to 1, and pulls either reset pageNo or
 * advance it. Every path calls getLotList, which sends state and pageNo to PayDao. The reply is
 * parsed on the UI thread into the list field, which the inner adapter reads directly, so list,
 * state and pageNo are shared by the request, its callback and the adapter.
 */
package com.example.auctionhouse.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.PayDao;
import com.example.auctionhouse.entity.LotListEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LotDepositFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private PullToRefreshListView pulltorefresh;
    /**
     * Rows for the adapter, which reads this field on every call, so reassigning it on a page-1
     * reply is picked up without building a new adapter.
     */
    private List<LotListEntity.DataBean.RecordsBean> list = new ArrayList<>();
    private auctionAdapter adapter;
    private LinearLayout ll1,ll2,ll3;
    /**
     * Filter sent with every request. It is 1, 2 or 3 and is set by a click on ll1, ll2 or ll3, so
     * the first load uses the ll1 filter.
     */
    private int state = 1;
    /**
     * The page last requested; the request made from init asks for page 1, and a pull-up then
     * increments it.
     */
    private int pageNo = 1;
    private TextView txt1,txt2,txt3;


    @Override
    protected View getContentView(LayoutInflater inflater) {
        view = getLayoutInflater().inflate(R.layout.special_deposit_layout, null);
        // init must run before the view is returned, because it looks up children of view and
        // starts the first load.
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
        ll2 .setOnClickListener(this);
        ll3.setOnClickListener(this);
        adapter = new auctionAdapter(getActivity());
        pulltorefresh.getListView().setAdapter(adapter);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
        pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getLotList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; a failed or refused load gives it back, so the
                // next pull-up asks for that page again. An empty page still counts.
                pageNo++;
                getLotList();
            }
        });
        getLotList();
    }

    private void getLotList() {
        PayDao.getLotList(state, pageNo, new UIHandler() {
            @Override
            public void onError(Result result) {
                // Callbacks may arrive off the main thread, and the spinner must be stopped on the
                // UI thread. getActivity() returns null once the fragment is detached, and the
                // reply is then dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pulltorefresh.onRefreshComplete();
                        if (pageNo > 1) pageNo--;
                    }
                });
            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pulltorefresh.onRefreshComplete();
                        // Malformed JSON is only logged, like a reply without records.
                        try {
                            LotListEntity lotListEntity = new Gson().fromJson(rs.getData().toString(), LotListEntity.class);
                            // Only code 0 counts as success. Any other code on a later page undoes
                            // the pull-up increment. A success code with null data or null records
                            // leaves both the list and pageNo as they were.
                            if (lotListEntity != null && lotListEntity.getCode() == 0) {
                                if (lotListEntity.getData() != null && lotListEntity.getData().getRecords() != null) {
                                    // With pageNo 1, the rows are replaced, so a tab switch or
                                    // pull-down drops the old filter's rows. For example, pulling
                                    // up to page 3 appends pages 2 and 3 behind page 1.
                                    if (pageNo == 1) {
                                        list.clear();
                                        // From here on the field holds the reply's own records
                                        // list, so later appends and the adapter both work on that
                                        // object.
                                        list = lotListEntity.getData().getRecords();
                                    } else {
                                        list.addAll(lotListEntity.getData().getRecords());
                                    }
                                    // notifyDataSetChanged must run on the UI thread, so it stays
                                    // inside this runnable.
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (pageNo > 1) {
                                pageNo--;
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
        // Each tab first resets all three tabs to their default colours with setColor, then
        // highlights itself and reloads from page 1 with its own filter. Clicking the tab that is
        // already selected also reloads.
        switch (v.getId()) {
            case R.id.ll1:
                setColor();
                ll1.setBackgroundColor(Color.parseColor("#ffffff"));
                txt1.setTextColor(Color.parseColor("#000000"));
                state = 1;
                pageNo =1;
                getLotList();
                break;
            case R.id.ll2:
                setColor();
                ll2.setBackgroundColor(Color.parseColor("#ffffff"));
                txt2.setTextColor(Color.parseColor("#000000"));
                state = 2;
                pageNo =1;
                getLotList();
                break;
            case R.id.ll3:
                setColor();
                ll3.setBackgroundColor(Color.parseColor("#ffffff"));
                txt3.setTextColor(Color.parseColor("#000000"));
                state = 3;
                pageNo =1;
                getLotList();
                break;
        }
    }

    public class auctionAdapter extends BaseAdapter {

        private Context context;

        public auctionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Counts the outer fragment's list field, so it changes as soon as that field is
            // reassigned or appended to.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses its stored ViewHolder instead of looking up its child views
            // again.
            if (null == convertView) {
                convertView = View.inflate((BaseActivity) context, R.layout.margin_item_layout2, null);
                holder = new ViewHolder();
                holder.time = convertView.findViewById(R.id.time);
                holder.content = convertView.findViewById(R.id.content);
                holder.title = convertView.findViewById(R.id.title);
                holder.state = convertView.findViewById(R.id.state);
                holder.money = convertView.findViewById(R.id.money);
                holder.lot = convertView.findViewById(R.id.lot);
                holder.year = convertView.findViewById(R.id.year);
                holder.imageView = convertView.findViewById(R.id.image);
                //打成标签存起来
                convertView.setTag(holder);
            } else {
                //取之前存好的标签
                holder = (ViewHolder) convertView.getTag();
            }
            // Any exception thrown while binding is printed, and the fields not yet set keep their
            // previous text. On a recycled view, that text belongs to an earlier row.
            try {
                holder.time.setText(list.get(position).getOrderPayTime());
                holder.title.setText(list.get(position).getSpecName());
                holder.content.setText(list.get(position).getLotName());
                // The deposit amount is shown as formatted by StringUtils.num2thousand, with no
                // currency sign added here.
                holder.money.setText(StringUtils.num2thousand(list.get(position).getDepositAmount()));
                holder.lot.setText("LOT "+list.get(position).getLotNum());
                holder.year.setText(list.get(position).getCreateYear());
                ImageLoader.getInstance().displayImage(list.get(position).getVpicUrls(), holder.imageView, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                // Bond state "1" shows the frozen label and "2" the returned label. Any other
                // value falls through to the defaulted label.
                if(list.get(position).getBondState().equals("1")){
                    holder.state.setText("冻结中");
                }else if(list.get(position).getBondState().equals("2")){
                    holder.state.setText("已退回");
                }else {
                    holder.state.setText("已违约");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView time,content,title,state,money,lot,year;
            private ImageView imageView;
        }
    }

    /**
     * 设置默认颜色
     * */
    private void setColor() {
        // Puts all three tabs into their unselected look. The click handler calls this before
        // highlighting the chosen tab.
        ll1.setBackgroundColor(Color.parseColor("#F5F5F5"));
        ll2.setBackgroundColor(Color.parseColor("#F5F5F5"));
        ll3.setBackgroundColor(Color.parseColor("#F5F5F5"));
        txt1.setTextColor(Color.parseColor("#666666"));
        txt2.setTextColor(Color.parseColor("#666666"));
        txt3.setTextColor(Color.parseColor("#666666"));

    }


}

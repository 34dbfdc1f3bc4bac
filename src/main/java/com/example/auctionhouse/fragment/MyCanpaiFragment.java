/*
 * Lists the user's auction history as a bidder in a pull-to-refresh list, and each row opens the
 * detail screen for its lot. init sets up the list and makes the first request, and a pull in
 * either direction calls getlist again. getlist passes a fixed 2 to FavoriteDao.getHistoryAuction
 * and sends no page number. Each usable reply installs a new adapter holding that reply's records.
 * The adapter builds each row's title and prices from its record and picks the detail activity by
 * auction type.
 */
package com.example.auctionhouse.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.AuctionDetailActivity;
import com.example.auctionhouse.act.AuctionDetailActivity2;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.FavoriteDao;
import com.example.auctionhouse.entity.HistoryAuctionEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我是竞拍者
 */
public class MyCanpaiFragment extends BaseFragment {
    private View rootView;
    private PullToRefreshListView pulltorefresh;
    private int pageNo;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.my_paizhong_fragment_layout, null);
        init();
        return rootView;
    }

    private void init() {
        pulltorefresh = rootView.findViewById(R.id.pulltorefresh);
        // BOTH lets the user pull down and pull up. Both gestures end in the same getlist call.
        pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                getlist();
            }
        });
        getlist();
    }

    private void getlist() {
        FavoriteDao.getHistoryAuction(2, new UIHandler() {
            @Override
            public void onError(Result result) {
                // UI changes must run on the main thread. getActivity() is null after detach, and
                // the reply is then dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pulltorefresh.onRefreshComplete();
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
                        try {
                            // A null parsed entity throws inside this try and, like malformed
                            // JSON, is only printed. The spinner has already been stopped above.
                            HistoryAuctionEntity historyAuctionEntity = new Gson().fromJson(rs.getData().toString(), HistoryAuctionEntity.class);
                            // Without records, the previous adapter and its rows stay on screen.
                            if (historyAuctionEntity.getData()!=null&&historyAuctionEntity.getData().getRecords()!=null){
                                // A new adapter replaces every row rather than appending, so each
                                // reply shows exactly the records it carries.
                                pulltorefresh.getListView().setAdapter(new auctionAdapter(getActivity(), historyAuctionEntity.getData().getRecords()));

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public class auctionAdapter extends BaseAdapter {
        /**
         * The constructor always overwrites this initial empty list with the list passed in.
         */
        List<HistoryAuctionEntity.DataBean.RecordsBean> list = new ArrayList<>();
        private Context context;

        public auctionAdapter(Context context, List<HistoryAuctionEntity.DataBean.RecordsBean> list) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                convertView = View.inflate((BaseActivity) context, R.layout.item_auction_layout, null);
                holder = new ViewHolder();
                holder.img = convertView.findViewById(R.id.img);
                holder.title = convertView.findViewById(R.id.title);
                holder.money = convertView.findViewById(R.id.money);
                holder.money2 = convertView.findViewById(R.id.money2);
                holder.txt_down = convertView.findViewById(R.id.txt_down);
                //打成标签存起来
                convertView.setTag(holder);
            } else {
                //取之前存好的标签
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Each part that is not null gets a trailing space and each null part becomes
                // empty. For example, lot number 12, author "A", year null and name "B" give the
                // title "LOT 12 A B ".
                String author =  list.get(position).getLotAuthor();
                String year =  list.get(position).getCreateYear();
                String name =  list.get(position).getLotName();
                if(author==null){
                    author = "";
                }else {
                    author = author+" ";
                }
                if(year==null){
                    year = "";
                }else {
                    year = year+" ";
                }
                if(name==null){
                    name = "";
                }else {
                    name = name+" ";
                }
                holder.title.setText("LOT "+list.get(position).getLotNum()+" "+author+year+name);
                ImageLoader.getInstance().displayImage(list.get(position).getMinUrl(), holder.img, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                // The start price is turned into a string by concatenation before formatting, with
                // the yuan sign put in front.
                holder.money.setText("¥" + StringUtils.num2thousand(list.get(position).getStartPrice() +""));
                // A deal price of 0 marks the lot as unsold. The unsold label is shown and the
                // second price is cleared, which also wipes any text left from a recycled row.
                if(list.get(position).getDealPrice()==0){
                    holder.txt_down.setText("未成交");
                    holder.money2.setText("");
                }else {
                    holder.txt_down.setText("落槌价");
                    holder.money2.setText("¥" + StringUtils.num2thousand(list.get(position).getDealPrice() + ""));
                }


                // The listener is set again on every bind, so a recycled row opens the lot at its
                // current position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        // Auction type 1 opens AuctionDetailActivity2 and any other type opens
                        // AuctionDetailActivity. Both get the lot id under "lotid" and "islot" set
                        // to true.
                        if(list.get(position).getAuctionType() == 1){
                            intent = new Intent(getActivity(), AuctionDetailActivity2.class);
                        }else {
                            intent = new Intent(getActivity(), AuctionDetailActivity.class);
                        }
                        intent.putExtra("lotid", list.get(position).getLotId());
                        intent.putExtra("islot", true);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // A binding failure is only printed, and the row is still returned with whatever
                // it already showed.
                e.printStackTrace();
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView title, money,money2,txt_down;
            private ImageView img;
        }
    }
}

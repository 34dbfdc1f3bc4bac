/*
 * Shows the user's bid records as two stacked lists inside a pull-to-refresh scroll view, with a
 * placeholder text when neither list has rows. getContentView inflates the layout and calls init,
 * which finds the views, hooks the pull gesture to getlist and loads once right away. getlist asks
 * FavoriteDao.wantauctionlot for the records, then on the UI thread stops the refresh indicator,
 * parses the JSON with Gson and gives each list a new adapter. Both adapters use the same row
 * layout and open a lot detail screen on tap, choosing the screen by auction type.
 */
package com.example.auctionhouse.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.AuctionDetailActivity;
import com.example.auctionhouse.act.AuctionDetailActivity2;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.FavoriteDao;
import com.example.auctionhouse.entity.WantAuctionLotListEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.HomeListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pulltorefresh.library.MyScrollView;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 投标记录
 *
 * @ClassName: BiddingPpFragment
 */
public class BiddingPpFragment extends BaseFragment {
    /**
     * Wraps both lists; getlist calls onRefreshComplete on it after every response, success or
     * error, so the pull gesture always ends.
     */
    private PullToRefreshMyScrollView scrollView;
    private HomeListView homeListView1;
    private HomeListView homeListView2;
    /**
     * ll_wdjp holds the two lists and tv_zwjl is the empty-state text; each successful response
     * leaves exactly one of the two visible.
     */
    private LinearLayout ll_wdjp;
    private TextView tv_zwjl;
    private View rootView;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.bidding_pp_layout, null);
        // init must run after rootView is assigned, because every view lookup in it goes through
        // rootView; it also fires the first request.
        init();
        return rootView;
    }

    private void init() {
        scrollView = (PullToRefreshMyScrollView) rootView.findViewById(R.id.scrollView);
        homeListView1 = (HomeListView) rootView.findViewById(R.id.listview1);
        homeListView2 = (HomeListView) rootView.findViewById(R.id.listview2);
        ll_wdjp = (LinearLayout) rootView.findViewById(R.id.ll_wdjp);
        tv_zwjl = (TextView) rootView.findViewById(R.id.tv_zwjl);
        // Each pull reloads the whole record set; this fragment keeps no page counter.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                getlist();
            }
        });
        // Initial load, so records appear without the user pulling first.
        getlist();
    }

    /**
     * 获取投标记录
     */
    private void getlist() {
        // Both callbacks hop to the UI thread with runOnUiThread before touching views, since they
        // change widgets.
        FavoriteDao.wantauctionlot(new UIHandler() {
            @Override
            public void onError(Result rs) {
                // The response can arrive after the fragment has left its activity; getActivity()
                // is then null and the update is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error the lists and the visibility stay as they were; only the
                        // refresh indicator is stopped.
                        scrollView.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stopping the indicator before parsing means a parse failure caught below
                        // still ends the refresh.
                        scrollView.onRefreshComplete();
                        try {
                            // The result data is turned back into a JSON string and mapped onto
                            // WantAuctionLotListEntity; a malformed payload throws into the catch
                            // and the previously shown lists stay.
                            WantAuctionLotListEntity entity = new Gson().fromJson(rs.getData().toString(), WantAuctionLotListEntity.class);
                            if (entity.getData() != null) {
                                if (entity != null && entity.getData() != null) {
                                    // Starts from the empty state and switches to the lists only
                                    // if at least one list has rows, e.g. 0 lots and 3 items in
                                    // listVos still shows the lists.
                                    ll_wdjp.setVisibility(View.GONE);
                                    tv_zwjl.setVisibility(View.VISIBLE);
                                    // A fresh adapter is set on every refresh, even for an empty
                                    // list, replacing rather than appending, so repeated pulls never
                                    // duplicate rows and no stale rows stay.
                                    homeListView1.setAdapter(new auctionAdapter(getActivity(), entity.getData().getLotPartakeDtoList()));
                                    // getListVos may be null; auctionAdapter2 counts a null list
                                    // as zero rows, so the view simply stays empty.
                                    homeListView2.setAdapter(new auctionAdapter2(getActivity(), entity.getData().getListVos()));
                                    if (entity.getData().getLotPartakeDtoList() != null && entity.getData().getLotPartakeDtoList().size() > 0) {
                                        ll_wdjp.setVisibility(View.VISIBLE);
                                        tv_zwjl.setVisibility(View.GONE);
                                    }
                                    if (entity.getData().getListVos() != null && entity.getData().getListVos().size() > 0) {
                                        ll_wdjp.setVisibility(View.VISIBLE);
                                        tv_zwjl.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // With no data object only the placeholder changes; the adapters
                                // already set stay attached while their container is hidden.
                                ll_wdjp.setVisibility(View.GONE);
                                tv_zwjl.setVisibility(View.VISIBLE);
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
     * Binds LotPartakeDtoListBean rows into item_wanglot_layout; the constructor stores the
     * caller's list reference and getCount treats a null list as empty.
     */
    public class auctionAdapter extends BaseAdapter {
        private Context context;
        List<WantAuctionLotListEntity.DataBean.LotPartakeDtoListBean> list = new ArrayList<>();

        public auctionAdapter(Context context, List<WantAuctionLotListEntity.DataBean.LotPartakeDtoListBean> list) {
            super();
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Null and empty both give 0, so a response with a missing list shows no rows instead
            // of failing.
            return list != null && list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // View holder pattern: child views are looked up only when a row is first inflated,
            // and recycled rows fetch their holder from the tag.
            ViewHolder holder;
            if (convertView == null) {
                // The context comes from getActivity() and is cast here, so the host activity must
                // be a BaseActivity.
                convertView = View.inflate((BaseActivity) context, R.layout.item_wanglot_layout, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.money1 = (TextView) convertView.findViewById(R.id.money1);
                holder.money2 = (TextView) convertView.findViewById(R.id.money2);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.ll_out = (LinearLayout) convertView.findViewById(R.id.ll_out);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                String lotAuthor = list.get(position).getLotAuthor();
                String createYear = list.get(position).getCreateYear();
                String lotName = list.get(position).getLotName();
                // Each optional part gets a trailing space only when present, so null parts leave
                // no gap; e.g. lot 12, author "A", year null, name "Vase" gives "LOT12 A Vase ".
                lotAuthor = lotAuthor == null ? "" : lotAuthor + " ";
                createYear = createYear == null ? "" : createYear + " ";
                lotName = lotName == null ? "" : lotName + " ";
                holder.content.setText("LOT" + list.get(position).getLotNum() + " " + lotAuthor + createYear + lotName);
                // When both estimate bounds are 0 the no-reserve label is shown; if only one is 0
                // the range is still printed, e.g. ¥0 to the upper bound.
                if (list.get(position).getAssessValue() == 0 && list.get(position).getAssessEndValue() == 0) {
                    holder.money1.setText("估价：  无底价");
                } else {
                    holder.money1.setText("估价：  ¥" + StringUtils.num2thousand(list.get(position).getAssessValue() + "") + "-¥" + StringUtils.num2thousand(list.get(position).getAssessEndValue() + ""));
                }
                // Numbers are appended to an empty string and passed as text to
                // StringUtils.num2thousand before display.
                holder.money2.setText("当前价：¥" + StringUtils.num2thousand(list.get(position).getCurrentPrice() + ""));
                // A type of 1 gets the 实时 label; any other value, including 0, gets 代理.
                if (list.get(position).getType() == 1) {
                    holder.type.setText("实时");
                } else {
                    holder.type.setText("代理");
                }
                // The explicit else is needed because a recycled row keeps the ll_out visibility
                // of the item it showed before.
                if (list.get(position).getState() == 2) {
                    holder.ll_out.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_out.setVisibility(View.GONE);
                }
                // Loads the thumbnail with a gray placeholder, which also replaces the image left
                // in a recycled row.
                ImageLoader.getInstance().displayImage(list.get(position).getMinUrl(), holder.img, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                // The listener is set again on every bind and captures the final position, so a
                // recycled row opens the item it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // auctionType 1 opens AuctionDetailActivity2, any other value
                        // AuctionDetailActivity; both receive the lot id under "lotid" and "islot"
                        // set to true.
                        if (list.get(position).getAuctionType() == 1) {
                            intent = new Intent(context, AuctionDetailActivity2.class);
                        } else {
                            intent = new Intent(context, AuctionDetailActivity.class);
                        }
                        intent.putExtra("lotid", list.get(position).getLotId());
                        intent.putExtra("islot", true);
                        context.startActivity(intent);

                    }
                });
            } catch (Exception e) {
                // A failure while binding is printed and the row is still returned, so one bad
                // item does not stop the list from drawing.
                e.printStackTrace();
            }
            return convertView;
        }


        /**
         * Caches the row's child views so getView can refill them without new lookups.
         */
        private class ViewHolder {
            private ImageView img;
            private TextView content, money1, money2, type;
            private LinearLayout ll_out;
        }

    }

    /**
     * Same row layout, price, type, state and click handling as auctionAdapter, but binds
     * ListVosBean rows and its content line leaves out author and year.
     */
    public class auctionAdapter2 extends BaseAdapter {
        private Context context;
        List<WantAuctionLotListEntity.DataBean.ListVosBean> list = new ArrayList<>();

        public auctionAdapter2(Context context, List<WantAuctionLotListEntity.DataBean.ListVosBean> list) {
            super();
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Null-safe count, needed because getListVos is handed over without a null check.
            return list != null && list.size() > 0 ? list.size() : 0;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate((BaseActivity) context, R.layout.item_wanglot_layout, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.money1 = (TextView) convertView.findViewById(R.id.money1);
                holder.money2 = (TextView) convertView.findViewById(R.id.money2);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.ll_out = (LinearLayout) convertView.findViewById(R.id.ll_out);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // The name is concatenated directly, so Java renders a null name as the text null,
                // e.g. "LOT7 null".
                holder.content.setText("LOT" + list.get(position).getLotNum() + " " + list.get(position).getLotName());
                if (list.get(position).getAssessValue() == 0 && list.get(position).getAssessEndValue() == 0) {
                    holder.money1.setText("估价：  无底价");
                } else {
                    holder.money1.setText("估价：  ¥" + StringUtils.num2thousand(list.get(position).getAssessValue() + "") + "-¥" + StringUtils.num2thousand(list.get(position).getAssessEndValue() + ""));
                }
                holder.money2.setText("当前价：¥" + StringUtils.num2thousand(list.get(position).getCurrentPrice() + ""));
                if (list.get(position).getType() == 1) {
                    holder.type.setText("实时");
                } else {
                    holder.type.setText("代理");
                }
                // As in auctionAdapter, both branches are needed so recycled rows do not keep the
                // overlay of a previous item.
                if (list.get(position).getState() == 2) {
                    holder.ll_out.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_out.setVisibility(View.GONE);
                }
                ImageLoader.getInstance().displayImage(list.get(position).getMinUrl(), holder.img, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                // Rebound on each bind with the current position so a recycled row opens the right
                // lot.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // auctionType 1 opens AuctionDetailActivity2, otherwise
                        // AuctionDetailActivity, with the same "lotid" and "islot" extras.
                        if (list.get(position).getAuctionType() == 1) {
                            intent = new Intent(context, AuctionDetailActivity2.class);
                        } else {
                            intent = new Intent(context, AuctionDetailActivity.class);
                        }
                        intent.putExtra("lotid", list.get(position).getLotId());
                        intent.putExtra("islot", true);
                        context.startActivity(intent);

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }


        private class ViewHolder {
            private ImageView img;
            private TextView content, money1, money2, type;
            private LinearLayout ll_out;
        }

    }
}

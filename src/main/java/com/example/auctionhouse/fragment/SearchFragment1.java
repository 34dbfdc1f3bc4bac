/*
 * Shows auction search results in a pull-to-refresh list, ten per page. The host passes the search
 * text, the three sort flags, the selected sort type and the tag list through setData or setData2.
 * Each of these, a pull and the first layout call getAuctionList, which builds the request map
 * from those fields and hands it to SearchDao. The response is parsed on the UI thread into the
 * shared list field that auctionAdapter reads, replacing it on page 1 and appending to it on later
 * pages, and tapping a row opens AuctionListActivity for that auction.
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

import com.applib.utils.DateUtil;
import com.example.auctionhouse.R;
import com.example.auctionhouse.act.AuctionListActivity;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.dao.SearchDao;
import com.example.auctionhouse.entity.SearchAuctionListEntity;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment1 extends BaseFragment {

    private View rootView;
    private PullToRefreshListView search_pulltorefresh;
    private String searchcontent;
    private auctionAdapter adapter;
    /**
     * Read directly by auctionAdapter. Page 1 makes this field point at the response's list, and
     * later pages add to whichever list it holds.
     */
    private List<SearchAuctionListEntity.DataBean.RecordsBean> list = new ArrayList<>();
    /**
     * The page last requested; a pull-down or setData2 resets it to 1 and a pull-up increments it.
     */
    private int pageNo = 1;
    /**
     * Sort flags for sort types 1, 2 and 3 in that order; only the one matching selecttype is
     * sent.
     */
    private boolean zonghe = true;
    private boolean hot = true;
    private boolean time = true;
    /**
     * Tag ids sent as tagList when the list is not empty. The setters store the caller's list
     * itself, and it must not be null because its size is read on each request.
     */
    private List<Integer> tag = new ArrayList<>();
    /**
     * Chooses the sort flag to send; a value other than 1, 2 or 3 sends none.
     */
    private int selecttype = 1;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.search_fragment_layout1,null);
        init();
        return rootView;
    }

    private void init() {
        search_pulltorefresh = rootView.findViewById(R.id.search_pulltorefresh);
        adapter = new auctionAdapter(getActivity());
        // The adapter is set on the wrapped ListView itself.
        search_pulltorefresh.getListView().setAdapter(adapter);
        search_pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        search_pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getAuctionList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                getAuctionList();
            }
        });
        // The first request uses the defaults: page 1, no search text, sort type 1 and no tags.
        getAuctionList();
    }

    /**
     * Keeps pageNo as it is, so the request asks for the page last requested, and the result is
     * appended if that page is above 1.
     */
    public void setData(String searchcontent, boolean zonghe, boolean hot, boolean time, List<Integer> tag, int selecttype) {
        this.searchcontent = searchcontent;
        this.zonghe = zonghe;
        this.hot = hot;
        this.time = time;
        this.tag = tag;
        this.selecttype = selecttype;
        getAuctionList();
    }

    /**
     * Same as setData, but starts again from page 1, so the result replaces the list.
     */
    public void setData2(String searchcontent, boolean zonghe, boolean hot, boolean time, List<Integer> tag, int selecttype) {
        this.searchcontent = searchcontent;
        this.zonghe = zonghe;
        this.hot = hot;
        this.time = time;
        this.tag = tag;
        this.selecttype = selecttype;
        pageNo = 1;
        getAuctionList();
    }

    private void getAuctionList(){
        Map<String, Object> paramMap = new HashMap<>();
        // The page number is sent as "current", with a fixed page size of 10.
        paramMap.put("current", pageNo);
        paramMap.put("size", 10);
        // Null or empty search text leaves searchStr out of the request.
        if (searchcontent != null && !"".equals(searchcontent)) {
            paramMap.put("searchStr", searchcontent);
        }
        // only the sort flag of the selected sort type is sent
        if (selecttype == 1) {
            paramMap.put("synthesize", zonghe);
        } else  if (selecttype == 2) {
            paramMap.put("hotspotIsHight", hot);
        } else  if (selecttype == 3) {
            paramMap.put("timeIsLate", time);
        }
        if (tag.size() > 0) {
            paramMap.put("tagList", tag);
        }

        SearchDao.getAuctionList(paramMap, new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh indicator is stopped before the response is looked at.
                        search_pulltorefresh.onRefreshComplete();
                        // The result's data is turned back into text and parsed as JSON; a
                        // response with a non-zero code or no data leaves the list untouched.
                        SearchAuctionListEntity auctionListEntity = new Gson().fromJson(rs.getData().toString(), SearchAuctionListEntity.class);
                        if (auctionListEntity.getCode() == 0) {
                            if (auctionListEntity.getData() != null) {
                                // Page 1 replaces the list, while any higher page appends to it.
                                if (pageNo > 1) {
                                    list.addAll(auctionListEntity.getData().getRecords());
                                } else {
                                    list.clear();
                                    // The old list is emptied and the field then points at the
                                    // response's list.
                                    list = auctionListEntity.getData().getRecords();
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(Result rs) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the refresh indicator is stopped; the list is kept as it was.
                        search_pulltorefresh.onRefreshComplete();
                    }
                });
            }
        });
    }

    public class auctionAdapter extends BaseAdapter {

        private Context context;

        public auctionAdapter(Context context) {
            this.context=context;
        }

        private class ViewHolder{
            private ImageView img;
            private TextView title;
            private TextView time;
            private TextView state;
            private TextView auction_type;
        }
        @Override
        public int getCount() {
            // Rows come straight from the fragment's list field, so a replaced list is picked up
            // on the next refresh.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            if(convertView==null){
                // The context must be a BaseActivity for this cast; views are inflated once per
                // row and reused through the tag.
                convertView=View.inflate((BaseActivity) context, R.layout.search_item2, null);
                holder=new ViewHolder();
                holder.img = convertView.findViewById(R.id.img);
                holder.time = convertView.findViewById(R.id.time);
                holder.title = convertView.findViewById(R.id.title);
                holder.state = convertView.findViewById(R.id.state);
                holder.auction_type = convertView.findViewById(R.id.auction_type);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Any failure while binding a row is logged and the row is returned as far as it got
            // filled.
            try {
                holder.title.setText(list.get(position).getAuctionName());
                // Keeps the text before the first space of each time. If there is no space,
                // indexOf gives -1 and substring throws, which the catch below absorbs.
                String startTime = list.get(position).getStartTime().substring(0, list.get(position).getStartTime().indexOf(" "));
                String endTime = list.get(position).getEndTime().substring(0, list.get(position).getEndTime().indexOf(" "));
                // Both parts go through DateUtil.StrToDate and are joined with a hyphen.
                holder.time.setText(DateUtil.StrToDate(startTime)+"-"+DateUtil.StrToDate(endTime));
                ImageLoader.getInstance().displayImage(list.get(position).getMinUrl(), holder.img);
                // Statuses 1, 2 and 3 each set a label; any other value leaves a recycled row's
                // previous text.
                if(list.get(position).getStatus().equals("1")) {
                    holder.state.setText("预展中");
                } else if (list.get(position).getStatus().equals("2")) {
                    holder.state.setText("拍卖中");
                } else if(list.get(position).getStatus().equals("3")) {
                    holder.state.setText("已结束");
                }
                // Auction type 1 gets one label and every other value gets the other.
                if (list.get(position).getAuctionType() == 1) {
                    holder.auction_type.setText("限时拍");
                } else {
                    holder.auction_type.setText("同步拍");
                }

                // Opens AuctionListActivity with the auction's name as the title and its id.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AuctionListActivity.class);
                        intent.putExtra("title", list.get(position).getAuctionName());
                        intent.putExtra("auctionId", list.get(position).getAuctionId());
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of lot search results from SearchDao.getLotList and opens a
 * lot detail screen when a row is tapped. getAuctionList reads the shared criteria fields
 * (searchcontent, selecttype, the sort flags and tag) together with pageNo to build each request.
 * Its UI-thread callback parses the reply with Gson, replaces the list for page 1 or appends for
 * later pages, and then notifies the adapter, which reads the same list field. setData and
 * setData2 let a caller swap in new criteria and send a request; only setData2 resets to page 1.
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
import com.example.auctionhouse.dao.SearchDao;
import com.example.auctionhouse.entity.SearchLotListEntity;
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

public class SearchFragment3 extends BaseFragment {
    private View rootView;
    private PullToRefreshListView search_pulltorefresh;
    /**
     * One-based page index sent as "current". Pull-down sets it to 1 and pull-up increments it,
     * and the success callback checks it when the response arrives.
     */
    private int pageNo = 1;
    private String searchcontent;
    /**
     * Backing data read by the adapter on every call. It is reassigned to the response's records
     * on page 1 and extended on later pages.
     */
    private List<SearchLotListEntity.DataBean.RecordsBean> list = new ArrayList<>();
    private boolean zonghe=true;//综合
    private boolean hot=true;//热度
    private boolean time=true;//时间
    private List<Integer> tag=new ArrayList<>();//标签
    private auctionAdapter adapter;
    /**
     * Selects the single sort key for the request: 1 sends synthesize, 2 sends hotspotIsHight, 3
     * sends timeIsLate, and other values send no sort key.
     */
    private int selecttype=1;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.search_fragment_layout1, null);
        init();
        return rootView;
    }

    /**
     * Wires pull-down to reload page 1 and pull-up to fetch the next page, then sends the first
     * request for page 1.
     */
    private void init() {
        search_pulltorefresh = (PullToRefreshListView) rootView.findViewById(R.id.search_pulltorefresh);
        adapter = new auctionAdapter(getActivity());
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
        getAuctionList();
    }

    /**
     * Each call sends current=pageNo and size=10. searchStr is added only for non-empty text, and
     * tagList only when tag has at least one entry.
     */
    private void getAuctionList() {
        Map<String, Object> map = new HashMap<>();
        map.put("current", pageNo);
        map.put("size", 10);
        if(searchcontent!=null&&!"".equals(searchcontent)){
            map.put("searchStr", searchcontent);
        }
        if(selecttype==1){
            map.put("synthesize", zonghe);
        }else if(selecttype==2){
            map.put("hotspotIsHight", hot);
        }else if(selecttype==3){
            map.put("timeIsLate", time);
        }
        if(tag.size()>0){
            map.put("tagList", tag);
        }
        SearchDao.getLotList(map, new UIHandler() {
            @Override
            public void onError(Result rs) {
                // A null activity means the fragment is no longer attached, so the reply is
                // dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The indicator is stopped on failure too, otherwise the list would stay
                        // in its refreshing state.
                        search_pulltorefresh.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onSuccess(final Result rs) throws Exception {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        search_pulltorefresh.onRefreshComplete();
                        // Parses the string form of rs.getData() on the UI thread.
                        SearchLotListEntity entity = new Gson().fromJson(rs.getData().toString(), SearchLotListEntity.class);
                        if (entity.getCode() == 0) {
                            // Code 0 with no data keeps the current rows; the indicator has
                            // already been stopped.
                            if (entity.getData() == null)
                                return;
                            // Compares against the current pageNo at the time the response
                            // arrives, so page 1 replaces the list.
                            if (pageNo>1) {
                                list.addAll(entity.getData().getRecords());
                            } else {
                                list.clear();
                                // The field now refers to the response's records list, which
                                // getCount and getView read from here on.
                                list = entity.getData().getRecords();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores the criteria and requests with the current pageNo. For example, with pageNo at 2 the
     * reply is appended rather than replacing the list.
     */
    public void setData(String content,boolean zonghe,boolean hot,boolean time,List<Integer> tag,int selecttype){
        this.searchcontent=content;
        this.zonghe=zonghe;
        this.hot=hot;
        this.time=time;
        // Keeps the caller's list reference. It has to be non-null because getAuctionList calls
        // tag.size().
        this.tag=tag;
        this.selecttype=selecttype;
        getAuctionList();
    }

    /**
     * Same as setData, but starts again from page 1 so the reply replaces the list.
     */
    public void setData2(String content,boolean zonghe,boolean hot,boolean time,List<Integer> tag,int selecttype){
        this.searchcontent=content;
        this.zonghe=zonghe;
        this.hot=hot;
        this.time=time;
        this.tag=tag;
        this.selecttype=selecttype;
        pageNo=1;
        getAuctionList();
    }

    public class auctionAdapter extends BaseAdapter {
        private Context context;

        public auctionAdapter(Context context) {
            this.context = context;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // The cast relies on the context being a BaseActivity; init passes getActivity().
                convertView = View.inflate((BaseActivity) context, R.layout.search_item3, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
                holder.money1 = (TextView) convertView.findViewById(R.id.money1);
                holder.money2 = (TextView) convertView.findViewById(R.id.money2);
                holder.lot_num = (TextView) convertView.findViewById(R.id.lot_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                String author = list.get(position).getLotAuthor();
                String year = list.get(position).getCreateYear();
                String name = list.get(position).getLotName();
                // A missing part becomes empty and a present one gets a trailing space. For
                // example, author "A" with no year and name "N" gives the title "A N ".
                author = author == null ? "":(author+" ");
                year = year == null ? "":(year+" ");
                name = name == null ? "":(name+" ");
                holder.txt_title.setText(author+year+name);
                holder.lot_num.setText("LOT " + list.get(position).getLotNum());
                holder.money1.setText(list.get(position).getEvaluateStr());
                holder.money2.setText(list.get(position).getStartPriceStr());
                ImageLoader.getInstance().displayImage(list.get(position).getMinUrl(), holder.img);
                // A new listener is set on each bind because it captures position and the row view
                // may be recycled.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Auction type 1 opens AuctionDetailActivity2 and any other type opens
                        // AuctionDetailActivity. Both receive only the lot id, under "lotid".
                        if(list.get(position).getAuctionType()==1){
                            intent = new Intent(context, AuctionDetailActivity2.class);
                        }else{
                            intent = new Intent(getContext(), AuctionDetailActivity.class);
                        }
                        intent.putExtra("lotid", list.get(position).getLotId());
                        getContext().startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // A binding failure is printed, and the possibly half-filled row is still
                // returned.
                e.printStackTrace();
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView img;
            private TextView txt_title;
            private TextView money1;
            private TextView money2;
            private TextView lot_num;
        }
    }
}

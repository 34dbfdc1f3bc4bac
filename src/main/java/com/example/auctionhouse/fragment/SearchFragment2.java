/*
 * Shows a paged, pull-to-refresh list of search results from SearchDao.getSpeicList and opens a
 * detail screen when a row is tapped. getAuctionList builds each request from the shared fields
 * searchcontent, selecttype, the three sort flags, tag and pageNo, with a fixed page size of 10.
 * Its callback moves to the UI thread, parses the JSON with Gson, and either replaces or extends
 * list. The inner adapter reads that same list field on every call, so notifyDataSetChanged after
 * each change is what keeps the rows in step with it. Callers change the query with setData or
 * setData2, which store the criteria and then send a request.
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
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.act.SpecDetailActivity;
import com.example.auctionhouse.act.SpecDetailActivity2;
import com.example.auctionhouse.dao.SearchDao;
import com.example.auctionhouse.entity.SearchSpeicListEntity;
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

public class SearchFragment2 extends BaseFragment {
    private View rootView;
    private PullToRefreshListView search_pulltorefresh;
    /**
     * One-based page index sent as "current". Pull-down resets it to 1 and pull-up increments it
     * before each request, and the success callback reads it to choose between replacing and
     * appending.
     */
    private int pageNo = 1;
    private String searchcontent;
    /**
     * Backing data for the adapter. The field is reassigned on a page-1 response, so the adapter
     * has to keep reading this field rather than hold its own reference.
     */
    private List<SearchSpeicListEntity.DataBean.RecordsBean> list = new ArrayList<>();
    private boolean zonghe=true;//综合
    private boolean hot=true;//热度
    private boolean time=true;//时间
    private List<Integer> tag=new ArrayList<>();//标签
    private auctionAdapter adapter;
    /**
     * Chooses which single sort flag goes into the request: 1 sends synthesize, 2 sends
     * hotspotIsHight, 3 sends timeIsLate, and any other value sends none.
     */
    private int selecttype=1;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.search_fragment_layout1, null);
        init();
        return rootView;
    }

    private void init() {
        search_pulltorefresh = (PullToRefreshListView) rootView.findViewById(R.id.search_pulltorefresh);
        adapter = new auctionAdapter(getActivity());
        search_pulltorefresh.getListView().setAdapter(adapter);
        // BOTH enables the pull-down and pull-up gestures, which are routed to the two callbacks
        // of the OnRefreshListener2 below.
        search_pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        search_pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getAuctionList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances to the next page. For example, after two pull-ups pageNo is 3, and that
                // response is appended after the rows already shown.
                pageNo++;
                getAuctionList();
            }
        });
        // The first request asks for page 1, so its response replaces the list.
        getAuctionList();
    }

    /**
     * Stores new criteria and requests again without touching pageNo. If pageNo is still 3 the
     * response is appended, and if it is 1 the response replaces the list. setData2 is the variant
     * that resets to page 1 first.
     */
    public void setData(String content,boolean zonghe,boolean hot,boolean time,List<Integer> tag,int selecttype){
        this.searchcontent=content;
        this.zonghe=zonghe;
        this.hot=hot;
        this.time=time;
        // Keeps the caller's list reference. getAuctionList calls tag.size(), so the value must
        // not be null.
        this.tag=tag;
        this.selecttype=selecttype;
        getAuctionList();
    }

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

    /**
     * Builds the query map and sends it. searchStr is added only for non-empty text and tagList
     * only when tag has entries, so otherwise those keys are left out entirely.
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
        SearchDao.getSpeicList(map, new UIHandler() {
            @Override
            public void onError(Result rs) {
                // The callback can arrive after the fragment has lost its activity, when
                // getActivity() returns null, and then nothing is updated.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Even on error the refresh indicator has to be stopped, or the list stays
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
                        // Parsing runs on the UI thread from the string form of rs.getData().
                        SearchSpeicListEntity entity = new Gson().fromJson(rs.getData().toString(), SearchSpeicListEntity.class);
                        if (entity.getCode() == 0) {
                            // A response with code 0 but no data leaves the list unchanged,
                            // although the indicator was already stopped above.
                            if (entity.getData() == null)
                                return;
                            if (pageNo>1) {
                                list.addAll(entity.getData().getRecords());
                            } else {
                                list.clear();
                                // On page 1 the field now points at the response's records list
                                // instead of the old one.
                                list = entity.getData().getRecords();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    public class auctionAdapter extends BaseAdapter {
        private Context context;

        public auctionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the fragment's list field on each call, so it sees the reassignment made in
            // the success callback.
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
                // The cast relies on the adapter having been built with a BaseActivity context;
                // init passes getActivity().
                convertView = View.inflate((BaseActivity) context, R.layout.search_item2, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.auction_type = (TextView) convertView.findViewById(R.id.auction_type);
                holder.state = (TextView) convertView.findViewById(R.id.state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Any exception while binding, such as a null status, is printed, and the row is
            // returned only partly filled.
            try {
                holder.title.setText(list.get(position).getSpecName());
                holder.time.setText(list.get(position).getStartTime() + "-" + list.get(position).getEndTime());
                ImageLoader.getInstance().displayImage(list.get(position).getMinUrl(), holder.img);
                if(list.get(position).getAuctionType()==1){
                    holder.auction_type.setText("限时拍");
                }else{
                    holder.auction_type.setText("同步拍");
                }
                // Only status codes "1", "2" and "3" set a label. Any other value keeps whatever a
                // recycled row showed before.
                if(list.get(position).getStatus().equals("1")){
                    holder.state.setText("预展中");
                }else if(list.get(position).getStatus().equals("2")){
                    holder.state.setText("拍卖中");
                }else if(list.get(position).getStatus().equals("3")){
                    holder.state.setText("已结束");
                }
                // The listener captures position, so it is replaced on every bind to point at the
                // row now shown.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Auction type 1 opens SpecDetailActivity2 with specNum as returned. Other
                        // types open SpecDetailActivity with specNum turned into a String, so the
                        // type of that extra differs between the two screens.
                        if(list.get(position).getAuctionType()==1){
                            Intent intent = new Intent(getActivity(), SpecDetailActivity2.class);
                            intent.putExtra("id", list.get(position).getSpecId());
                            intent.putExtra("specId", list.get(position).getSpecId());
                            intent.putExtra("specNum", list.get(position).getSpecNum());
                            intent.putExtra("auctionId", list.get(position).getAuctionId());
                            intent.putExtra("title", list.get(position).getSpecName());
                            getActivity().startActivity(intent);
                        }else{
                            Intent intent = new Intent(context, SpecDetailActivity.class);
                            intent.putExtra("id", list.get(position).getSpecId());
                            intent.putExtra("specId", list.get(position).getSpecId());
                            intent.putExtra("specNum", list.get(position).getSpecNum() + "");
                            intent.putExtra("auctionId", list.get(position).getAuctionId());
                            intent.putExtra("title", list.get(position).getSpecName());
                            startActivity(intent);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView img;
            private TextView time;
            private TextView title;
            private TextView auction_type;
            private TextView state;
        }
    }
}

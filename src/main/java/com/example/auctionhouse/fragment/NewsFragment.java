/*
 * Shows a paged, pull-to-refresh list of articles. init attaches the adapter and refresh listener
 * and loads page 1. Pulling down resets pageNo to 1 and pulling up increments it, and both then
 * call getArticleList. A successful response replaces the shared list for page 1 or appends to it
 * for later pages. The adapter reads that list directly. Tapping a row opens TextWebViewActivity
 * with either the article's link or its text.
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
import com.example.auctionhouse.act.TextWebViewActivity;
import com.example.auctionhouse.dao.HomeDao;
import com.example.auctionhouse.entity.ArticleListEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment {
    private PullToRefreshListView pulltorefresh;
    private View rootView;
    /**
     * Reads the fragment's list field directly rather than holding its own copy.
     */
    private auctionAdapter adapter;
    /**
     * The page last requested; a pull-up then increments it.
     */
    private int pageNo = 1;
    /**
     * On page 1 this field is pointed at the response's record list rather than refilled, so every
     * reader has to go through the field.
     */
    private List<ArticleListEntity.DataBean.RecordsBean> list = new ArrayList<>();

    @Override
    protected View getContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.news_fragment_layout, null);
        init();
        return rootView;
    }

    private void init() {
        pulltorefresh = rootView.findViewById(R.id.pulltorefresh);
        adapter = new auctionAdapter(getActivity());
        pulltorefresh.getListView().setAdapter(adapter);
        // BOTH turns on pull-down refresh and pull-up paging together.
        pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getArticleList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                getArticleList();
            }
        });
        getArticleList();
    }

    private void getArticleList() {
        // Requests the page currently held in pageNo. On error only the refresh indicator is
        // stopped, and the list is left unchanged.
        HomeDao.getArticleList( pageNo, new UIHandler<String>() {
            @Override
            public void onError(Result<String> result) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pulltorefresh.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onSuccess(Result<String> rs) throws Exception {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh indicator is stopped before parsing, so it ends whatever the
                        // response holds.
                        pulltorefresh.onRefreshComplete();
                        ArticleListEntity entity = new Gson().fromJson(rs.getData().toString(), ArticleListEntity.class);
                        // A response without data or records leaves the list and the displayed
                        // rows untouched.
                        if (entity.getData() != null && entity.getData().getRecords() != null) {
                            // Page 1 replaces the rows, and later pages append. For example, 10
                            // rows plus a second page of 10 gives 20.
                            if (pageNo == 1) {
                                list.clear();
                                list = entity.getData().getRecords();
                            } else {
                                list.addAll(entity.getData().getRecords());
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
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Recycled rows reuse the ViewHolder from the tag, and only new rows are inflated and
            // looked up.
            ViewHolder holder;
            if (view == null) {
                view = View.inflate((BaseActivity) context, R.layout.item_hot_dynamic, null);
                holder = new ViewHolder();
                holder.img = view.findViewById(R.id.img);
                holder.txt_time = view.findViewById(R.id.txt_time);
                holder.txt_title = view.findViewById(R.id.txt_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.txt_title.setText(list.get(i).getInfoTitle());
            holder.txt_time.setText(list.get(i).getInfoTime());
            // Shows the gray placeholder until the article image loads.
            ImageLoader.getInstance().displayImage(list.get(i).getInfoPicUrl(),holder.img,ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
            // The listener is bound again on each call so it uses this row's current position i.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,TextWebViewActivity.class);
                    intent.putExtra("title",list.get(i).getInfoTitle());
                    // Type 1 passes the link URL with isurl set to true. Any other type passes the
                    // article text without that flag.
                    if(list.get(i).getInfoShowType() == 1){//外链
                        intent.putExtra("info_Text",list.get(i).getInfoLinkUrl());
                        intent.putExtra("isurl",true);
                    }else{
                        intent.putExtra("info_Text",list.get(i).getInfoText());
                    }
                    intent.putExtra("id",list.get(i).getInfoId());
                    context.startActivity(intent);
                }
            });

            return view;
        }

        private class ViewHolder {
            private TextView txt_time;
            private TextView txt_title;
            private ImageView img;
        }
    }
}

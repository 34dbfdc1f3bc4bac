/*
 * Shows paged news articles in a PullToRefreshListView whose BaseAdapter reads a shared list.
 * pageNo is the only paging state. The refresh listener resets or advances it, getNewsList sends
 * it as current with size 10, and on success the reply's records either replace the list (page 1)
 * or are appended to it. Every reply stops the refresh indicator on the UI thread. A tap on a row
 * opens TextWebViewActivity with either the article body or its link.
 */
package com.example.auctionhouse.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.dao.SearchDao;
import com.example.auctionhouse.entity.ArticleListEntity;
import com.example.auctionhouse.utils.ImageUtil;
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

/**
 * All news articles, 10 a page (SearchDao.getNewsist). Pulling down reloads page 1, pulling up
 * appends the next page; a row opens the article like the home page's news rows.
 */
public class ArticleListActivity extends BaseActivity {
    private PullToRefreshListView pulltorefresh;
    /**
     * The page to request next, starting at 1. A pull-down resets it to 1 and a pull-up raises it
     * by one.
     */
    private int pageNo = 1;
    /**
     * On page 1 the whole reference is replaced with the reply's records; later pages append to
     * that list object.
     */
    private List<ArticleListEntity.DataBean.RecordsBean> list = new ArrayList<>();
    private ArticleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_list_layout);
        init();
    }

    private void init() {
        setTitle(this, "拍卖资讯");
        pulltorefresh = (PullToRefreshListView) findViewById(R.id.pulltorefresh);
        adapter = new ArticleAdapter();
        pulltorefresh.getListView().setAdapter(adapter);
        // BOTH enables both gestures: pulling down reloads and pulling up loads more.
        pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getNewsList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo moves forward before the request is sent, and the onError path leaves it
                // where it is.
                pageNo++;
                getNewsList();
            }
        });
        getNewsList();
    }

    private void getNewsList() {
        Map<String, Object> map = new HashMap<>();
        // With size 10, page 3 asks the server for the third block of 10 articles.
        map.put("current", pageNo);
        map.put("size", 10);
        SearchDao.getNewsist(map, new UIHandler() {
            @Override
            public void onError(Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The pull gesture must be ended even when the request fails, or the list
                        // stays in its refreshing state.
                        pulltorefresh.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onSuccess(final Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pulltorefresh.onRefreshComplete();
                        try {
                            // Parsing runs on the UI thread. A failure is only logged, and the
                            // list and adapter are left untouched.
                            ArticleListEntity entity = new Gson().fromJson(rs.getData().toString(), ArticleListEntity.class);
                            // A reply without data or records changes nothing; the adapter is not
                            // notified.
                            if (entity.getData() != null && entity.getData().getRecords() != null) {
                                if (pageNo == 1) {
                                    // The list shown is replaced rather than cleared, so rows from
                                    // later pages are dropped on a pull-down.
                                    list = entity.getData().getRecords();
                                } else {
                                    // Appending an empty page leaves the list as it was, though
                                    // the adapter is still notified.
                                    list.addAll(entity.getData().getRecords());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private class ArticleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // View-holder pattern: the child views are found once per inflated row and stored in
            // its tag, then reused on later binds.
            if (view == null) {
                view = View.inflate(ArticleListActivity.this, R.layout.item_hot_dynamic, null);
                holder = new ViewHolder();
                holder.img = view.findViewById(R.id.img);
                holder.txt_time = view.findViewById(R.id.txt_time);
                holder.txt_title = view.findViewById(R.id.txt_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final ArticleListEntity.DataBean.RecordsBean bean = list.get(i);
            holder.txt_title.setText(bean.getInfoTitle());
            holder.txt_time.setText(bean.getInfoTime());
            // Each bind hands ImageLoader the current URL for this ImageView, so a recycled row
            // shows the new article's picture and not the old one.
            ImageLoader.getInstance().displayImage(bean.getInfoPicUrl(), holder.img, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same extras as the news tab: show type 1 is an outside link.
                    Intent intent = new Intent(ArticleListActivity.this, TextWebViewActivity.class);
                    intent.putExtra("title", bean.getInfoTitle());
                    // isurl is only put for links. Other show types pass the article body as
                    // info_Text and leave isurl unset.
                    if (bean.getInfoShowType() == 1) {
                        intent.putExtra("info_Text", bean.getInfoLinkUrl());
                        intent.putExtra("isurl", true);
                    } else {
                        intent.putExtra("info_Text", bean.getInfoText());
                    }
                    intent.putExtra("id", bean.getInfoId());
                    startActivity(intent);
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

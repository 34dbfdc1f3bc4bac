/*
 * Shows a grid of focus items inside a pull-to-refresh scroll view, loaded through
 * PayDao.getFocusList. Building the view runs init, which wires the refresh gesture and starts the
 * first load, and each later pull calls getFocusList again. A successful reply with records
 * replaces the grid's adapter. Tapping a cell opens WebViewActivity with the item's file URL and
 * catalog name.
 */
package com.example.auctionhouse.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.act.WebViewActivity;
import com.example.auctionhouse.dao.PayDao;
import com.example.auctionhouse.entity.FocusEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.HomeGridView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class FocusFragment extends BaseFragment {

    private PullToRefreshScrollView scrollView;
    private HomeGridView gridview;
    private int pageNo;
    private View rootView;
    private PullToRefreshListView pulltorefresh;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflated before init, which finds the grid and the scroll view inside rootView.
        rootView = inflater.inflate(R.layout.focus_fragment_layout, null);
        init();
        return rootView;
    }

    private void init() {
        gridview = (HomeGridView) rootView.findViewById(R.id.gridview);
        scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.scrollView);
        // The scroll view reports a single refresh callback, and each pull repeats the full
        // request.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getFocusList();
            }
        });
        // Starts the first load as soon as the view is built, without waiting for a pull.
        getFocusList();
    }


    private void getFocusList(){
        PayDao.getFocusList(new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                // A reply that arrives after the fragment has left its activity is dropped, since
                // there is no activity to post to the UI thread.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.onRefreshComplete();
                        // As on the favorites screen, malformed data is only logged and the grid
                        // keeps its previous adapter.
                        try {
                            FocusEntity entity = new Gson().fromJson(rs.getData().toString(), FocusEntity.class);
                            // Both the data wrapper and its records list must be present;
                            // otherwise the grid keeps whatever adapter it had.
                            if (entity.getData() != null && entity.getData().getRecords() != null){
                                // getContext() supplies the host context, which getView later
                                // casts to BaseActivity.
                                gridview.setAdapter(new auctionAdapter(getContext(),entity.getData().getRecords()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
                        // On failure only the refresh indicator is stopped, and the grid keeps its
                        // previous content.
                        scrollView.onRefreshComplete();
                    }
                });
            }
        });
    }


    /**
     * Adapts the records list to the grid, one cell per record, with the position used as the item
     * id.
     */
    public class auctionAdapter extends BaseAdapter {
        private Context context;
        List<FocusEntity.DataBean.RecordsBean> list  = new ArrayList<>();
        public auctionAdapter(Context context, List<FocusEntity.DataBean.RecordsBean> records){
            this.context = context;
            this.list = records;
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
            ViewHolder holder;
            if(convertView==null){
                // The cast requires the context to be a BaseActivity. It runs outside the try, so
                // a different host fails here instead of being logged.
                convertView = View.inflate((BaseActivity) context, R.layout.item_hot_focus,null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                // Tagging the cell with its holder lets recycled cells skip the view lookups.
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.title.setText(list.get(position).getCatalogName());
                holder.content.setText(list.get(position).getSpecName());
                // The image comes from the record's hpicUrls value, with the gray drawable as the
                // placeholder.
                ImageLoader.getInstance().displayImage(list.get(position).getHpicUrls(), holder.imageView, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                // The listener is re-attached on each bind, so a recycled cell opens the record at
                // its current position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", list.get(position).getFileUrl());
                        intent.putExtra("title",list.get(position).getCatalogName());
                        // The adapter is an inner class, so this call resolves to the fragment's
                        // startActivity.
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView imageView;//图片
            private TextView time;
            private TextView title;//标题
            private TextView content;//内容
        }
    }
}

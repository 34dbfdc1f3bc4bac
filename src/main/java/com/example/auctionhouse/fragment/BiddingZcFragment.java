/*
 * Lists the sessions the user has bid in, inside a pull-to-refresh scroll view. getContentView
 * inflates the layout and calls init, which wires the pull gesture to getlist and loads once right
 * away. getlist requests FavoriteDao.wantauctionspec, then on the UI thread stops the refresh
 * indicator, parses the JSON with Gson and installs a fresh auctionAdapter. Tapping a row opens a
 * session detail screen chosen by auction type, passing the session's ids and name.
 */
package com.example.auctionhouse.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.act.SpecDetailActivity;
import com.example.auctionhouse.act.SpecDetailActivity2;
import com.example.auctionhouse.dao.FavoriteDao;
import com.example.auctionhouse.entity.WantAuctionSpecListEntity;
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
import java.util.Timer;

/**
 * 专场记录
 */
public class BiddingZcFragment extends BaseFragment {
    private PullToRefreshMyScrollView scrollView;
    private HomeListView homeListView1;

    private View rootView;
    @Override
    protected View getContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(
                R.layout.bidding_zz_layout, null);
     // Must follow the inflate call, because init looks up every view through rootView and
     // triggers the first load.
     init();
        return rootView;
    }

    private void init() {
        scrollView = (PullToRefreshMyScrollView)rootView.findViewById(R.id.scrollView);
        homeListView1 = (HomeListView) rootView.findViewById(R.id.listview1);
        // Each pull reloads the full list; no paging state is kept.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                getlist();
            }
        });
        getlist();
    }

    private void getlist(){
        FavoriteDao.wantauctionspec(new UIHandler() {
            @Override
            public void onError(Result rs) {
                // Skips the UI update when the fragment is no longer attached and getActivity()
                // returns null.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error the current list stays; only the pull indicator is stopped.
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
                        // Stopped before parsing so that a parse exception caught below still ends
                        // the refresh.
                        scrollView.onRefreshComplete();
                        try {
                            WantAuctionSpecListEntity entity = new Gson().fromJson(rs.getData().toString(), WantAuctionSpecListEntity.class);
                            // With null data the previous adapter stays in place; this screen has
                            // no empty-state view to switch to.
                            if (entity.getData() != null) {
                                // A new adapter per response replaces the rows instead of
                                // appending, so repeated pulls never duplicate sessions.
                                homeListView1.setAdapter(new auctionAdapter(getActivity(), entity.getData()));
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
     * Binds WantAuctionSpecListEntity.DataBean rows into item_wangspec_layout; it stores the
     * caller's list reference without copying.
     */
    public class auctionAdapter extends BaseAdapter{
        private Context context;
          List<WantAuctionSpecListEntity.DataBean> list = new ArrayList<>();
        public auctionAdapter(Context context,  List<WantAuctionSpecListEntity.DataBean> list) {
            super();
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Calls size() directly; getlist only constructs this adapter after checking that the
            // data is not null.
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
                // The context is the fragment's activity and is cast, so it must be a
                // BaseActivity.
                convertView = View.inflate((BaseActivity) context,
                        R.layout.item_wangspec_layout, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Only the session name and image are filled in each row.
                holder.content.setText(list.get(position).getSpecName());

                // getHfileIds is passed to the image loader as the image address, with a gray
                // placeholder while it loads.
                ImageLoader.getInstance().displayImage(list.get(position).getHfileIds(), holder.img, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                // Set again on each bind with the final position so a recycled row opens the
                // session it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // auctionType 1 opens SpecDetailActivity2, any other value
                        // SpecDetailActivity.
                        if (list.get(position).getAuctionType() ==1) {
                            intent = new Intent(context, SpecDetailActivity2.class);
                        }else{
                            intent = new Intent(context, SpecDetailActivity.class);
                        }
                        // The spec id is sent three times: as "id", as "specId" and, converted to
                        // a string, as "specNum", together with the auction id and the name as
                        // "title".
                        intent.putExtra("id", list.get(position).getSpecId());
                        intent.putExtra("specId", list.get(position).getSpecId());
                        intent.putExtra("specNum", list.get(position).getSpecId()+"");
                        intent.putExtra("auctionId", list.get(position).getAuctionId());
                        intent.putExtra("title",list.get(position).getSpecName());
                        context.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // A binding failure is printed and the row is still returned, so the rest of the
                // list draws.
                e.printStackTrace();
            }
            return convertView;
        }


        /**
         * Caches the row's views so recycled rows skip the view lookups.
         */
        private class ViewHolder {
            private ImageView img;
            private TextView content,time;
            private Timer timer;
            private long mDay = 0 ;
            private long mHour = 0 ;
            private long mMin = 0 ;
            private long mSecond = 0;
        }


    }
    /**
     * Pads a number to at least two digits: 7 becomes "07", 15 stays "15".
     */
    private  String getTv(long t){
        if(t>=10){
           return t+"";
        }else{
            return "0"+t;
        }
    }
}

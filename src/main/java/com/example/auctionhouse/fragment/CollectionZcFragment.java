/*
 * Shows the user's favorited lots in a pull-to-refresh list that can be pulled from both ends.
 * Building the view runs init, which wires both pull gestures and starts the first load. Every
 * load goes through getlist, and each successful reply builds a fresh auctionAdapter over the
 * returned records and sets it on the list. Each row shows a name, a like count, an end time and
 * an image. Tapping a row opens one of two detail screens, chosen by the record's auction type,
 * and passes the record's ids as extras.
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
import com.example.auctionhouse.dao.FavoriteDao;
import com.example.auctionhouse.entity.FavSpecEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CollectionZcFragment extends BaseFragment {
    private PullToRefreshListView pulltorefresh;
    private int pageNo;
    private View rootView;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // init must run after this assignment, because it looks up the list inside rootView.
        rootView = inflater.inflate(R.layout.news_fragment_layout,null);
        init();
        return rootView;
    }

    private void init() {
        pulltorefresh = (PullToRefreshListView) rootView.findViewById(R.id.pulltorefresh);
        // BOTH makes the list fire the pull-down and the pull-up callbacks below. Either one ends
        // in getlist, whose callbacks stop the indicator.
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
        // Starts the first load as soon as the view is built, so the list fills without the user
        // pulling.
        getlist();
    }


    /**
     * Loads favorites and swaps in a new adapter on success. Both callbacks post to the UI thread
     * through getActivity(); a reply that comes after the fragment is detached is dropped.
     */
    private void getlist() {
        FavoriteDao.getFavoriteSpeic(new UIHandler() {
            @Override
            public void onError(final Result rs) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the refresh indicator on failure as well; the list keeps its
                        // previous adapter.
                        pulltorefresh.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onSuccess(final Result rs) throws Exception {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pulltorefresh.onRefreshComplete();
                        try {
                            // Any failure here, such as null data or JSON that does not match
                            // FavSpecEntity, is caught below and only logged, so the list keeps
                            // its previous adapter.
                            FavSpecEntity entity = new Gson().fromJson(rs.getData().toString(), FavSpecEntity.class);
                            // A reply without a data list leaves the current rows in place,
                            // because getCount would fail on a null list.
                            if (entity.getData() != null){
                                pulltorefresh.getListView().setAdapter(new auctionAdapter(getActivity(),entity.getData()));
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
     * Binds a fixed list of favorite records to rows, one row per record. getlist checks the list
     * for null before building the adapter, and getItemId is simply the row position.
     */
    public class auctionAdapter extends BaseAdapter {
        private Context context;
        List<FavSpecEntity.DataBean> list  = new ArrayList<>();
        public auctionAdapter(Context context,List<FavSpecEntity.DataBean> list){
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
            ViewHolder holder;
            if(convertView==null){
                // The context is cast to BaseActivity outside the try, so the adapter needs a host
                // of that type; getlist passes getActivity().
                convertView = View.inflate((BaseActivity) context, R.layout.item_collection_layout,null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                holder.like = (TextView) convertView.findViewById(R.id.like);
                holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                // Storing the holder on the row lets a recycled convertView skip the findViewById
                // lookups.
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.title.setText(list.get(position).getSpecName());
                // Builds the like label by appending a fixed suffix to the count; for example, a
                // favNum of 5 gives "5人喜欢".
                holder.like.setText(list.get(position).getFavNum()+"人喜欢");
                holder.txt_time.setText("开始结拍："+list.get(position).getEndTime());
                // Loads the record's hfileIds image asynchronously, with the gray drawable as the
                // placeholder.
                ImageLoader.getInstance().displayImage(list.get(position).getHfileIds(), holder.img, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                // The listener is set on every bind, not only on inflate, so a recycled row opens
                // the record now at this position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent  = null;
                        // An auctionType of 1 opens SpecDetailActivity2; any other value,
                        // including 0, opens SpecDetailActivity.
                        if (list.get(position).getAuctionType() == 1){
                             intent = new Intent(context, SpecDetailActivity2.class);
                        }else {
                             intent = new Intent(context, SpecDetailActivity.class);
                        }
                        intent.putExtra("id",list.get(position).getSpecId());
                        intent.putExtra("specId",list.get(position).getSpecId());
                        // The same specId is sent under "id" and "specId", and again as text under
                        // "specNum"; for example, 42 becomes "42".
                        intent.putExtra("specNum",list.get(position).getSpecId()+"");
                        intent.putExtra("auctionId",list.get(position).getAuctionId());
                        intent.putExtra("title",list.get(position).getSpecName());
                        context.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView img;//图片
            private TextView title;//标题
            private TextView content;//内容
            private TextView money;
            private TextView like;
            private TextView txt_time;
        }
    }
}

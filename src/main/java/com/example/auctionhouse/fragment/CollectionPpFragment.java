/*
 * Shows the user's favorited lots in a pull-to-refresh list that reacts to both pull directions.
 * init sets Mode.BOTH, maps pull-down to pageNo = 1 and pull-up to pageNo + 1, and both then call
 * getlist, which also runs once at start. getlist asks FavoriteDao.getFavoriteLot for the lots,
 * then on the UI thread ends the refresh, parses the JSON with Gson and sets a new auctionAdapter
 * holding only that response. Tapping a row opens a lot detail screen chosen by auction type.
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
import com.example.auctionhouse.entity.FavLotEntity;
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
 * 拍品收藏
 */
public class CollectionPpFragment extends BaseFragment {
    private PullToRefreshListView pulltorefresh;
    /**
     * Starts at Java's default 0; pull-down resets it to 1 and each pull-up adds 1, e.g. from the
     * start: up gives 1, up gives 2, down gives 1 again.
     */
    private int pageNo;
    private View rootView;
    @Override
    protected View getContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(
                R.layout.news_fragment_layout, null);
     // init needs rootView assigned first, since its view lookup goes through it, and it starts
     // the first load.
     init();
        return rootView;
    }

    private void init() {
        pulltorefresh = (PullToRefreshListView) rootView.findViewById(R.id.pulltorefresh);
        // BOTH lets the list react to a pull at the top and at the bottom, each with its own
        // callback below.
        pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {//下拉加载 是从第一页开始的
                pageNo=1;
                getlist();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {//上啦加载从第二页开始
                pageNo++;
                getlist();
            }
        });
        // First load, made while pageNo still holds its initial 0.
        getlist();
    }

    private void getlist(){
        FavoriteDao.getFavoriteLot(new UIHandler() {
            @Override
            public void onError(Result rs) {
                // Drops the update when the fragment has lost its activity, since getActivity() is
                // then null.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error only the indicator is stopped, leaving the current rows in
                        // place.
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
                        // Runs before parsing so the refresh ends even when parsing throws into
                        // the catch below.
                        pulltorefresh.onRefreshComplete();
                        try {
                            FavLotEntity entity = new Gson().fromJson(rs.getData().toString(), FavLotEntity.class);
                            if (entity.getData() != null) {
                                // Each response replaces the adapter, so the list shows only the
                                // latest response; null data keeps the previous list.
                                pulltorefresh.getListView().setAdapter(new auctionAdapter(getActivity(), entity.getData()));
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
     * Binds FavLotEntity.DataBean rows into item_collection_layout2 and stores the caller's list
     * reference without copying.
     */
    public class auctionAdapter extends BaseAdapter{
        private Context context;
         List<FavLotEntity.DataBean> list = new ArrayList<>();

        public auctionAdapter(Context context,  List<FavLotEntity.DataBean> list) {
            super();
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Calls size() directly; getlist only builds this adapter after checking that the data
            // is not null.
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
                // Casting the activity context means the host activity must be a BaseActivity.
                convertView = View.inflate((BaseActivity) context,
                        R.layout.item_collection_layout2, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.money= (TextView) convertView.findViewById(R.id.money);
                holder.like= (TextView) convertView.findViewById(R.id.like);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
           try{
               String lotAuthor=list.get(position).getLotAuthor();
               String createYear=list.get(position).getCreateYear();
               String lotName=list.get(position).getLotName();
               // Null parts become empty but both separating spaces stay, e.g. author null, year
               // "1990", name "Vase" gives " 1990 Vase".
               lotAuthor=lotAuthor==null?"":lotAuthor;
               createYear=createYear==null?"":createYear;
               lotName=lotName==null?"":lotName;
               holder.title.setText(lotAuthor+" "+createYear+" "+lotName);
               // Here the lot number is placed after "LOT" and a space, e.g. "LOT 12".
               holder.content.setText("LOT"+" "+list.get(position).getLotNum());
               // The start price goes through StringUtils.num2thousand as a string, and the like
               // count is followed by the 人喜欢 suffix.
               holder.money.setText("起拍价¥"+StringUtils.num2thousand(list.get(position).getStartPrice()+""));
               holder.like.setText(list.get(position).getFavNum()+"人喜欢");
               // getHpicUrls is handed to the image loader as the image address, with a gray
               // placeholder.
               ImageLoader.getInstance().displayImage(list.get(position).getHpicUrls(), holder.img, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
               // Set again on every bind with the final position so a recycled row opens the lot
               // it now shows.
               convertView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Intent intent;
                       // auctionType 1 opens AuctionDetailActivity2, any other value
                       // AuctionDetailActivity; both get "lotid" and "islot" set to true.
                       if (list.get(position).getAuctionType() ==1) {
                           intent = new Intent(context, AuctionDetailActivity2.class);
                       }else{
                           intent = new Intent(context, AuctionDetailActivity.class);
                       }
                       intent.putExtra("lotid", list.get(position).getLotId());
                       intent.putExtra("islot", true);
                       context.startActivity(intent);

                   }
               });
           }catch (Exception e){
               // A row that fails to bind is logged and still returned, so the list keeps drawing.
               e.printStackTrace();
           }
            return convertView;
        }


        /**
         * Holds the row's child views so getView can refill a recycled row without looking them up
         * again.
         */
        private class ViewHolder {
            private ImageView img;
            private TextView title,content,money,like;

        }


    }
}

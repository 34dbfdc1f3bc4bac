/*
 * Shows the lots from a HomeEntity's lot list as a horizontal RecyclerView. Each card gets an
 * image and a caption assembled from lot number, author, year and name, and tapping it opens one
 * of two detail screens depending on the lot's auction type.
 */
package com.example.auctionhouse.view.layout;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.AuctionDetailActivity;
import com.example.auctionhouse.act.AuctionDetailActivity2;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.entity.HomeEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeHotAuctionLayout extends LinearLayout {
    private Context mcontext;
    private RecyclerView recyclerview;
    private View view;
    /**
     * Stays null when the entity has no data or no lot list; the adapter then shows no items.
     */
    private List<HomeEntity.DataBean.LotListBean> bean;
    public HomeHotAuctionLayout(Context context, HomeEntity homeEntity) {
        super(context);
        if(homeEntity.getData()!=null&&homeEntity.getData().getLotList()!=null){
            this.bean=homeEntity.getData().getLotList();
        }
        // init runs after bean is set, so the adapter it installs already sees the lot list.
        init(context);
    }
    private void init(Context context) {
        mcontext = context;
        view = LayoutInflater.from(mcontext).inflate(R.layout.home_hot_auction_layout, this);
        recyclerview = view.findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mcontext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setAdapter(new InnerAdapter());
    }

    public static class Holder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView txt_name;
        /**
         * Root item view, kept so the whole card can take the click listener.
         */
        private View view;

        public Holder(@NonNull View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            this.view = view;
        }
    }

    public class InnerAdapter extends RecyclerView.Adapter<Holder> {
        @Override
        public int getItemCount() {
            return bean != null ? bean.size() : 0;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Requires a BaseActivity context, else the cast throws; the item is inflated without
            // a parent, so the RecyclerView supplies default layout params.
            View view = View.inflate((BaseActivity) mcontext, R.layout.item_hot_auction, null);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            try {
                ImageLoader.getInstance().displayImage(bean.get(position).getVpicUrls(), holder.img, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                String author = bean.get(position).getLotAuthor() ;
                String year= bean.get(position).getCreateYear() ;
                String lotName=bean.get(position).getLotName();
                // Each missing caption part becomes empty and each present one gets a trailing
                // space, so nulls leave no double gaps; for example lot 12, author A, no year and
                // name B gives LOT 12 A B with a trailing space.
                if (author==null){
                    author="";
                }else {
                    author=author+" ";
                }
                if (year==null){
                    year="";
                }else {
                    year=year+" ";
                }

                if (lotName==null){
                    lotName="";
                }else {
                    lotName=lotName+" ";
                }
                holder.txt_name.setText("LOT " + bean.get(position).getLotNum() + " " + author+year+lotName);
                holder.view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Auction type 1 opens AuctionDetailActivity2 and every other type opens
                        // AuctionDetailActivity; both receive only the lot id under lotid.
                        if (bean.get(position).getAuctionType()==1){
                            intent = new Intent(mcontext, AuctionDetailActivity2.class);
                        }else {
                            intent = new Intent(getContext(), AuctionDetailActivity.class);
                        }
                        intent.putExtra("lotid", bean.get(position).getLotId());
                        getContext().startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // Binding errors are logged and leave the card partly filled.
                e.printStackTrace();
            }


        }

    }
}

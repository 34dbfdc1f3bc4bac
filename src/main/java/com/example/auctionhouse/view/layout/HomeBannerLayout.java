/*
 * Builds a header from a HomeEntity: a picture banner driven by HomeAdGallery and a horizontal
 * strip of live sessions. The constructor copies the banner and live lists out of the entity, then
 * init inflates the layout, wires the RecyclerView to an inner adapter that reads liveList
 * directly, hides the live section when that list is empty, and starts the gallery with the banner
 * picture URLs. Tapping a live card sends a logged-out user to login and otherwise opens
 * BroadZYTSActivity for that session.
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
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.act.BroadZYTSActivity;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.entity.HomeEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.IntentUtils;
import com.example.auctionhouse.view.HomeAdGallery;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerLayout  extends LinearLayout {
    private Context mcontext;
    private HomeAdGallery home_ad_viewpager;
    private LinearLayout home_tips_viewgroup, ll_live;
    /**
     * Allocated with one zero-filled slot per banner just before being handed to
     * HomeAdGallery.start.
     */
    private int[] imageId;
    private RecyclerView recyclerview;
    private View view;
    /**
     * Banner picture URLs in the same order as bannerList; filled once in init.
     */
    private List<String> list = new ArrayList<>();
    private List<HomeEntity.DataBean.LiveListBean> liveList =null;
    private List<HomeEntity.DataBean.BannerListBean> bannerList;
    /**
     * homeEntity must be non-null; a missing data section or list leaves bannerList or liveList
     * null, which init treats as empty.
     */
    public HomeBannerLayout(Context context,HomeEntity homeEntity) {
        super(context);
        if(homeEntity.getData()!=null&&homeEntity.getData().getBannerList()!=null){
            this.bannerList=homeEntity.getData().getBannerList();
        }
        if(homeEntity.getData()!=null&&homeEntity.getData().getLiveList()!=null){
            this.liveList=homeEntity.getData().getLiveList();
        }
        // init must run after the lists are copied, since it reads them to set visibility and
        // start the banner.
        init(context);
    }
    private void init(Context context) {
        mcontext = context;
        // Passing this as root attaches the inflated layout to this LinearLayout, so the returned
        // view is this layout itself.
        view = LayoutInflater.from(mcontext).inflate(R.layout.home_banner_layout, this);
        home_ad_viewpager = view.findViewById(R.id.home_ad_viewpager);
        home_tips_viewgroup = view.findViewById(R.id.home_tips_viewgroup);
        recyclerview = view.findViewById(R.id.recyclerview);
        ll_live=   view.findViewById(R.id.ll_live);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mcontext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the strip does not pass scroll events to an enclosing
        // scrolling parent.
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setAdapter(new InnerAdapter());
        try {
            // A null or empty live list hides the whole live section; the adapter then reports
            // zero items.
            if (liveList!=null&&liveList.size() !=0) {
                ll_live.setVisibility(VISIBLE);
            }else {
                ll_live.setVisibility(GONE);
            }

            // With no banners, start is not called and the gallery keeps whatever its layout
            // shows.
            if (bannerList != null && bannerList.size() > 0) {
                for (int i = 0; i < bannerList.size(); i++) {
                    list.add(bannerList.get(i).getPicUrl());
                }
                imageId = new int[bannerList.size()];
                home_ad_viewpager.start(bannerList, mcontext, list, imageId, 3000, home_tips_viewgroup, R.drawable.shape_cricle_gray,
                            R.drawable.shape_cricle_wite, true);

            }
        } catch (Exception e) {
            // Any exception here is only logged, so the layout is still built, possibly without a
            // started banner.
            e.printStackTrace();
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView txt_name, place,txt_lot;


        public Holder(@NonNull View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            txt_lot =  view.findViewById(R.id.txt_lot);
            place = (TextView) view.findViewById(R.id.place);
        }
    }

    /**
     * Non-static so it can read the enclosing liveList and mcontext; getItemCount follows liveList
     * and returns 0 when it is null.
     */
    public class InnerAdapter extends RecyclerView.Adapter<Holder> {
        @Override
        public int getItemCount() {
            return liveList != null ? liveList.size() : 0;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The cast requires the layout to be built with a BaseActivity context; any other
            // context throws ClassCastException here.
            View view = View.inflate((BaseActivity) mcontext, R.layout.item_live_layout, null);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            try {
                ImageLoader.getInstance().displayImage(liveList.get(position).getHfileIds(), holder.img, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                holder.place.setText(liveList.get(position).getPlace());
                // For example, a session with lots 1 to 20 shows LOT 1-20.
                holder.txt_lot.setText("LOT "+liveList.get(position).getLotNumStart()+"-"+liveList.get(position).getLotNumEnd());
                holder.txt_name.setText(liveList.get(position).getSpecName());
                holder.img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-out users are sent to login and the session page is not opened.
                        if (!LoginManager.getInstance().getUserEntity().isLogin()){
                            IntentUtils.Login();
                            return;
                        }
                        Intent intent = new Intent(mcontext, BroadZYTSActivity.class);
                        // The session page receives its spec and auction ids, the spec number, the
                        // name as title, and islive set to true.
                        intent.putExtra("specId", liveList.get(position).getSpecId());
                        intent.putExtra("auctionId", liveList.get(position).getAuctionId());
                        intent.putExtra("specNum", liveList.get(position).getSpecNum());
                        intent.putExtra("islive", true);
                        intent.putExtra("title",  liveList.get(position).getSpecName());
                        mcontext.startActivity(intent);
                    }
                });

            } catch (Exception e) {
                // A failure while binding one card is logged and leaves that card partly filled
                // instead of crashing the list.
                e.printStackTrace();
            }
        }

    }

}

/*
 * Builds a home-screen block that lists a HomeEntity's info entries in a vertical RecyclerView and
 * opens article screens on taps. The constructor takes the entity's info list, keeping an empty
 * list when the entity, its data or the list is missing. init then inflates the layout, attaches
 * InnerAdapter to the list and makes the "more" row open ArticleListActivity. Each bound row shows
 * a time, a title and a picture. A tap on a row opens TextWebViewActivity with either a link or
 * inline text, chosen by the entry's show type.
 */
package com.example.auctionhouse.view.layout;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.ArticleListActivity;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.act.TextWebViewActivity;
import com.example.auctionhouse.entity.HomeEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeHotDynamicLayout extends LinearLayout {
    /**
     * Starts empty so that getItemCount returns 0 instead of failing when the entity carries no
     * info list.
     */
    private List<HomeEntity.DataBean.InfoListBean> infoListBeans = new ArrayList<>();
    private View view;
    private Context mcontext;
    private RecyclerView recyclerview;
    private RelativeLayout rl_more;

    public HomeHotDynamicLayout(Context context, HomeEntity homeEntity) {
        super(context);
        if (homeEntity != null && homeEntity.getData() != null && homeEntity.getData().getInfoList() != null) {
            infoListBeans = homeEntity.getData().getInfoList();
        }
        init(context);
    }

    private void init(Context context) {
        mcontext = context;
        // Inflating with this as root attaches the layout's children to this block and returns
        // this, so view and this are the same view.
        view = LayoutInflater.from(context).inflate(R.layout.home_hot_dynamic_layout, this);
        recyclerview = view.findViewById(R.id.recyclerview);
        rl_more = view.findViewById(R.id.rl_more);
        // Vertical scrolling is switched off in the layout manager, so RecyclerView never scrolls
        // the list itself.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mcontext) {
            // 禁止滑动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setAdapter(new InnerAdapter());
        rl_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mcontext.startActivity(new Intent(mcontext, ArticleListActivity.class));
            }
        });
    }


    /**
     * Reads infoListBeans directly and is never notified of changes; this class sets the list only
     * in the constructor.
     */
    public class InnerAdapter extends RecyclerView.Adapter<Holder> {

        @Override
        public int getItemCount() {
            return infoListBeans.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The cast requires the context given to the constructor to be a BaseActivity. It sits
            // outside any try, so any other context type fails here.
            View v = View.inflate((BaseActivity) mcontext, R.layout.item_hot_dynamic, null);
            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(Holder viewHolder, final int i) {
            // Any exception while binding is printed, and the row keeps whatever was set before
            // it.
            try {
                viewHolder.txt_time.setText(infoListBeans.get(i).getInfoTime());
                viewHolder.txt_title.setText(infoListBeans.get(i).getInfoTitle());

                ImageLoader.getInstance().displayImage(infoListBeans.get(i).getInfoPicUrl(), viewHolder.img, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                // The listener captures the bind-time position i and reads that entry again when
                // the row is tapped.
                viewHolder.view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mcontext, TextWebViewActivity.class);
                        intent.putExtra("title", infoListBeans.get(i).getInfoTitle());
                        // Show type 1 sends the entry's link URL as "info_Text" with "isurl" set
                        // to true. Any other type sends the entry's text and leaves "isurl" unset.
                        if (infoListBeans.get(i).getInfoShowType() == 1) {
                            intent.putExtra("info_Text", infoListBeans.get(i).getInfoLinkUrl());
                            intent.putExtra("isurl", true);
                        } else {
                            intent.putExtra("info_Text", infoListBeans.get(i).getInfoText());
                        }
                        mcontext.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches the row's root view and its title, time and image views, looked up once for each
     * created row.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        private View view;
        private TextView txt_title;
        private TextView txt_time;
        private ImageView img;


        public Holder(View convertView) {
            super(convertView);
            view = convertView;
            txt_title = view.findViewById(R.id.txt_title);
            txt_time = view.findViewById(R.id.txt_time);
            img = view.findViewById(R.id.img);
        }
    }


}

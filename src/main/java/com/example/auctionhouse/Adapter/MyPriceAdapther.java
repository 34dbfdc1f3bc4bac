/*
 * Binds a list of lot bid messages to RecyclerView rows inflated from item_price_layout. Each row
 * shows the sign number after the 牌号 label and the price as a ¥ amount formatted by
 * StringUtils.formatNum. The adapter keeps the caller's list reference and reads it on every bind,
 * so the caller changes that list and then notifies the adapter.
 */
package com.example.auctionhouse.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.entity.ZBEntity;

import java.util.List;

/**
 * Bid history of the live room's current lot: one row per bid, with the bidder's sign number and
 * the price.
 */
public class MyPriceAdapther extends RecyclerView.Adapter<MyPriceAdapther.Holder> {

    private final Context context;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder both read it live.
     */
    private final List<ZBEntity.DataBean.LotAuctMsgListBean> list;

    public MyPriceAdapther(Context context, List<ZBEntity.DataBean.LotAuctMsgListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row's layout params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.item_price_layout, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ZBEntity.DataBean.LotAuctMsgListBean bean = list.get(position);
        holder.tv_sign_no.setText("牌号 " + bean.getSignNo());
        // Appending "" turns the price into its plain string form whatever its numeric type, and
        // formatNum formats that string before the ¥ is put in front.
        holder.tv_price.setText("¥" + StringUtils.formatNum(bean.getPrice() + "", false));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        private TextView tv_sign_no, tv_price;

        public Holder(@NonNull View view) {
            super(view);
            // Views are looked up once per holder, so binding a recycled row only sets text.
            tv_sign_no = (TextView) view.findViewById(R.id.tv_sign_no);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
        }
    }
}

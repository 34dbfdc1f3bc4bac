/*
 * Builds a home-screen block that shows a HomeEntity's spec list as a horizontal RecyclerView of
 * cards, each with a live countdown. The constructor takes the spec list if present, and init
 * attaches InnerAdapter and makes the rl_zc row open AuctionListActivity. Binding fills a card's
 * labels and picks its detail screen by auction type. It then works out the seconds still left,
 * from the spec's countdown minus the time elapsed since loadedAt, and starts a Timer for that
 * row. Each second the timer posts a message to a Handler, which lowers the day, hour, minute and
 * second fields held in the Holder and rewrites the time label. Each new timer is added to timers
 * so that onDetachedFromWindow can cancel it.
 */
package com.example.auctionhouse.view.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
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
import com.example.auctionhouse.act.AuctionListActivity;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.act.SpecDetailActivity;
import com.example.auctionhouse.act.SpecDetailActivity2;
import com.example.auctionhouse.entity.HomeEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeHotzcLayout extends LinearLayout {
    private List<HomeEntity.DataBean.SpecListBean> bean;
    private View view;
    private Context mcontext;
    private RecyclerView recyclerview;
    private TextView remen;
    private RelativeLayout rl_zc;
    /** When the spec list arrived; a row bound later counts down from what is left by then. */
    private final long loadedAt = SystemClock.elapsedRealtime();
    /** The rows' countdown timers, all cancelled when the block leaves the window. */
    private final List<Timer> timers = new ArrayList<>();

    public HomeHotzcLayout(Context context, HomeEntity homeEntity) {
        super(context);
        // homeEntity itself must not be null. When its data or spec list is missing, bean stays
        // null and the adapter reports no rows.
        if (homeEntity.getData() != null && homeEntity.getData().getSpecList() != null) {
            bean = homeEntity.getData().getSpecList();
        }
        init(context);
    }

    private void init(Context context) {
        mcontext = context;
        view = LayoutInflater.from(context).inflate(R.layout.home_hot_zc_layout, this);
        recyclerview = view.findViewById(R.id.recyclerview);
        remen = view.findViewById(R.id.remen);
        // Same lookup as view.findViewById, since inflating with this as root returns this.
        rl_zc=findViewById(R.id.rl_zc);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mcontext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(mLayoutManager);
        // Nested scrolling is turned off so that this horizontal list takes no part in a parent's
        // nested scrolling.
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setAdapter(new InnerAdapter());
        rl_zc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mcontext.startActivity(new Intent(mcontext, AuctionListActivity.class));
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops every row's timer so no more tick messages are posted once the block leaves the
        // window. Calling cancel on a timer that is already stopped has no effect.
        for (Timer timer : timers) {
            timer.cancel();
        }
    }

    public class InnerAdapter extends RecyclerView.Adapter<Holder> {

        @Override
        public int getItemCount() {
            // A null bean counts as zero rows.
            return bean != null ? bean.size() : 0;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Requires the constructor's context to be a BaseActivity; this cast sits outside any
            // try.
            View v = View.inflate((BaseActivity) mcontext, R.layout.item_hot_zc, null);
            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(final Holder viewHolder, final int i) {

            // Any exception here is printed, and the steps after it for that row are skipped,
            // including the timer setup.
            try {
                ImageLoader.getInstance().displayImage(bean.get(i).getHfileIds(), viewHolder.img, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                viewHolder.txt_name.setText(bean.get(i).getSpecName());
                // Statuses "1" and "2" each get their own label. Any other value, not only "3",
                // gets the third label.
                if (bean.get(i).getStatus().equals("1")){
                    viewHolder.state.setText("预展中");
                }else if(bean.get(i).getStatus().equals("2")){
                    viewHolder.state.setText("拍卖中");
                }else {
                    viewHolder.state.setText("已结束");
                }

                viewHolder.txt_lot.setText("LOT " + bean.get(i).getLotNumStart() + "-" + bean.get(i).getLotNumEnd() + " 共" + bean.get(i).getLotCount() + "件");
                viewHolder.bowser.setText("围观 " + bean.get(i).getBrowseNum());
                // Auction type 1 shows the end time here and any other type shows the start time.
                // The same test picks the type labels below.
                if (bean.get(i).getAuctionType()==1){
                    viewHolder.txt_time.setText(bean.get(i).getEndTime());
                }else{
                    viewHolder.txt_time.setText(bean.get(i).getStartTime());
                }

                viewHolder.place.setText(bean.get(i).getPlace());
                if (bean.get(i).getAuctionType()==1){
                    viewHolder.auction_type.setText("限时拍");
                    viewHolder.txt_type.setText("开始结拍：");
                }else {
                    viewHolder.auction_type.setText("同步拍");
                    viewHolder.txt_type.setText("开始拍卖：");
                }
                viewHolder.view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Both branches send the same extras, with the spec id under both "id" and
                        // "specId". Only the target differs: SpecDetailActivity2 for type 1 and
                        // SpecDetailActivity otherwise.
                        if(bean.get(i).getAuctionType()==1){
                            Intent intent = new Intent(mcontext, SpecDetailActivity2.class);
                            intent.putExtra("id", bean.get(i).getSpecId());
                            intent.putExtra("specId", bean.get(i).getSpecId());
                            intent.putExtra("specNum", bean.get(i).getSpecNum());
                            intent.putExtra("auctionId", bean.get(i).getAuctionId());
                            intent.putExtra("title", bean.get(i).getSpecName());
                            mcontext.startActivity(intent);
                        }else{
                            Intent intent = new Intent(mcontext, SpecDetailActivity.class);
                            intent.putExtra("id", bean.get(i).getSpecId());
                            intent.putExtra("specId", bean.get(i).getSpecId());
                            intent.putExtra("specNum", bean.get(i).getSpecNum());
                            intent.putExtra("auctionId", bean.get(i).getAuctionId());
                            intent.putExtra("title", bean.get(i).getSpecName());
                            mcontext.startActivity(intent);
                        }
                    }
                });

                // Splits the countdown seconds left since the list arrived into day, hour, minute
                // and second fields, e.g. 90061 gives 1 day, 1 hour, 1 minute, 1 second.
                long time= bean.get(i).getCountDown() - (SystemClock.elapsedRealtime() - loadedAt) / 1000;
                // Each field is what remains after the larger units are taken off, so for a
                // non-negative time the hour runs 0 to 23 and the minute and second 0 to 59.
                // Example: a countdown of 600 and a row bound 90.5 s after loadedAt give an
                // elapsed part of 90500 / 1000 = 90. That leaves a time of 510, which is 0 days, 0
                // hours, 8 minutes and 30 seconds.
                viewHolder.mDay = time / (60 * 60 * 24);
                viewHolder.mHour = time/(60 * 60)- viewHolder.mDay * 24;
                viewHolder.mMin = time / 60 - viewHolder.mDay * 24 * 60- viewHolder.mHour * 60;
                viewHolder.mSecond = time - viewHolder.mDay * 24 * 60 * 60 - viewHolder.mHour * 60 * 60 - viewHolder.mMin * 60;




                // The Handler is created during binding, which RecyclerView runs on the UI thread,
                // so its messages are handled there and may change views. It captures this
                // binding's Holder and position i.
                Handler timeHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Each tick takes one second off and borrows down the chain. From 1 day
                        // 0:00:00, the second drops to -1, so it becomes 59 and the minute becomes
                        // -1. The minute then becomes 59 and the hour -1, and the hour becomes 23
                        // with the day at 0, giving 0 days 23:59:59. If the day would drop below
                        // zero, all four fields are pinned at 0.
                        if (msg.what == 0x01) {// 减时间
                            viewHolder.mSecond--;
                            if (viewHolder.mSecond < 0) {
                                // 分减一
                                viewHolder.mMin--;
                                viewHolder.mSecond = 59;
                                if (viewHolder.mMin < 0) {
                                    // 小时减一
                                    viewHolder.mMin = 59;
                                    viewHolder.mHour--;
                                    if (viewHolder.mHour < 0) {
                                        // 天减一
                                        viewHolder.mHour = 23;
                                        viewHolder.mDay--;
                                        if (viewHolder.mDay < 0) {
                                            // 时减为零
                                            viewHolder.mDay = 0L;
                                            viewHolder.mHour = 0L;
                                            viewHolder.mMin = 0L;
                                            viewHolder.mSecond = 0L;
                                        }
                                    }
                                }
                            }
                            // Status "1" shows one countdown prefix for type 1 and another for
                            // other types. Status "2" shows the countdown only for type 1 and
                            // clears the label otherwise. Status "3" shows a fixed label, and any
                            // other status leaves the label unchanged. getTv zero-pads the
                            // numbers, and Html.fromHtml turns their font tags into coloured
                            // spans.
                            if(bean.get(i).getStatus().equals("1")){
                                if(bean.get(i).getAuctionType() ==1){
                                    viewHolder.time.setText(Html.fromHtml("距开始结拍:" + "<font color= '#BE0D23'>" + getTv(viewHolder.mDay) + "</font>" + "天" + "<font color= '#BE0D23'>" + getTv(viewHolder.mHour) + "</font>" + "时" + "<font color= '#BE0D23'>" + getTv(viewHolder.mMin) + "</font>" + "分" + "<font color= '#BE0D23'>" + getTv(viewHolder.mSecond) + "</font>" + "秒"));
                                }
                                else{
                                    viewHolder.time.setText(Html.fromHtml("距拍卖开始:" + "<font color= '#BE0D23'>" + getTv(viewHolder.mDay) + "</font>" + "天" + "<font color= '#BE0D23'>" + getTv(viewHolder.mHour) + "</font>" + "时" + "<font color= '#BE0D23'>" + getTv(viewHolder.mMin) + "</font>" + "分" + "<font color= '#BE0D23'>" + getTv(viewHolder.mSecond) + "</font>" + "秒"));
                                }
                            }else if(bean.get(i).getStatus().equals("2")){
                                if(bean.get(i).getAuctionType() ==1){
                                    viewHolder.time.setText(Html.fromHtml("距开始结拍:" + "<font color= '#BE0D23'>" + getTv(viewHolder.mDay) + "</font>" + "天" + "<font color= '#BE0D23'>" + getTv(viewHolder.mHour) + "</font>" + "时" + "<font color= '#BE0D23'>" + getTv(viewHolder.mMin) + "</font>" + "分" + "<font color= '#BE0D23'>" + getTv(viewHolder.mSecond) + "</font>" + "秒"));
                                }else{
                                    viewHolder.time.setText("");
                                }
                            }else if(bean.get(i).getStatus().equals("3")){
                                viewHolder.time.setText("已结束");
                            }

                            // Once every field is zero, the countdown label is replaced by a final
                            // label for the status and type, and this holder's timer is cancelled.
                            // Ticks then stop until the row is bound again, but the timer stays in
                            // timers until detach.
                            if ( viewHolder.mSecond == 0 && viewHolder.mDay == 0 && viewHolder.mHour == 0 && viewHolder.mMin == 0){
                                //倒计时结束
                                if(bean.get(i).getStatus().equals("1")){
                                    if(bean.get(i).getAuctionType() ==1){
                                        viewHolder.time.setText("结拍中");
                                    }else{
                                        viewHolder.time.setText("");
                                    }
                                }else if(bean.get(i).getStatus().equals("2")){
                                    if(bean.get(i).getAuctionType() ==1){
                                        viewHolder.time.setText("结拍中");
                                    }else{
                                        viewHolder.time.setText("");
                                    }
                                }else if(bean.get(i).getStatus().equals("3")){
                                    viewHolder.time.setText("已结束");
                                }

                                viewHolder.timer.cancel();
                            }
                        }
                    }

                };

                // Runs on the Timer's background thread, so it only posts the 0x01 message and
                // leaves all view changes to timeHandler.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = Message.obtain();
                        message.what = 0x01;
                        timeHandler.sendMessage(message);
                    }
                };
                // A recycled Holder may still run the timer from its previous position. Cancelling
                // and dropping it first keeps one timer per Holder; otherwise two tickers would
                // lower the same fields each second.
                if (viewHolder.timer != null) {
                    viewHolder.timer.cancel();
                    timers.remove(viewHolder.timer);
                    viewHolder.timer = null;
                }
                // The new timer goes into timers before it is scheduled, so onDetachedFromWindow
                // can cancel it. The schedule below fires its first tick with no delay, so the
                // label fills in at bind time, already one second below the computed time.
                viewHolder.timer = new Timer();
                timers.add(viewHolder.timer);
                // 每秒刷新一次倒计时
                viewHolder.timer.schedule(task, 0, 1000);



            }catch(Exception e)  {
                e.printStackTrace();
            }
        }

    }


    /**
     * Holds a card's views together with its running Timer and the four countdown fields, which
     * the timer's Handler changes in place. These belong to whichever position was bound last.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView img;
        private TextView txt_name;
        private TextView txt_time;
        private TextView time;
        private TextView place;
        private TextView txt_lot;
        private TextView bowser;

        private Timer timer;
        /**
         * Start at 0 and are overwritten on every bind before the timer starts.
         */
        private long mDay = 0;
        private long mHour = 0;
        private long mMin = 0;
        private long mSecond = 0;// 天/时/分/秒
        private TextView state;
        private TextView auction_type;
        private TextView txt_type;

        public Holder(View convertView) {
            super(convertView);
            view = convertView;
            img = view.findViewById(R.id.img);
            txt_name = view.findViewById(R.id.txt_name);
            state = view.findViewById(R.id.state);
            txt_lot=view.findViewById(R.id.txt_lot);
            txt_time=view.findViewById(R.id.txt_time);
            time = view.findViewById(R.id.time);
            place=view.findViewById(R.id.place);
            bowser=view.findViewById(R.id.bowser);
            auction_type=view.findViewById(R.id.auction_type);
            txt_type = view.findViewById(R.id.txt_type);
        }

    }

    /**
     * Pads single-digit values with a leading zero, so 7 gives "07" and 12 gives "12".
     */
    private String getTv(long time) {
        String timeText = "";
        if (time >= 10) {
            timeText = time + "";
        } else {
            timeText = "0" + time;
        }
        return timeText;
    }


}

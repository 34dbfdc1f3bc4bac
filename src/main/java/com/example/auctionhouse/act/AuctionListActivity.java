/*
 * Shows a pull-to-refresh list of auction sessions for the auctionId passed in the launching
 * Intent, with a per-second countdown on each row. getAuctionList fetches the sessions through
 * HomeDao and parses the JSON reply with Gson on the UI thread. Depending on pageNo, it then
 * replaces or extends the shared list that the inner adapter reads. Each bound row starts a
 * java.util.Timer whose task posts a message to a main-thread Handler, and that Handler ticks the
 * row's countdown. The Timers are kept in timers, so a first-page reload and onDestroy can cancel
 * them.
 */
package com.example.auctionhouse.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.dao.HomeDao;
import com.example.auctionhouse.dao.SearchDao;
import com.example.auctionhouse.entity.AuctionLIstEntity;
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
import java.util.Timer;
import java.util.TimerTask;

public class AuctionListActivity extends BaseActivity {
    private PullToRefreshListView auction_list_refresh;
    /**
     * Page state: at 1 the next successful reply replaces list and rebuilds the adapter, while any
     * higher value makes the reply append instead.
     */
    private int pageNo=1;
    /**
     * Screen title from the "title" extra; when the extra is absent, a fixed default title is
     * shown instead.
     */
    private String title="";
    /**
     * Rows shown by auctionAdapter; only the success callback of getAuctionList changes this list,
     * and it does so on the UI thread.
     */
    private List<AuctionLIstEntity.DataBean> list=new ArrayList();
    /** The row countdown Timers now running; cancelled when the rows are replaced or the screen goes. */
    private List<Timer> timers=new ArrayList<>();
    /** When list was loaded, so a row bound later counts down from the time left. */
    private long loadTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auction_list_layout);
        init();
    }
    private void init() {
        title= getIntent().getStringExtra("title");

        // getStringExtra gives null when the launcher put no "title" extra, which selects the
        // default heading.
        if(title==null){
            setTitle(this, "专场列表");

        }else {
            setTitle(this, title);

        }
        auction_list_refresh = (PullToRefreshListView) findViewById(R.id.auction_list_refresh);
        // Only pulling from the start of the list is enabled, and that pull resets the load to
        // page 1.
        auction_list_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        auction_list_refresh.getListView().setDividerHeight(2);
        auction_list_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting pageNo makes the reply replace the rows and restart all countdowns
                // instead of appending.
                pageNo=1;
                getAuctionList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves to the next page so that the reply is appended to list.
                pageNo++;
                getAuctionList();
            }
        });
        getAuctionList();
        // Records one browse of this auction; an absent extra gives id 0.
        addbrowser(getIntent().getIntExtra("auctionId",0));

    }

    @Override
    protected void onDestroy() {
        // Stops every row Timer so that no task keeps posting ticks after the screen is gone.
        cancelTimers();
        super.onDestroy();
    }

    /**
     * Cancels each tracked Timer and empties the list; called before the rows are replaced and
     * when the activity is destroyed.
     */
    private void cancelTimers() {
        for (Timer timer : timers) {
            timer.cancel();
        }
        timers.clear();
    }

    @Override
    protected void onResume() {
        // Reloads on every return to the screen; when pageNo is 1, this replaces the rows and
        // measures all countdowns against a new loadTime.
        getAuctionList();
        super.onResume();
    }

    /**
     * Pads a countdown part to two digits for display: 5 gives "05", and 12 gives "12".
     */
    private String getTv(long data) {
        if (data >= 10) {
            return data + "";
        }
        return "0" + data;
    }

    //记录专场浏览
    private void addbrowser(int id) {
        // The browse record carries the auction id and a fixed source value of 1; both callbacks
        // ignore the reply.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("source", 1);
        SearchDao.addbrowse(map, new UIHandler() {
            @Override
            public void onError(Result result) {

            }

            @Override
            public void onSuccess(Result result) throws Exception {
            }
        });
    }
    private void getAuctionList() {
        // Requests the sessions of the Intent's auctionId with the literal page argument 1, while
        // pageNo only decides below whether the reply replaces or extends list.
        HomeDao.getauctionList(getIntent().getIntExtra("auctionId",0), 1, new UIHandler<String>() {
            @Override
            public void onError(Result<String> result) {
                // Ends the refresh spinner on the UI thread when the request fails, so the list
                // does not stay in the refreshing state.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        auction_list_refresh.onRefreshComplete();

                    }
                });
            }

            @Override
            public void onSuccess(Result<String> result) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        auction_list_refresh.onRefreshComplete();

                        // The reply body is parsed as JSON; a code of 0 means the rows are used,
                        // and any other code shows the reply's msg as a toast.
                        AuctionLIstEntity entity=new Gson().fromJson(result.getData().toString(),AuctionLIstEntity.class);
                        if(entity.getCode()==0){
                            auctionAdapter adapter = new auctionAdapter(AuctionListActivity.this);
                            if(pageNo==1){
                                // The old rows' Timers are cancelled and loadTime is reset before
                                // the data is replaced, so new rows count down from their fresh
                                // countdown values.
                                cancelTimers();
                                loadTime=SystemClock.elapsedRealtime();
                                list.clear();
                                list.addAll(entity.getData());
                                // A new adapter is set on each first-page load; it reads the
                                // shared list, so the notify call that follows only redraws.
                                auction_list_refresh.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            }else {
                                list.addAll(entity.getData());
                                adapter.notifyDataSetChanged();
                            }

                        }else {
                            showToast(entity.getMsg());
                        }


                    }
                });
            }
        });
    }

    /**
     * Binds list entries to auction_item rows, showing the image, name, time, state, lot range,
     * browse count, place, a live countdown and the auction type, and opens the session's detail
     * screen on click.
     */
    public class auctionAdapter extends BaseAdapter {
        private Context context;

        public auctionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the shared list directly, so the count reflects every replace or append done
            // by getAuctionList.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, because rows carry no stable id here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated and its child views cached in a ViewHolder tag; a
            // recycled view reuses that holder, including its running Timer.
            if (convertView == null) {
                convertView = View.inflate((BaseActivity) context, R.layout.auction_item, null);
                holder = new ViewHolder();
                holder.img_hid = (ImageView) convertView.findViewById(R.id.img_hid);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.state = (TextView) convertView.findViewById(R.id.state);
                holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                holder.txt_lot = (TextView) convertView.findViewById(R.id.txt_lot);
                holder.place = (TextView) convertView.findViewById(R.id.place);
                holder.bowser = (TextView) convertView.findViewById(R.id.bowser);
                holder.auction_type = (TextView) convertView.findViewById(R.id.auction_type);
                holder.txt_type = (TextView) convertView.findViewById(R.id.txt_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                ImageLoader.getInstance().displayImage(list.get(position).getHfileIds(),holder.img_hid, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));

                holder.name.setText(list.get(position).getSpecName());
                // Sessions of auctionType 1 show their end time, and all other types show their
                // start time.
                if(list.get(position).getAuctionType()==1){
                    holder.time.setText(list.get(position).getEndTime());

                }else {
                    holder.time.setText(list.get(position).getStartTime());

                }
                // Status "1", "2" and "3" each pick a state label; any other value leaves whatever
                // text the recycled view had.
                if (list.get(position).getStatus().equals("1")) {
                    holder.state.setText("预展中");
                } else if (list.get(position).getStatus().equals("2")) {
                    holder.state.setText("拍卖中");
                } else if (list.get(position).getStatus().equals("3")) {
                    holder.state.setText("已结束");
                }

                // Example: start 1, end 50 and count 50 give "LOT 1-50 共50件".
                holder.txt_lot.setText("LOT " + list.get(position).getLotNumStart() + "-" + list.get(position).getLotNumEnd() + " 共" + list.get(position).getLotCount() + "件");
                holder.bowser.setText("围观 " + list.get(position).getBrowseNum());
                holder.place.setText(list.get(position).getPlace());
                // The seconds left now: the loaded countdown less the time since the list loaded.
                long secondsLeft = Math.max(0, list.get(position).getCountDown() - (SystemClock.elapsedRealtime() - loadTime) / 1000);
                // Splits secondsLeft into days, hours, minutes and seconds: 90060 seconds gives 1
                // day, 1 hour, 1 minute and 0 seconds.
                holder.mDay = secondsLeft / (24 * 60 * 60);
                holder.mHour = secondsLeft / (60 * 60) - holder.mDay * 24;
                holder.mMin = secondsLeft / (60) - holder.mDay * 24 * 60 - holder.mHour * 60;
                holder.mSecond = secondsLeft - holder.mDay * 24 * 60 * 60 - holder.mHour * 60 * 60 - holder.mMin * 60;
                final ViewHolder finalHolder = holder;
                // The row's own record, so a tick never reads a list that a refresh has changed.
                final AuctionLIstEntity.DataBean bean = list.get(position);
                // Created in getView on the UI thread, so its messages run there and may touch the
                // row's views; it works on the holder and record captured for this binding.
                final Handler mHandler = new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            // Each tick takes one second off, borrowing from minutes, hours and
                            // days in turn: 0 d 1 h 0 m 0 s becomes 0 d 0 h 59 m 59 s.
                            finalHolder.mSecond--;

                            if (finalHolder.mSecond < 0) {
                                finalHolder.mMin--;
                                finalHolder.mSecond = 59;
                                if (finalHolder.mMin < 0) {
                                    finalHolder.mMin = 59;
                                    finalHolder.mHour--;
                                    if (finalHolder.mHour < 0) {
                                        finalHolder.mHour = 23;
                                        finalHolder.mDay--;
                                        // Once days go below zero the countdown is over, and all
                                        // four parts are held at zero.
                                        if (finalHolder.mDay < 0) {
                                            // 倒计时结束
                                            finalHolder.mDay = 0;
                                            finalHolder.mHour = 0;
                                            finalHolder.mMin = 0;
                                            finalHolder.mSecond = 0;
                                        }
                                    }
                                }
                            }
                            // The label is rebuilt on every tick from the row's status and type;
                            // status "2" rows of other types get an empty label, and status "3"
                            // rows are left unchanged.
                            if (bean.getStatus().equals("1")) {
                                if(bean.getAuctionType()==1){
                                     finalHolder.txt_time.setText(Html.fromHtml("距开始结拍：<font color= '#BE0D23'>" + getTv(finalHolder.mDay) + "</font>天<font color= '#BE0D23'>" + getTv(finalHolder.mHour) + "</font>时<font color= '#BE0D23'>" + getTv(finalHolder.mMin) + "</font>分<font color= '#BE0D23'>" + getTv(finalHolder.mSecond) + "</font>秒"));

                                }else {
                                    finalHolder.txt_time.setText(Html.fromHtml("距拍卖开始：<font color= '#BE0D23'>" + getTv(finalHolder.mDay) + "</font>天<font color= '#BE0D23'>" + getTv(finalHolder.mHour) + "</font>时<font color= '#BE0D23'>" + getTv(finalHolder.mMin) + "</font>分<font color= '#BE0D23'>" + getTv(finalHolder.mSecond) + "</font>秒"));

                                }

                            } else if (bean.getStatus().equals("2")) {
                                if(bean.getAuctionType()==1){
                                    finalHolder.txt_time.setText(Html.fromHtml("距开始结拍：<font color= '#BE0D23'>" + getTv(finalHolder.mDay) + "</font>天<font color= '#BE0D23'>" + getTv(finalHolder.mHour) + "</font>时<font color= '#BE0D23'>" + getTv(finalHolder.mMin) + "</font>分<font color= '#BE0D23'>" + getTv(finalHolder.mSecond) + "</font>秒"));

                                }else {
                                    finalHolder.txt_time.setText("");

                                }
                            } else if (bean.getStatus().equals("3")) {

                            }
                            // At zero the holder's current Timer is cancelled, which ends the
                            // ticks.
                            if (finalHolder.mSecond ==0 &&finalHolder.mDay ==0 &&finalHolder.mHour ==0 &&finalHolder.mMin ==0){
                                finalHolder.timer.cancel();

                            }
                        }
                    }
                };
                // Runs on the Timer's own thread and only posts message 1, which leaves the view
                // update to mHandler on the UI thread.
                TimerTask ttask = new TimerTask() {
                    @Override
                    public void run() {
                        // 需要做的事:发送消息
                        Message message = Message.obtain();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                };
                // A recycled row still owns the Timer of the record it showed before; that Timer
                // is stopped and dropped from timers so it schedules no further ticks for the old
                // record.
                if (holder.timer != null) {
                    //如果Timer对象有任务在执行，则取消这个任务
                    holder.timer.cancel();
                    timers.remove(holder.timer);
                    holder.timer = null;
                }
                // The new Timer is tracked so that cancelTimers can stop it; the delay is 0, so
                // the first tick fires at once and the shown time starts one second below
                // secondsLeft.
                holder.timer = new Timer();
                timers.add(holder.timer);
                // 开始一个计时任务 参数1是我们的计时任务 参数2是延时时长 参数3是循环间隔时长（单位毫秒）
                // 自带一个线程
                holder.timer.schedule(ttask, 0, 1000);
            } catch (Exception e) {
                // Any exception while binding the content is printed and the rest of this block is
                // skipped; the type labels and click listener below are still set.
                e.printStackTrace();
            }
            // auctionType 1 and every other value get different type labels and time captions.
            if(list.get(position).getAuctionType()==1){
                holder.auction_type.setText("限时拍");
                holder.txt_type.setText("开始结拍：");

            }else {
                holder.auction_type.setText("同步拍");
                holder.txt_type.setText("开始拍卖：");

            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed at bind time, and the entry is read from list at click
                    // time; type 1 opens SpecDetailActivity2 with specNum as is, and other types
                    // open SpecDetailActivity with specNum as a String.
                    if(list.get(position).getAuctionType()==1){
                        Intent intent = new Intent(AuctionListActivity.this, SpecDetailActivity2.class);
                        intent.putExtra("id", list.get(position).getSpecId());
                        intent.putExtra("specId", list.get(position).getSpecId());
                        intent.putExtra("specNum", list.get(position).getSpecNum());
                        intent.putExtra("auctionId", list.get(position).getAuctionId());
                        intent.putExtra("title", list.get(position).getSpecName());
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(AuctionListActivity.this, SpecDetailActivity.class);
                        intent.putExtra("id", list.get(position).getSpecId());
                        intent.putExtra("specId", list.get(position).getSpecId());
                        intent.putExtra("specNum", list.get(position).getSpecNum()+"");
                        intent.putExtra("auctionId", list.get(position).getAuctionId());
                        intent.putExtra("title", list.get(position).getSpecName());
                        startActivity(intent);
                    }

                }
            });
            return convertView;
        }
        /**
         * Per-row cache of child views plus countdown state; mDay through mSecond are set by
         * getView on each bind and changed by the row's Handler, and timer is the Timer now
         * ticking for the row.
         */
        private class ViewHolder {
            private long mDay = 0;
            private long mHour = 0;
            private long mMin = 0;
            private long mSecond = 0;
            private Timer timer;
            private ImageView img_hid;
            private TextView name, time, state, txt_lot, bowser, place, txt_time, auction_type,txt_type;

        }
    }
}

/*
 * Shows a pull-to-refresh list of auction sessions for a chosen date, with a live countdown on
 * each row. getAuctionList asks HomeDao for the list filtered by time. On a reply with code 0 it
 * swaps in the new list, stamps loadTime, stops all running row timers and attaches a fresh
 * auctionAdapter. Each row the adapter binds works out its remaining time from the loaded
 * countdown and loadTime, then starts a one-second Timer whose ticks go through a Handler to step
 * the holder's day, hour, minute and second fields and redraw the text. Every such Timer is
 * recorded in timers, which is emptied on reload and when the view is destroyed, and tapping a row
 * opens one of two detail screens chosen by auction type.
 */
package com.example.auctionhouse.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.act.SpecDetailActivity;
import com.example.auctionhouse.act.SpecDetailActivity2;
import com.example.auctionhouse.dao.HomeDao;
import com.example.auctionhouse.entity.AuctionLIstEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SpecItemFragment extends BaseFragment {
    private View rootView;
    private PullToRefreshListView pulltorefresh;
    /**
     * Date filter sent with every fetch; it starts empty in init and is replaced only through
     * setData.
     */
    private String time;
    /**
     * Backing data for the adapter; a successful load replaces the whole reference rather than
     * appending, so refreshing never pages.
     */
    private List<AuctionLIstEntity.DataBean> list = new ArrayList<>();
    /**
     * Every Timer started by a bound row, kept so they can all be cancelled together; a
     * java.util.Timer keeps firing until cancelled, regardless of the view's lifecycle.
     */
    private List<Timer> timers = new ArrayList<>();
    /** When list was loaded, so a row bound later counts down from the time left. */
    private long loadTime;
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflated with no parent and stored before init, because init looks up the list view
        // through rootView.
        rootView = inflater.inflate(R.layout.auction_fragment_item_layout, null);
        init();
        return rootView;
    }

    private void init(){
        pulltorefresh = (PullToRefreshListView)rootView.findViewById(R.id.pulltorefresh);
        // Only pulling down from the top is enabled; either refresh callback below reloads the
        // same date.
        pulltorefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pulltorefresh.getListView().setDividerHeight(2);
        time = "";
        pulltorefresh.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The calendar popup is a static view on AuctionFragment that may be null; any
                // scroll state change, including the start of a drag, hides it.
                if (AuctionFragment.selectcalendar != null) {
                    AuctionFragment.selectcalendar.setVisibility(View.GONE);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Both directions refetch the current date with no paging, since each result replaces the
        // list outright.
        pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getAuctionList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getAuctionList();
            }
        });
        // The first fetch starts as soon as the view is built; onResume also fetches, so the first
        // showing can send two requests, and whichever reply lands last sets the list.
        getAuctionList();

    }

    /**
     * Stores the date before fetching so this request and every later refresh or resume use it.
     */
    public void setData(String time){
        this.time = time;
        getAuctionList();

    }

    @Override
    public void onResume() {
        super.onResume();
        getAuctionList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops every row countdown so no Timer keeps posting updates for rows of a destroyed
        // view.
        cancelTimers();
    }

    /**
     * Timer.cancel has no effect after its first call, so timers that already stopped at zero can
     * be cancelled again here without harm.
     */
    private void cancelTimers() {
        for (Timer timer : timers) {
            timer.cancel();
        }
        timers.clear();
    }

    private void getAuctionList(){
        // Each callback checks getActivity() because the fragment may be detached when the reply
        // arrives; the reply is then dropped.
        HomeDao.getSpecListbyDate(time, new UIHandler<String>() {
            @Override
            public void onError(Result<String> result) {
                if (getActivity() == null) return;
                // The spinner is stopped on failure too, otherwise the pull-to-refresh header
                // would stay showing.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pulltorefresh.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onSuccess(final Result<String> result) throws Exception {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stopped before parsing, so the spinner ends even when parsing throws.
                        pulltorefresh.onRefreshComplete();
                        try{
                            // A parse failure or a null field lands in the catch below, leaving
                            // the previous list, adapter and timers on screen.
                            AuctionLIstEntity entity = new Gson().fromJson(result.getData().toString(), AuctionLIstEntity.class);
                            // Only code 0 replaces the list and attaches a new adapter, stopping
                            // the old rows' timers. Any other code keeps the old list and shows
                            // the server message.
                            if (entity.getCode() == 0) {
                                list =  entity.getData();
                                // Stamped together with the new list so each row can subtract the
                                // seconds elapsed since this reply from its loaded countdown.
                                loadTime = SystemClock.elapsedRealtime();
                                cancelTimers();
                                // A fresh adapter makes the list rebind each visible row, and each
                                // bind starts a new timer against the new loadTime.
                                pulltorefresh.setAdapter(new auctionAdapter(getActivity()));
                            } else {
                                ((BaseActivity) getActivity()).showToast(entity.getMsg());
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the fragment's list and loadTime directly rather than copies, and registers every
     * timer it starts in the fragment's timers.
     */
    public class auctionAdapter extends BaseAdapter{
        private Context context;
        public auctionAdapter(FragmentActivity context){
            this.context = context;
        }
        @Override
        public int getCount() {
            // A null list is shown as empty.
            return list != null?list.size():0;
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions serve as ids, so ids do not follow an item across reloads.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View convertView = view;
            ViewHolder holder = null;
            if (convertView == null) {
                // The context is cast to BaseActivity here, outside the try below, so a host of
                // any other type throws at this point.
                convertView = View.inflate((BaseActivity) context, R.layout.auction_item, null);
                holder = new ViewHolder();
                holder.img_hid = (ImageView) convertView.findViewById(R.id.img_hid);
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.time = (TextView)convertView.findViewById(R.id.time);
                holder.state = (TextView)convertView.findViewById(R.id.state);
                holder.txt_time = (TextView)convertView.findViewById(R.id.txt_time);
                holder.txt_lot  = (TextView)convertView.findViewById(R.id.txt_lot);
                holder.place = (TextView)convertView.findViewById(R.id.place);
                holder.bowser = (TextView) convertView.findViewById(R.id.bowser);
                holder.auction_type = (TextView)convertView.findViewById(R.id.auction_type);
                holder.txt_type = (TextView) convertView.findViewById(R.id.txt_type);

                convertView.setTag(holder);
            }else{
                // A recycled view brings back its holder, including the timer and countdown fields
                // of the row it showed before; the timer is dealt with before a new one starts.
                holder = (ViewHolder) convertView.getTag();
            }
            // Any exception in this block, such as a null status, is printed and skips the rest of
            // it, countdown timer included, while the type labels and click listener after it are
            // still set.
            try{
                ImageLoader.getInstance().displayImage(list.get(position).getHfileIds(), holder.img_hid, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                holder.name.setText(list.get(position).getSpecName());
                // Type 1 rows show the end time and other types the start time; the same split
                // picks the labels and the detail screen further down.
                if (list.get(position).getAuctionType() == 1) {
                    holder.time.setText(list.get(position).getEndTime());
                }else{
                    holder.time.setText(list.get(position).getStartTime());
                }
                holder.place.setText(list.get(position).getPlace());
                final String state = list.get(position).getStatus();
                // Statuses "1", "2" and "3" map to the preview, in-auction and ended labels; any
                // other value leaves the TextView as it was.
                if (list.get(position).getStatus().equals("1")) {
                    holder.state.setText("预展中");
                }else if (list.get(position).getStatus().equals("2")){
                    holder.state.setText("拍卖中");
                }else if (list.get(position).getStatus().equals("3")){
                    holder.state.setText("已结束");
                }
                final int auctiontype = list.get(position).getAuctionType();
                // For example lot numbers 5 and 20 with a count of 16 give "LOT 5-20 共16件".
                holder.txt_lot.setText("LOT "+list.get(position).getLotNumStart() + "-" +list.get(position).getLotNumEnd() + " 共" + list.get(position).getLotCount() + "件");
                holder.bowser.setText("围观 "+ list.get(position).getBrowseNum());
                // The seconds left now: the loaded countdown less the time since the list loaded.
                final long remaintime = Math.max(0, list.get(position).getCountDown() - (SystemClock.elapsedRealtime() - loadTime) / 1000);
                // For example 90061 seconds: 90061/86400 gives 1 day, 90061/3600 = 25 less 24
                // gives 1 hour, 1501 minutes less 1440 and 60 gives 1, and 1 second remains.
                holder.mDay = remaintime/(60*60*24);
                holder.mHour = remaintime/(60*60)-holder.mDay*24;
                holder.mMin = remaintime/60-holder.mDay*24*60-holder.mHour*60;
                holder.mSecond = remaintime - holder.mDay*24*60*60 - holder.mHour*60*60 -holder.mMin*60;
                final ViewHolder finalHolder = holder;
                // Counts the remaining time down by one second per tick and stops the timer at zero
                final Handler timeHandler = new Handler() {
                    // Runs on the thread that built the Handler, the one calling getView, so the
                    // TextViews can be changed here even though the ticks come from the Timer's
                    // own thread.
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            // Borrowing example: 0d 0h 1m 0s becomes 0d 0h 0m 59s; from all zeros
                            // each field goes negative in turn and the innermost branch clamps all
                            // four back to zero.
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
                                        if (finalHolder.mDay < 0) {
                                            finalHolder.mDay = 0;
                                            finalHolder.mHour = 0;
                                            finalHolder.mMin = 0;
                                            finalHolder.mSecond = 0;
                                        }
                                    }
                                }
                            }
                            // state and auctiontype are captured at bind time. Status 1 counts
                            // down to closing start for type 1 or to auction start otherwise.
                            // Status 2 shows the countdown only for type 1 and blanks it
                            // otherwise, and status 3 shows the ended text.
                            if (state.equals("1")) {
                                if (auctiontype == 1) {
                                    finalHolder.txt_time.setText(Html.fromHtml("距开始结拍：" + "<font color= '#BE0D23'>" + getTv(finalHolder.mDay) + "</font>" + "天" + "<font color= '#BE0D23'>" + getTv(finalHolder.mHour) + "</font>" + "时" + "<font color= '#BE0D23'>" + getTv(finalHolder.mMin) + "</font>" + "分" + "<font color= '#BE0D23'>" + getTv(finalHolder.mSecond) + "</font>" + "秒"));
                                }else{
                                    finalHolder.txt_time.setText(Html.fromHtml("距拍卖开始：" + "<font color= '#BE0D23'>" + getTv(finalHolder.mDay) + "</font>" + "天" + "<font color= '#BE0D23'>" + getTv(finalHolder.mHour) + "</font>" + "时" + "<font color= '#BE0D23'>" + getTv(finalHolder.mMin) + "</font>" + "分" + "<font color= '#BE0D23'>" + getTv(finalHolder.mSecond) + "</font>" + "秒"));
                                }
                            }else if(state.equals("2")){
                                if (auctiontype == 1) {
                                    finalHolder.txt_time.setText(Html.fromHtml("距开始结拍：" + "<font color= '#BE0D23'>" + getTv(finalHolder.mDay) + "</font>" + "天" + "<font color= '#BE0D23'>" + getTv(finalHolder.mHour) + "</font>" + "时" + "<font color= '#BE0D23'>" + getTv(finalHolder.mMin) + "</font>" + "分" + "<font color= '#BE0D23'>" + getTv(finalHolder.mSecond) + "</font>" + "秒"));
                                }else{
                                    finalHolder.txt_time.setText("");
                                }
                            }else if(state.equals("3")){
                                finalHolder.txt_time.setText("已结束");
                            }

                            // At zero the holder's own timer is cancelled, though it stays in
                            // timers until the next cancelTimers.
                            if (finalHolder.mSecond == 0 && finalHolder.mDay == 0 && finalHolder.mHour == 0 && finalHolder.mMin == 0) {
                                finalHolder.timer.cancel();
                            }
                        }
                    }
                };

                // Runs on the Timer's background thread, so it only posts a message and leaves the
                // view work to the Handler.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        timeHandler.sendMessage(msg);
                    }
                };
                // A recycled holder still owns the timer from its previous row; cancelling and
                // removing it first keeps a single countdown per row view.
                if (holder.timer != null) {
                    holder.timer.cancel();
                    timers.remove(holder.timer);
                    holder.timer = null;
                }
                holder.timer = new Timer();
                timers.add(holder.timer);
                // With delay 0 the first tick fires at once, and since the handler decrements
                // before drawing, the first text shown is one second below remaintime, or zero if
                // it was already zero.
                holder.timer.schedule(task, 0, 1000);

            }catch (Exception e){
                e.printStackTrace();
            }
            // Outside the try, so these labels are set even when binding above threw.
            if (list.get(position).getAuctionType() == 1) {
                holder.auction_type.setText("限时拍");
                holder.txt_type.setText("开始结拍：");
            }else{
                holder.auction_type.setText("同步拍");
                holder.txt_type.setText("开始拍卖：");
            }
            // A new listener is set on every bind; it reads list at click time, so after a reload
            // it uses whatever item now sits at that position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (list.get(position).getAuctionType() == 1) {
                        Intent intent = new Intent(getActivity(), SpecDetailActivity2.class);
                        // "id" and "specId" both carry the spec id, and both branches put the same
                        // extras; only the target activity differs.
                        intent.putExtra("id", list.get(position).getSpecId());
                        intent.putExtra("specId",list.get(position).getSpecId());
                        intent.putExtra("specNum",list.get(position).getSpecNum());
                        intent.putExtra("auctionId",list.get(position).getAuctionId());
                        intent.putExtra("title",list.get(position).getSpecName());
                        getActivity().startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(), SpecDetailActivity.class);
                        intent.putExtra("id", list.get(position).getSpecId());
                        intent.putExtra("specId",list.get(position).getSpecId());
                        intent.putExtra("specNum",list.get(position).getSpecNum());
                        intent.putExtra("auctionId",list.get(position).getAuctionId());
                        intent.putExtra("title",list.get(position).getSpecName());
                        getActivity().startActivity(intent);
                    }
                }
            });
            return convertView;
        }
        /**
         * The countdown fields belong to the row view rather than the data item, and every bind
         * overwrites them from loadTime.
         */
        private class ViewHolder {
            private ImageView img_hid;
            private TextView name;
            private TextView time;
            private TextView state;
            private TextView txt_time;
            private TextView place;
            private TextView txt_lot;
            private TextView bowser;
            private TextView auction_type;
            private TextView txt_type;
            private Timer timer;
            private long mDay = 0;
            private long mHour = 0;
            private long mMin = 0;
            private long mSecond = 0;
        }
    }
    private String getTv(long i) {
        // Pads to two digits: 7 gives "07" and 12 gives "12"; inputs are never negative here
        // because remaintime is clamped at zero and the tick clamps underflow.
        return i >= 10 ? i + "" : "0" + i;
    }
}

/*
 * Shows a paged list of auction orders for a given type and order status. From it the user can
 * pick mailable orders, go on to MailLiabilityActivity with their ids, or confirm receipt of an
 * order. getPostList asks PayDao for page pageNo and, on the UI thread, either replaces the shared
 * bean list (page 1) or appends to it (later pages); lotAdapter reads that same field on every
 * bind. Pull-down, onResume and a successful updateOrder all set pageNo to 1 before reloading,
 * while pull-up raises it first and a failed or refused request lowers it again. The type argument
 * decides which row controls and whether the pay bar appear.
 */
package com.example.auctionhouse.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.AuctionDetailActivity;
import com.example.auctionhouse.act.AuctionDetailActivity2;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.act.LogisticsActivity;
import com.example.auctionhouse.act.MailLiabilityActivity;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.OrderDao;
import com.example.auctionhouse.dao.PayDao;
import com.example.auctionhouse.entity.MailEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.ToastUtils;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NoMailFragment extends BaseFragment {

    private View rootView;
    private PullToRefreshListView listview;
    /**
     * Page last requested from the server; it starts at 1 and stays at 1 or above, because it is
     * only lowered while it is above 1.
     */
    private int pageNo = 1;
    private lotAdapter adapter;
    private RelativeLayout app_pay;
    private Button bt_go_pay;
    private AlertDialog dialog;
    private View dialog_viw;
    private TextView txt_orderno;
    private int isShow=0;
    private String ids = "";
    /**
     * Rows shown by lotAdapter, read straight from this field, so assigning a new list here is
     * enough for the adapter to see it; each row's check flag lives on its record.
     */
    List<MailEntity.DataBean.RecordsBean> bean = new ArrayList<>();
    /**
     * Taken from the arguments. 0 shows checkboxes and the pay bar, 0 and 2 hide the
     * confirm-receipt button row, and 2 also makes row taps do nothing.
     */
    private int type = 0;
    /**
     * Taken from the arguments and sent unchanged with each list request.
     */
    private int orderStatus;

    /** Used when the system rebuilds the fragment after rotation or process restore. */
    public NoMailFragment() {
    }

    public NoMailFragment(int type, int orderStatus) {
        // Kept in the arguments, which a rebuilt fragment gets back.
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("orderStatus", orderStatus);
        setArguments(args);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Both values are read back from the arguments rather than fields, so they survive a
        // rebuild through the empty constructor as long as arguments were set.
        type = getArguments().getInt("type");
        orderStatus = getArguments().getInt("orderStatus");
        // Inflated without a parent, so the layout's root parameters are not applied against a
        // container.
        rootView = inflater.inflate(R.layout.no_mail_fragment,null);
        init();
        return rootView;
    }

    private void init(){
        listview = rootView.findViewById(R.id.listview);
        app_pay = rootView.findViewById(R.id.app_pay);
        bt_go_pay = rootView.findViewById(R.id.bt_go_pay);
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog_viw = this.getLayoutInflater().inflate(R.layout.dialog_orderno,null);
        txt_orderno = dialog_viw.findViewById(R.id.txt_orderno);
        // BOTH turns on pull-down, which reloads page 1, as well as pull-up, which loads the next
        // page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.getListView().setDividerHeight(1);
        adapter = new lotAdapter(getActivity());
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getPostList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is bumped before the request; a failed or refused request gives it
                // back, an empty page does not.
                pageNo++;
                getPostList();
            }
        });
        bt_go_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // comma-separated ids of the checked orders
                String orderId = "";
                // Example: rows with ids 7 and 9 checked give "7,9,", and the substring below
                // drops the trailing comma to send "7,9".
                for (int i = 0; i < bean.size(); i++) {
                    if (bean.get(i).isCheck()) {
                        orderId += bean.get(i).getOrderId() + ",";
                    }
                }
                // If no row is checked, a toast is shown and no screen is opened.
                if (TextUtils.isEmpty(orderId)) {
                    ToastUtils.getToast(getActivity(), "请选择邮寄订单");
                    return;
                }
                Intent intent = new Intent(getActivity(), MailLiabilityActivity.class);
                intent.putExtra("orderId", orderId.substring(0, orderId.length()-1));
                startActivity(intent);
            }
        });
        // First load; onResume also loads page 1 once the fragment is on screen.
        getPostList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment comes back to the front, as a pull-down does.
        pageNo = 1;
        getPostList();
    }

    private void getPostList(){
        PayDao.getPostList(pageNo, type, orderStatus, new UIHandler() {

            @Override
            public void onSuccess(final Result rs) throws Exception {
                // The callback can arrive after the fragment has left its activity, in which case
                // the result is dropped.
                if (getActivity() == null) return;
                // Views and the paging fields are only touched on the UI thread, so the work is
                // posted there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh indicator is stopped before parsing, so it also stops when
                        // the response cannot be parsed.
                        listview.onRefreshComplete();
                        try {
                            // The result's data is turned back into text and parsed as JSON into
                            // MailEntity.
                            MailEntity mailEntity = new Gson().fromJson(rs.getData().toString(), MailEntity.class);
                            // A page counts only with code 0 and non-null data and records.
                            // Otherwise, on a later page the number is lowered, so the next
                            // pull-up asks for the same page again; for example, 3 goes back to 2.
                            if (mailEntity.getCode() == 0 && mailEntity.getData() != null && mailEntity.getData().getRecords() != null) {
                                if (pageNo == 1) {
                                    bean.clear();
                                    // The old list is emptied and then the field points at the
                                    // response's list, which the adapter reads from now on.
                                    bean = mailEntity.getData().getRecords();
                                    // Setting the adapter again makes the list rebuild its rows
                                    // from the first one.
                                    listview.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty later page adds nothing and keeps pageNo, so the
                                    // next pull-up asks for the page after it.
                                    bean.addAll(mailEntity.getData().getRecords());
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (pageNo > 1) {
                                pageNo--;
                            }

                        } catch (Exception e) {
                            // A parse failure is only logged; the list and pageNo stay as they
                            // were.
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(Result rs) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listview.onRefreshComplete();
                        // Mirrors the rollback in onSuccess for a failed request.
                        if (pageNo > 1) pageNo--;
                    }
                });
            }
        });
    }

    /**
     * Sends the receipt confirmation for one order, then reloads from page 1 so the row shows its
     * new status.
     */
    private void updateOrder(String orderId){
        // Called from the row button; the reload only happens after the server answers with
        // success.
        OrderDao.updateOrder(orderId, new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pageNo = 1;
                        getPostList();
                    }
                });
            }

            @Override
            public void onError(Result rs) {
            }
        });
    }

    /**
     * Binds each record of the fragment's bean list to an item_order_layout2 row and wires its
     * buttons back to updateOrder and the other screens.
     */
    public class lotAdapter extends BaseAdapter {

        private Context context;

        public lotAdapter(Context context) {
            this.context=context;
        }
        private class ViewHolder{
            private ImageView img;
            private TextView title;
            private TextView lot;
            private TextView content;
            private TextView txt_price;
            private TextView content2;
            private TextView txt_state;
            private CheckBox check;
            private Button bt_go_detail;
            private LinearLayout ll_bt;
            private Button show_orderNo;
            private TextView tv_cjj;
        }

        @Override
        public int getCount() {
            // A page-1 response without records leaves bean as it was, so it is not null here.
            return bean != null ? bean.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the record itself, the same one getView binds.
            return bean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and their views kept in a ViewHolder tag; a recycled row only
            // looks up its holder.
            ViewHolder holder=null;
            if(convertView==null){
                // The context must be a BaseActivity, or the cast throws when the first row is
                // built.
                convertView=View.inflate((BaseActivity)context, R.layout.item_order_layout2, null);
                holder=new ViewHolder();
                holder.img = convertView.findViewById(R.id.img);
                holder.title = convertView.findViewById(R.id.title);
                holder.lot = convertView.findViewById(R.id.lot);
                holder.content = convertView.findViewById(R.id.content);
                holder.content2 = convertView.findViewById(R.id.content2);
                holder.txt_price = convertView.findViewById(R.id.txt_price);
                holder.txt_state = convertView.findViewById(R.id.txt_state);
                holder.check = convertView.findViewById(R.id.check);
                holder.bt_go_detail = convertView.findViewById(R.id.bt_go_detail);
                holder.ll_bt = convertView.findViewById(R.id.ll_bt);
                holder.show_orderNo = convertView.findViewById(R.id.show_orderNo);
                holder.tv_cjj = convertView.findViewById(R.id.tv_cjj);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Shows the record's small image, with the given drawable used by the image options
            // while it is missing or loading.
            ImageLoader.getInstance().displayImage(bean.get(position).getMinUrl(), holder.img, ImageUtil.getDisplayImageOptions(R.drawable.ic_launcher_background));

            holder.title.setText(bean.get(position).getSpecName());
            holder.lot.setText("LOT"+ bean.get(position).getLotNum());
            String lotAuthor = bean.get(position).getLotAuthor();
            String createYear = bean.get(position).getCreateYear();
            String lotName = bean.get(position).getLotName();

            // Missing parts become empty and present ones get a trailing space. Example: author
            // "A", year null and name "B" give "A B " in the content line.
            lotAuthor = (lotAuthor==null) ? "" : lotAuthor+" ";
            createYear = (createYear==null) ? "" : createYear+" ";
            lotName = (lotName==null) ? "" : lotName+" ";
            // Orders with commDays of 15 or less show scaleRatio as the commission percent, and
            // longer ones show defaultCommRatio; for example, 15 uses scaleRatio and 16 uses the
            // default.
            if (bean.get(position).getCommDays() <= 15) {
                holder.tv_cjj.setText("成交价(含佣金"+ bean.get(position).getScaleRatio()+"%:"+bean.get(position).getCommission()+")");
            } else {
                holder.tv_cjj.setText("成交价(含佣金"+ bean.get(position).getDefaultCommRatio()+"%:"+bean.get(position).getCommission()+")");
            }
            // The status must not be null. Codes 1 to 5 each set a label, with 2 and 3 sharing
            // one; any other code leaves the text a recycled row had before.
            if (bean.get(position).getOrderStatus().equals("1")) {
                holder.txt_state.setText("待付款");
            } else if (bean.get(position).getOrderStatus().equals("2")) {
                holder.txt_state.setText("已付款");
            } else if (bean.get(position).getOrderStatus().equals("3")) {
                holder.txt_state.setText("已付款");
            } else if (bean.get(position).getOrderStatus().equals("4")) {
                holder.txt_state.setText("已完成");
            } else if (bean.get(position).getOrderStatus().equals("5")) {
                holder.txt_state.setText("已违约");
            }
            holder.content.setText("LOT "+ bean.get(position).getLotNum()+" "+lotAuthor+createYear+lotName);
            // Shows the raw author, including null, unlike the content line built above.
            holder.content2.setText(bean.get(position).getLotAuthor());
            // Goods price and commission are combined and passed as text to
            // StringUtils.num3thousand, and the result is shown after a yuan sign.
            holder.txt_price.setText("¥"+ StringUtils.num3thousand(bean.get(position).getGoodsPrice()+bean.get(position).getCommission()+""));

            holder.bt_go_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured per bind, so a recycled button always confirms the
                    // record currently shown.
                    updateOrder(bean.get(position).getOrderId());
                }
            });

            // The listener is replaced on each bind so a recycled checkbox writes to its current
            // row, and the box then shows that row's own checked state.
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bean.get(position).setCheck(isChecked);
                }
            });
            holder.check.setChecked(bean.get(position).isCheck());

            // INVISIBLE keeps the button row's space in the layout, so rows line up across types.
            if (type == 0 || type == 2) {
                holder.ll_bt.setVisibility(View.INVISIBLE);
            } else {
                holder.ll_bt.setVisibility(View.VISIBLE);
                holder.bt_go_detail.setText("确认收货");
                // Status 4 greys the button out and turns it off; other statuses get the red,
                // active look, which also resets a recycled button.
                if(bean.get(position).getOrderStatus().equals("4")) {
                    holder.bt_go_detail.setBackgroundColor(Color.parseColor("#efefef"));
                    holder.bt_go_detail.setEnabled(false);
                    holder.bt_go_detail.setClickable(false);
                } else {
                    holder.bt_go_detail.setBackgroundColor(Color.parseColor("#BE0D23"));
                    holder.bt_go_detail.setEnabled(true);
                    holder.bt_go_detail.setClickable(true);
                }
            }
            // The pay bar is shared by the whole fragment, so it shows while any row may be mailed,
            // whichever row was bound last.
            if (type == 0) {
                // Only records whose logistics limit is present and not "0" get a checkbox.
                if (bean.get(position).getLogisticsLimit() != null) {
                    if(!bean.get(position).getLogisticsLimit().equals("0")) {
                        holder.check.setVisibility(View.VISIBLE);
                        app_pay.setVisibility(View.VISIBLE);
                    } else {
                        holder.check.setVisibility(View.GONE);
                        // When this row cannot be mailed, the bar stays visible only if some other
                        // row in the list can, so the last bound row does not hide it wrongly.
                        app_pay.setVisibility(anyMailable() ? View.VISIBLE : View.GONE);
                    }
                } else {
                    holder.check.setVisibility(View.GONE);
                    app_pay.setVisibility(anyMailable() ? View.VISIBLE : View.GONE);
                }
            } else {
                // For every type other than 0, both the checkbox and the shared pay bar are
                // hidden.
                holder.check.setVisibility(View.GONE);
                app_pay.setVisibility(View.GONE);
            }

            // Without a courier number the tracking button is greyed out and turned off; with one
            // it opens LogisticsActivity below.
            if (TextUtils.isEmpty(bean.get(position).getCourierNo())) {
                holder.show_orderNo.setBackgroundColor(Color.parseColor("#efefef"));
                holder.show_orderNo.setEnabled(false);
                holder.show_orderNo.setClickable(false);
            } else {
                holder.show_orderNo.setBackgroundColor(Color.parseColor("#BE0D23"));
                holder.show_orderNo.setEnabled(true);
                holder.show_orderNo.setClickable(true);
            }
            holder.show_orderNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LogisticsActivity.class);
                    intent.putExtra("orderId", bean.get(position).getOrderId());
                    getActivity().startActivity(intent);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 2 rows ignore taps. Otherwise, auction type 1 opens
                    // AuctionDetailActivity2 and any other value opens AuctionDetailActivity, both
                    // with the lot id.
                    if (type != 2) {
                        Intent intent;
                        if (bean.get(position).getAuctionType() == 1) {
                            intent = new Intent(getActivity(), AuctionDetailActivity2.class);
                        } else {
                            intent = new Intent(getActivity(), AuctionDetailActivity.class);
                        }
                        intent.putExtra("lotid", bean.get(position).getLotId());
                        intent.putExtra("islot", true);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        /** Whether any row has a logistics limit other than "0", so it may be mailed. */
        private boolean anyMailable() {
            // Scans every loaded record, so each bind of a non-mailable row costs time in
            // proportion to the list size.
            for (MailEntity.DataBean.RecordsBean b : bean) {
                if (b.getLogisticsLimit() != null && !b.getLogisticsLimit().equals("0")) {
                    return true;
                }
            }
            return false;
        }
    }
}

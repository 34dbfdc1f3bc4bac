/*
 * Lists the lots for one specId in a RecyclerView that switches between a one-column list and a
 * two-column staggered grid, with sorting and search by lot name. Each user action updates the
 * query state (lotName, orderColumn, direction) and calls getLotList, which asks SpecDetailDao for
 * a page and, on the main thread, replaces or extends list before refreshing LotListAdapter. The
 * static type field is read by settype3 and by the adapter to choose item layout and binding, so
 * every instance shares it until onDestroy resets it to 1. The click handlers and getLotList use
 * the views that init looks up, so init must run after inflation.
 */
package com.example.auctionhouse.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.AuctionDetailActivity;
import com.example.auctionhouse.act.SpecDetailActivity;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.SpecDetailDao;
import com.example.auctionhouse.entity.SpecLotListEntity;
import com.example.auctionhouse.utils.MyLinearLayoutManager;
import com.example.auctionhouse.utils.ReturnPayResult;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpecDetailfragment1 extends BaseFragment {
    private View rootView;
    private RecyclerView search_pulltorefresh;
    private ImageView search;
    private EditText search_edit;
    private TextView type1, type2, type3;
    private TextView more;
    /**
     * Backing data for LotListAdapter; getLotList replaces this reference on page 1 and appends on
     * later pages, and the adapter always reads the field, so it sees either change.
     */
    private List<SpecLotListEntity.DataBean.RecordsBean> list = new ArrayList<SpecLotListEntity.DataBean.RecordsBean>();
    /**
     * Name filter sent with every request; empty until a search sets it, and kept for later sort
     * and layout reloads.
     */
    private String lotName = "";
    /**
     * Sort column sent to the server: 1 after setType1, 2 after setType2.
     */
    private int orderColumn = 1;
    private String direction = "asc";
    /**
     * Next-click direction flags for the two sort labels; false means the next click sorts
     * descending. Each flag only changes when its own label is clicked.
     */
    private boolean tulu = false;
    private boolean gujia = false;
    /**
     * 1 selects the list layout and 2 the grid layout; static, so it outlives this instance until
     * onDestroy.
     */
    public static int type = 1;

    private int specId;
private LotListAdapter adapter;
    /**
     * specId is sent with every getLotList request.
     */
    public SpecDetailfragment1(int specId) {
        this.specId = specId;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflated without a parent; init then wires the views and starts the first load before
        // the view is returned.
        rootView = inflater.inflate(R.layout.specdetail_fragment_layout1, null);
        init();
        return rootView;
    }

    private void init() {
        search_pulltorefresh = (RecyclerView) rootView.findViewById(R.id.search_pulltorefresh);
        type1 = (TextView) rootView.findViewById(R.id.type1);
        type2 = (TextView) rootView.findViewById(R.id.type2);
        type3 = (TextView) rootView.findViewById(R.id.type3);
        search = (ImageView) rootView.findViewById(R.id.search);
        search_edit = (EditText) rootView.findViewById(R.id.search_edit);
        more = (TextView) rootView.findViewById(R.id.more);
        adapter = new LotListAdapter();
        ((SimpleItemAnimator) search_pulltorefresh.getItemAnimator()).setSupportsChangeAnimations(false);
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        search_pulltorefresh.setLayoutManager(linearLayoutManager);
        // Leaves scrolling to an enclosing scroll parent instead of the RecyclerView.
        search_pulltorefresh.setNestedScrollingEnabled(false);
        search_pulltorefresh.setAdapter(adapter);
        type3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settype3();
                // After the layout switch, EventBus subscribers get a ReturnPayResult tagged
                // "type".
                EventBus.getDefault().post(new ReturnPayResult("type"));
            }
        });
        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setType1();
            }
        });
        type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setType2();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lotName = search_edit.getText().toString();
                // Status 2 reloads page 1 without rewriting the total-count label in
                // SpecDetailActivity.
                getLotList(1, 2);
                SpecDetailActivity.current = 2;
                hideShowKeyboard();
            }
        });
        getLotList(1, 1);
    }

    public void hideShowKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {

            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    /**
     * Same search path as the search button, for callers outside this fragment, but the keyboard
     * is left alone.
     */
    public void search(String search) {
        lotName = search;
        getLotList(1, 2);
        SpecDetailActivity.current = 2;
    }

    public void setType1() {
        orderColumn = 1;
        // Resets both labels to grey and ascending text first, so only the chosen label is
        // highlighted and shows the new direction.
        setText();
        type1.setTextColor(Color.parseColor("#be0d23"));
        // Alternates on each click: the first click sorts descending and sets tulu, the next sorts
        // ascending and clears it. Example: clicks one, two and three send desc, asc, desc.
        if (tulu == false) {
            direction = "desc";
            type1.setText("图录号大-小");
            tulu = true;
        } else {
            direction = "asc";
            type1.setText("图录号小-大");
            tulu = false;
        }
        // Any sort change starts again at page 1 and refreshes the total label (status 1).
        getLotList(1, 1);
        SpecDetailActivity.current = 2;
    }

    public void setType2() {
        orderColumn = 2;
        setText();
        type2.setTextColor(Color.parseColor("#be0d23"));
        // Same alternation as setType1 but on gujia, so the two columns remember their directions
        // separately.
        if (gujia == false) {
            direction = "desc";
            type2.setText("估价高-低");
            gujia = true;
        } else {
            direction = "asc";
            type2.setText("估价低-高");
            gujia = false;
        }
        getLotList(1, 1);
        SpecDetailActivity.current = 2;
    }

    public void settype3() {
        // Flips type between 1 and 2 and installs a matching layout manager: a two-column
        // staggered grid for 2, a vertical list for 1.
        if (type == 1) {
            type = 2;
            type3.setText("列表");
            search_pulltorefresh.setHasFixedSize(true);
            search_pulltorefresh.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            // The adapter is set again after the manager changes, so the rows are rebuilt and
            // onCreateViewHolder can pick the layout for the new type.
            search_pulltorefresh.setAdapter(adapter);
        } else {
            type = 1;
            type3.setText("大图");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            search_pulltorefresh.setLayoutManager(linearLayoutManager);
            search_pulltorefresh.setNestedScrollingEnabled(false);
            search_pulltorefresh.setAdapter(adapter);
        }
        getLotList(1, 1);
        SpecDetailActivity.current = 2;
    }

    private void setText() {
        type1.setTextColor(Color.parseColor("#333333"));
        type2.setTextColor(Color.parseColor("#333333"));
        type1.setText("图录号小-大");
        type2.setText("估价低-高");
    }

    public void getLotList(int pageNum, int status) {
        // The loading indicator shows while a request runs and is hidden by either callback.
        more.setVisibility(View.VISIBLE);
        SpecDetailDao.getLotlist(specId, orderColumn, direction, lotName, pageNum, new UIHandler() {
            @Override
            public void onError(Result result) {
                // The callback can arrive off the main thread, so view changes are posted to it;
                // once the fragment is detached there is no activity and nothing to update.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        more.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onSuccess(Result result) throws Exception {
                // Same detached-fragment guard as onError; view updates are posted to the main
                // thread.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            more.setVisibility(View.GONE);
                            // The reply data is parsed as JSON; a parse error lands in the catch
                            // below and leaves list and the indicator as they were.
                            SpecLotListEntity entity = new Gson().fromJson(result.getData().toString(), SpecLotListEntity.class);
                            // Only code 0 changes anything; other codes leave the list untouched
                            // and skip the refresh.
                            if (entity.getCode() == 0) {
                                // A missing data or records block returns before
                                // notifyDataSetChanged.
                                if (entity.getData() == null || entity.getData().getRecords() == null) {
                                    return;
                                } else {
                                    if (status == 1) {
                                        // status 1 means a fresh or sorted load, so the total
                                        // shown in SpecDetailActivity is updated; searches pass 2
                                        // and leave it alone.
                                        SpecDetailActivity.txt1.setText("拍品 " + entity.getData().getTotal());
                                    }
                                    // Page 1 replaces the whole list with the new records; any
                                    // other page appends to the existing ones.
                                    if (pageNum == 1) {
                                        list.clear();
                                        list = entity.getData().getRecords();
                                    } else {
                                        list.addAll(entity.getData().getRecords());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static so a new instance starts in list mode.
        type = 1;
    }

    /**
     * Holds the item views for both item layouts; the outer class can read its private fields
     * because they share one top-level class.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View v) {
            super(v);
            view = v;
            line1 = (LinearLayout) view.findViewById(R.id.line1);
            img = (ImageView) view.findViewById(R.id.img);
            lot_num = (TextView) view.findViewById(R.id.lot_num);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            money1 = (TextView) view.findViewById(R.id.money1);
            money2 = (TextView) view.findViewById(R.id.money2);
            money_type = (TextView) view.findViewById(R.id.money_type);
        }

        private View view;
        private LinearLayout line1;
        private ImageView img;
        private TextView money_type;
        private TextView lot_num;
        private TextView txt_title;
        private TextView money1;
        private TextView money2;
    }

    public class LotListAdapter extends RecyclerView.Adapter<Holder> {
        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = null;
            // Reads the static type at creation time, so a holder keeps the layout it was built
            // with until the adapter is set again.
            if (type == 1) {
                v = View.inflate(getActivity(), R.layout.specdetail_item1, null);
            } else {
                v = View.inflate(getActivity(), R.layout.specdetail_item2, null);
            }
            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {
            try {
                if (type == 2) {
                    int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    holder.line1.measure(width, height);
                    holder.line1.getMeasuredHeight();
                    holder.line1.getMeasuredWidth();
                    // two columns share the screen width
                    int columnWidth = (((Activity) holder.img.getContext()).getWindowManager().getDefaultDisplay().getWidth() - 110) / 2;
                    double h = list.get(position).getMinHigh();
                    double w = list.get(position).getMinWidth();
                    // The ratio is computed before the zero check; a zero divisor on doubles gives
                    // Infinity or NaN without throwing, and the next lines replace it with 0.6.
                    double ratio = h / w;
                    if (list.get(position).getMinWidth() == 0 || list.get(position).getMinHigh() == 0) {
                        ratio = 0.6;
                    }
                    ViewGroup.LayoutParams lp = holder.img.getLayoutParams();
                    lp.width = columnWidth;
                    // Example: minHigh 600 and minWidth 400 give ratio 1.5, so 485 * 1.5 = 727.5,
                    // truncated to 727; a zero size gives 485 * 0.6 = 291.
                    lp.height = (int) (columnWidth * ratio);
                    holder.img.setLayoutParams(lp);

                }
                ImageLoader.getInstance().displayImage(list.get(position).getMediumUrl(), holder.img);
                String lotAuthor = list.get(position).getLotAuthor();
                String createYear = list.get(position).getCreateYear();
                String lotName = list.get(position).getLotName();
                // A null part becomes empty and any other part gets a trailing space, so joined
                // parts never run together.
                lotAuthor = (lotAuthor == null) ? "" : (lotAuthor + " ");
                createYear = (createYear == null) ? "" : (createYear + " ");
                lotName = (lotName == null) ? "" : (lotName + " ");
                // Grid items put the lot number and title in one text view; list items split them
                // across lot_num and txt_title.
                if (type == 2) {
                    holder.lot_num.setText(Html.fromHtml("<font color = '#ff0000' >LOT " + list.get(position).getLotNum() + "</font> " + lotAuthor + createYear + lotName));
                } else {
                    holder.lot_num.setText("LOT " + list.get(position).getLotNum());
                    holder.txt_title.setText(lotAuthor + createYear + lotName);
                }
                // An assessEndValue of 0 shows the no-reserve label instead of the assessValue to
                // assessEndValue range.
                if (list.get(position).getAssessEndValue() == 0) {
                    holder.money1.setText("无底价");
                } else {
                    holder.money1.setText("¥" + StringUtils.formatNum(list.get(position).getAssessValue() + "", false) + " - ¥" + StringUtils.formatNum(list.get(position).getAssessEndValue() + "", false));
                }
                // Chooses which price to show by lot status: 1 shows the start price, 2 the
                // current price, 3 the deal price, and any other status shows the unsold label
                // with no amount.
                if (list.get(position).getStatus() == 1) {
                    holder.money_type.setText("起拍价");
                    holder.money2.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(list.get(position).getStartPrice() + ""), false));
                } else if (list.get(position).getStatus() == 2) {
                    holder.money_type.setText("当前价");
                    // A current price of 0 falls back to the start price.
                    if (list.get(position).getCurrentPrice() == 0) {
                        holder.money2.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(list.get(position).getStartPrice() + ""), false));
                    } else {
                        holder.money2.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(list.get(position).getCurrentPrice() + ""), false));
                    }
                } else if (list.get(position).getStatus() == 3) {
                    holder.money_type.setText("成交价");
                    // A deal price of 0 falls back to the start price; otherwise the deal price is
                    // multiplied by 1.15 before formatting, so 10000 is passed as the string
                    // "11500.0".
                    if (list.get(position).getDealPrice() == 0) {
                        holder.money2.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(list.get(position).getStartPrice() + ""), false));
                    } else {
                        holder.money2.setText("¥" + StringUtils.formatNum(StringUtils.num2thousand2(list.get(position).getDealPrice() * 1.15 + ""), false));
                    }
                } else {
                    holder.money_type.setText("未成交");
                    holder.money2.setText("");
                }
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens AuctionDetailActivity for the lot at the bound position, passing
                        // its id under the "lotid" extra.
                        Intent intent = new Intent(getActivity(), AuctionDetailActivity.class);
                        intent.putExtra("lotid", list.get(position).getLotId());
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // A binding error is printed and the row keeps whatever it already showed.
                e.printStackTrace();
            }
        }
    }
}

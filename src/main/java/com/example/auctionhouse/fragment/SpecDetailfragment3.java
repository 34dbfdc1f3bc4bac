/*
 * Shows the lots of one auction session in a sortable, searchable list that can switch between a
 * one-column list and a two-column staggered grid. Taps on the sort, layout and search controls
 * update the query fields and call getLotList, which asks SpecDetailDao for page data and
 * refreshes the shared list on the UI thread. The adapter reads the static type flag to choose
 * both the row layout and whether image sizes are computed. Tapping a row opens
 * AuctionDetailActivity2 with that lot's id.
 */
package com.example.auctionhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.AuctionDetailActivity2;
import com.example.auctionhouse.act.SpecDetailActivity2;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.SpecDetailDao;
import com.example.auctionhouse.entity.SpecLotListEntity;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SpecDetailfragment3 extends BaseFragment {

    /**
     * Static, so the layout mode is shared by every instance; onDestroy puts it back to 1 so a new
     * screen starts in list mode.
     */
    public static int type = 1;
    private RecyclerView search_pulltorefresh;
    /**
     * Backing data for the adapter; page 1 results replace it and later pages append to it.
     */
    private List<SpecLotListEntity.DataBean.RecordsBean> list = new ArrayList<>();
    private LotListAdapter adapter;
    private TextView type1,type2,type3,more;
    private ImageView search;
    private EditText search_edit;
    /**
     * Session id given at construction and sent with every lot request.
     */
    private int  specId;
    private String lotName = "" ;
    /**
     * Query state sent with each request: orderColumn 1 sorts by catalogue number and 2 by
     * estimate, as set by setType1 and setType2.
     */
    private int orderColumn = 1 ;
    private String direction = "asc" ;
    /**
     * Toggle flags remembering the last direction chosen for each sort button; each flag flips on
     * every tap of its own button and is independent of the other.
     */
    private boolean tulu = false ;
    private boolean gujia = false ;
    private View rootView;

    public SpecDetailfragment3(int specId) {
        this.specId = specId;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The view is inflated and wired up here, so init runs on every call to getContentView and
        // fires the first page-1 request.
        rootView = inflater.inflate(R.layout.specdetail_fragment_layout1, null);
        init();
        return rootView;
    }

    private void init() {
        search_pulltorefresh = rootView.findViewById(R.id
                .search_pulltorefresh);
        type1 = rootView.findViewById(R.id.type1);
        type2 = rootView.findViewById(R.id.type2);
        type3 = rootView.findViewById(R.id.type3);
        search = rootView.findViewById(R.id.search);
        search_edit = rootView.findViewById(R.id.search_edit);
        more =  rootView.findViewById(R.id.more);

        adapter = new LotListAdapter();

        ((SimpleItemAnimator)search_pulltorefresh.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        search_pulltorefresh.setLayoutManager(linearLayoutManager);
        search_pulltorefresh.setNestedScrollingEnabled(false);
        search_pulltorefresh.setAdapter(adapter);
        type3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settype3();
            }
        });

        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setType1();
            }
        });
        type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setType2();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The typed text becomes the name filter, and the list reloads from page 1 with
                // the current sort kept.
                lotName = search_edit.getText().toString() ;
                getLotList(1);
                SpecDetailActivity2.current = 2 ;

            }
        });

        getLotList(1);
    }

    /**
     * Lets other code run the same name search as the search button without the edit box.
     */
    public void search(String word) {
        lotName = word ;
        getLotList(1);
        SpecDetailActivity2.current = 2 ;
    }

    /**
     * The first tap sorts descending, because tulu starts false; the next tap sorts ascending, and
     * so on. setText first resets both buttons, so only this one ends up highlighted and showing
     * its direction label.
     */
    public void setType1(){
        orderColumn = 1 ;
        setText() ;
        type1.setTextColor(Color.parseColor("#be0d23"));
        if (!tulu){
            direction = "desc" ;
            type1.setText("图录号大-小");
            tulu = true ;
        }else{
            direction = "asc" ;
            type1.setText("图录号小-大");
            tulu = false ;
        }

        getLotList(1);
        SpecDetailActivity2.current = 2 ;
    }

    /**
     * Works like setType1 but on the estimate column, using its own gujia flag.
     */
    public void setType2(){
        orderColumn = 2 ;
        setText() ;
        type2.setTextColor(Color.parseColor("#be0d23"));
        if (!gujia){
            direction = "desc" ;
            type2.setText("估价高-低");
            gujia = true ;
        }else{
            direction = "asc" ;
            type2.setText("估价低-高");
            gujia = false ;
        }

        getLotList(1);
        SpecDetailActivity2.current = 2 ;
    }


    /**
     * Flips the static type between list (1) and two-column grid (2). It then swaps the layout
     * manager and attaches the adapter again, so rows are laid out and inflated for the new mode
     * before the data reloads.
     */
    public void settype3(){
        if (type == 1){
            type = 2 ;
            type3.setText("列表");
            search_pulltorefresh.setHasFixedSize(true);
            search_pulltorefresh.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            search_pulltorefresh.setAdapter(adapter);
        }else{
            type = 1 ;
            type3.setText("大图");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
            search_pulltorefresh.setLayoutManager(linearLayoutManager);
            search_pulltorefresh.setNestedScrollingEnabled(false);
            search_pulltorefresh.setAdapter(adapter);
        }

        getLotList(1);
        SpecDetailActivity2.current = 2 ;
    }

    /**
     * Puts both sort buttons back to the default colour and ascending labels; the tulu and gujia
     * flags are left unchanged.
     */
    private void setText(){
        type1.setTextColor(Color.parseColor("#333333"));
        type2.setTextColor(Color.parseColor("#333333"));
        type1.setText("图录号小-大");
        type2.setText("估价低-高");
    }

    /**
     * Every call in this class passes page 1, so the list is always replaced rather than extended.
     * The more view stays visible as a loading indicator until either callback hides it.
     */
    public void getLotList(final int page){
        more.setVisibility(View.VISIBLE);
        SpecDetailDao.getLotlist(specId, orderColumn, direction, lotName, page, new UIHandler() {
            @Override
            public void onError(Result rs) {
                // The response can arrive after the fragment is detached, and getActivity is then
                // null, so the update is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        more.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onSuccess(final Result rs) throws Exception {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            more.setVisibility(View.GONE);
                            // The raw data is parsed into SpecLotListEntity, and the list changes
                            // only when code is 0 and both data and records are present; any parse
                            // error is printed and the old list stays.
                            SpecLotListEntity specLotListEntity = new Gson().fromJson(rs.getData().toString(), SpecLotListEntity.class);
                            if (specLotListEntity.getCode() == 0 && specLotListEntity.getData() != null && specLotListEntity.getData().getRecords() != null) {
                                // Writes the total lot count into a static TextView owned by
                                // SpecDetailActivity2.
                                SpecDetailActivity2.txt1.setText("拍品 "+specLotListEntity.getData().getTotal());
                                if (page == 1) {
                                    list.clear(); 
                                    list = specLotListEntity.getData().getRecords();
                                } else {
                                    list.addAll(specLotListEntity.getData().getRecords());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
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
        // Resets the shared layout mode so it does not carry over to the next instance.
        type = 1 ;
    }

    public class LotListAdapter extends RecyclerView.Adapter<SpecDetailfragment3.Holder>{
        @Override
        public SpecDetailfragment3.Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view ;
            // Grid mode (type 2) uses a separate card layout, specdetail_item2.
            if (type == 1){
                view  = View.inflate(getActivity(),R.layout.specdetail_item1,null);
            }else {
                view  = View.inflate(getActivity(),R.layout.specdetail_item2,null);
            }
            return new SpecDetailfragment3.Holder(view);
        }

        @Override
        public void onBindViewHolder(SpecDetailfragment3.Holder holder, final int position) {
            try {
            if (type == 2) {
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    holder.line1.measure(w, h);
                    WindowManager wm = ((Activity)holder.img.getContext()).getWindowManager();
                    // Two columns share the screen width after 110 px of spacing; on a 1080 px
                    // wide display each image is (1080 - 110) / 2 = 485 px wide.
                    int width = (wm.getDefaultDisplay().getWidth()-110)/2;
                    double ratio = 0 ;
                    // The height/width ratio keeps each card's image proportions, for example a
                    // 300-high by 400-wide image gives 0.75, so a 485 px wide image is 363 px
                    // high.
                    ratio = (double) list.get(position).getMinHigh() / list.get(position).getMinWidth() ;
                    // Fall back to a fixed aspect ratio when the image size is unknown
                    if (list.get(position).getMinWidth() == 0 || list.get(position).getMinHigh() == 0){
                        ratio = 0.6 ;
                    }
                    ViewGroup.LayoutParams layoutParams = holder.img.getLayoutParams();
                    layoutParams.width = width ;
                    layoutParams.height = (int) (width * ratio) ;
                    holder.img.setLayoutParams(layoutParams);
            }

                ImageLoader.getInstance().displayImage(
                        list.get(position).getMinUrl(),holder.img);
                holder.lot_num.setText("LOT "+list.get(position).getLotNum());
                // Each non-null part gets a trailing space and null parts become empty, so author
                // "A", no year and name "B" give the title "A B ".
                String author = list.get(position).getLotAuthor() ;
                String year = list.get(position).getCreateYear() ;
                String name = list.get(position).getLotName() ;
                if (author == null){
                    author = "" ;
                }else{
                    author = author+" ";
                }
                if (year==null){
                    year = "";
                }else{
                    year = year + " " ;
                }
                if (name==null){
                    name = "";
                }else{
                    name = name + " " ;
                }
                holder.txt_title.setText(author+year+name);
                // An upper estimate of 0 shows the no-reserve label instead of a price range.
                if (list.get(position).getAssessEndValue() == 0){
                    holder.money1.setText("无底价");
                }else{
                    holder.money1.setText("¥"+StringUtils.formatNum(""+list.get(position).getAssessValue(),false)+" - ¥"+ StringUtils.num2thousand(""+list.get(position).getAssessEndValue()));
                }
                // The price label and value follow the status: 1 shows the starting price, 2 the
                // current price, 3 the deal price, and anything else shows the unsold label with
                // no amount. For 2 and 3, a zero price falls back to the starting price.
                if (list.get(position).getStatus() == 1){
                    holder.money_type.setText("起拍价");
                    holder.money2.setText("¥"+StringUtils.formatNum(""+list.get(position).getStartPrice(),false));
                }else if (list.get(position).getStatus() == 2){
                    holder.money_type.setText("当前价");
                    if ( list.get(position).getCurrentPrice() == 0){
                        holder.money2.setText("¥"+StringUtils.formatNum(""+list.get(position).getStartPrice(),false));
                    }else{
                        holder.money2.setText("¥"+StringUtils.formatNum(""+list.get(position).getCurrentPrice(),false));
                    }


                }else if(list.get(position).getStatus() == 3){
                    holder.money_type.setText("成交价");
                    if (list.get(position).getDealPrice() == 0){
                        holder.money2.setText("¥"+StringUtils.formatNum(""+list.get(position).getStartPrice(),false));
                    }else{
                        // Deal price is shown with a 15% markup
                        holder.money2.setText("¥"+StringUtils.formatNum(""+(list.get(position).getDealPrice() * 1.15)+"",false));
                    }

                }else{
                    holder.money_type.setText("未成交");
                    holder.money2.setText("");
                }

                // position is captured when the row is bound, so the opened lot is the one at that
                // index in the list at tap time.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击进相应拍品
                        Intent intent = new Intent(getActivity(), AuctionDetailActivity2.class);
                        intent.putExtra("lotid",list.get(position).getLotId());
                        startActivity(intent);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Holds the row's views, looked up by id. The same holder serves both row layouts, so both
     * must contain these ids, including line1, which grid mode measures.
     */
    public static class  Holder extends RecyclerView.ViewHolder{
        private View  view ;
        private ImageView img;
        private TextView lot_num,txt_title,money1,money2,money_type;
        private LinearLayout line1;
        public Holder(View itemView) {
            super(itemView);
            view = itemView ;
            line1 = itemView.findViewById(R.id.line1);
            img =  itemView.findViewById(R.id.img);
            lot_num = itemView.findViewById(R.id.lot_num);
            txt_title = itemView.findViewById(R.id.txt_title);
            money1 = itemView.findViewById(R.id.money1);
            money2 = itemView.findViewById(R.id.money2);
            money_type = itemView.findViewById(R.id.money_type);

        }
    }

}

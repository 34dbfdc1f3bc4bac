/*
 * Wraps select_layout as a view holding two panels, all_select and online_select, whose visibility
 * callers can toggle. Each constructor, whether called from code or from XML inflation, runs init
 * to inflate the layout and look up both panels.
 */
package com.example.auctionhouse.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.auctionhouse.R;

public class SelectLayout extends LinearLayout {
    private Context mcontext;
    private View view;
    private LinearLayout all_select;
    private LinearLayout online_select;
    public SelectLayout(Context context) {
        super(context);
        init(context);
    }

    public SelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        mcontext = context;
        view = LayoutInflater.from(context).inflate(R.layout.select_layout, this);
        all_select=view.findViewById(R.id.all_select);
        online_select=view.findViewById(R.id.online_select);
    }

    public void setAllSelect(){
        // Flips between VISIBLE and GONE; a panel that is INVISIBLE is left as it is.
        if(all_select.getVisibility()==VISIBLE){
            all_select.setVisibility(GONE);
        }else if(all_select.getVisibility()==GONE){
            all_select.setVisibility(VISIBLE);

        }
    }

    public void setOnlineSelect(){
        // Same toggle for online_select, independent of the state of all_select.
        if(online_select.getVisibility()==VISIBLE){
            online_select.setVisibility(GONE);
        }else if(online_select.getVisibility()==GONE){
            online_select.setVisibility(VISIBLE);

        }
    }



}

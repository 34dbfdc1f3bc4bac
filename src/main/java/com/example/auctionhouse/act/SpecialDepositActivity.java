/*
 * Lot deposit list screen: it shows a pull-to-refresh list that can be pulled from both ends. Its
 * adapter always reports six rows and inflates margin_item_layout for each one without binding any
 * data. Pulling down sets pageNo to 1 and pulling up increments it, and neither listener loads
 * anything.
 */
package com.example.auctionhouse.act;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.example.auctionhouse.R;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

public class SpecialDepositActivity extends BaseActivity {
    private PullToRefreshListView pulltorefresh;
    /**
     * Starts at 0. Pulling down resets it to 1 and each pull up adds 1.
     */
    private int pageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_deposit_layout);
        init();
    }

    private void init() {
        setTitle(this, "拍品保证金");
        pulltorefresh = (PullToRefreshListView) findViewById(R.id.pulltorefresh);
        pulltorefresh.getListView().setAdapter(new auctionAdapter(this));

        // BOTH enables pulling down from the top and pulling up from the bottom.
        pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
            }


        });
        // Called once during init, after the listener is set. The listeners themselves never call
        // it.
        pulltorefresh.onRefreshComplete();
    }

    public class auctionAdapter extends BaseAdapter {

        public auctionAdapter(Context context) {
            this.context = context;
        }

        private Context context;

        @Override
        public int getCount() {
            // The row count is fixed at 6, whatever the pageNo or refresh state.
            return 6;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when none is handed back for reuse. ViewHolder has no
            // fields, so the tag carries only an empty holder.
            if (view == null) {
                view = View.inflate((BaseActivity) context, R.layout.margin_item_layout, null);
                viewHolder = new ViewHolder();

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            return view;
        }

        private class ViewHolder {


        }
    }

}

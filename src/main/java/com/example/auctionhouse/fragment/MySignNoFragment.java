/*
 * Fetches a list through LoginDao.mySignNo and shows it in a pull-to-refresh list, each row
 * pairing an auction name with a sign number. The first load runs when the view is built, and each
 * pull repeats it. Every successful reply builds a new adapter over the returned list, replacing
 * the old one.
 */
package com.example.auctionhouse.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.dao.LoginDao;
import com.example.auctionhouse.entity.MySignNoEntity;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MySignNoFragment extends BaseFragment {

	private View rootView;

	private PullToRefreshListView pulltorefresh;


	@Override
	protected View getContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.my_paizhong_fragment_layout, null);
		init();
		return rootView;
	}

	private void init() {

		pulltorefresh = (PullToRefreshListView)rootView.findViewById(R.id.pulltorefresh);
		// Only pulling from the top is enabled. Both refresh handlers still call getlist, which
		// always reloads the whole list.
		pulltorefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getlist();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getlist();
			}
		});
		getlist();
	}

	private void getlist() {
		LoginDao.mySignNo(new UIHandler() {
			@Override
			public void onError(Result result) {
				// The refresh indicator has to be stopped on failure too, or it keeps spinning;
				// the rows already shown stay.
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pulltorefresh.onRefreshComplete();
					}
				});
			}

			@Override
			public void onSuccess(final Result rs) throws Exception {
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Ending the refresh before parsing means a parse failure still stops the
						// indicator.
						pulltorefresh.onRefreshComplete();
						try {
							MySignNoEntity entity = new Gson().fromJson(rs.getData().toString(),MySignNoEntity.class);
							// A reply without data keeps the current adapter.
							if(entity.getData()!=null){
								pulltorefresh.getListView().setAdapter(new auctionAdapter(getActivity(), entity.getData()));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	/**
	 * Row positions index straight into the list handed to the constructor.
	 */
	public class auctionAdapter extends BaseAdapter {
		private Context context;
		List<MySignNoEntity.DataBean> list = new ArrayList<>();

		public auctionAdapter(Context context, List<MySignNoEntity.DataBean> list) {
			this.context = context;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// The context is cast to BaseActivity, so the adapter must be given one; getlist
				// passes the host activity.
				convertView = View.inflate((BaseActivity) context, R.layout.item_signno_layout, null);
				holder = new ViewHolder();
				holder.auction_name = (TextView) convertView.findViewById(R.id.auction_name);
				holder.sign_no = (TextView) convertView.findViewById(R.id.sign_no);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A failure while filling a row is printed and the row is still returned, possibly
			// showing a recycled row's old text.
			try {
				holder.auction_name.setText(list.get(position).getAuctionName());
                holder.sign_no.setText(list.get(position).getSignNo());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView auction_name;
			private TextView sign_no;
		}
	}
}

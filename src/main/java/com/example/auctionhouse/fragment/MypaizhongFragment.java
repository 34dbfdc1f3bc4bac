/*
 * Lists auction-history lots fetched by FavoriteDao.getHistoryAuction in a pull-to-refresh list,
 * and opens a lot's detail screen on tap. The first load runs when the view is built, and each
 * successful reply replaces the adapter with one over the returned records. Each row shows the lot
 * image, a title built from lot number, author, year and name, the start price, and either the
 * hammer price or an unsold label.
 */
package com.example.auctionhouse.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.AuctionDetailActivity;
import com.example.auctionhouse.act.AuctionDetailActivity2;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.FavoriteDao;
import com.example.auctionhouse.entity.HistoryAuctionEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MypaizhongFragment extends BaseFragment {

	private View rootView;

	private PullToRefreshListView pulltorefresh;

	private int pageNo;


	@Override
	protected View getContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.my_paizhong_fragment_layout, null);
		init();
		return rootView;
	}

	private void init() {

		pulltorefresh = (PullToRefreshListView)rootView.findViewById(R.id.pulltorefresh);
		pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
		pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				getlist();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo++;
				getlist();
			}
		});
		getlist();
	}

	private void getlist() {
		// 1 asks for the lots won; the history comes whole, not paged, so a pull either way
		// reloads it and replaces the list.
		FavoriteDao.getHistoryAuction(1, new UIHandler() {
			@Override
			public void onError(Result result) {
				// A failure only stops the refresh indicator; the rows already shown stay.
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
						pulltorefresh.onRefreshComplete();
						try {
							HistoryAuctionEntity entity = new Gson().fromJson(rs.getData().toString(),HistoryAuctionEntity.class);
							// If the entity, its data or its records is missing, the current
							// adapter is kept instead of throwing.
							if (entity != null && entity.getData() != null && entity.getData().getRecords() != null) {
								pulltorefresh.getListView().setAdapter(new auctionAdapter(getActivity(), entity.getData().getRecords()));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	public class auctionAdapter extends BaseAdapter {
		private Context context;
		List<HistoryAuctionEntity.DataBean.RecordsBean> list = new ArrayList<>();

		public auctionAdapter(Context context, List<HistoryAuctionEntity.DataBean.RecordsBean> list) {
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
				// The context is cast to BaseActivity; getlist passes the host activity.
				convertView = View.inflate((BaseActivity) context, R.layout.item_auction_layout, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.money2 = (TextView) convertView.findViewById(R.id.money2);
				holder.txt_down = (TextView) convertView.findViewById(R.id.txt_down);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Any failure while binding is printed, and the partly filled row is still returned.
			try {
				String author = list.get(position).getLotAuthor();
				String year = list.get(position).getCreateYear();
                String name = list.get(position).getLotName();

				// Each non-null part gets a trailing space and a null part becomes empty, so
				// "null" never shows. For example, lot 12 with author A, a null year and name B
				// gives "LOT 12 A B ".
				if(author == null){
					author ="";
				}else{
					author = author+" ";
				}
				if(year == null){
					year ="";
				}else{
					year = year+" ";
				}
				if(name == null){
					name ="";
				}else{
					name = name+" ";
				}
				holder.title.setText("LOT "+list.get(position).getLotNum()+" "+author+year+name);
				// Loads the image asynchronously, with options built from the gray background
				// drawable.
				ImageLoader.getInstance().displayImage(list.get(position).getMinUrl(), holder.img, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
				holder.money.setText("¥" + StringUtils.num2thousand(list.get(position).getStartPrice() + ""));
				// A deal price of 0 counts as unsold. Both branches set txt_down and money2, so a
				// recycled row never keeps another lot's price.
				if(list.get(position).getDealPrice() == 0){
					holder.txt_down.setText("未成交");
					holder.money2.setText("");
				}else{
					holder.txt_down.setText("落槌价");
					holder.money2.setText("¥"+StringUtils.num2thousand(list.get(position).getDealPrice()+""));
				}
				// The listener is set again on every bind, so a recycled row opens the lot now at
				// this position.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent;
						// Only auctionType 1 opens AuctionDetailActivity2; 0 and every other value
						// open AuctionDetailActivity.
						if (list.get(position).getAuctionType() == 1) {
							intent = new Intent(getActivity(), AuctionDetailActivity2.class);
						} else if (list.get(position).getAuctionType() == 0) {
							intent = new Intent(getActivity(), AuctionDetailActivity.class);
						} else {
							intent = new Intent(getActivity(), AuctionDetailActivity.class);
						}
						// The detail screen receives the lot id, with islot set to true.
						intent.putExtra("lotid", list.get(position).getLotId());
						intent.putExtra("islot",true);
						startActivity(intent);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView img;
			private TextView title,money,money2,txt_down;
		}
	}
}

/*
 * Lists auctions for a date in a pull-to-refresh list, each row carrying a horizontal strip of its
 * items. getAuctionList fetches with the current time filter, which starts empty and is replaced
 * by setData from the parent AuctionFragment. A successful reply replaces list and installs a
 * fresh auctionAdapter. auctionAdapter binds one auction per row and gives each row an
 * InnerAdapter over that auction's items, whose cells open one of two detail screens depending on
 * auction type. Tapping a row opens that auction's list screen.
 */
package com.example.auctionhouse.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applib.utils.DateUtil;
import com.example.auctionhouse.R;
import com.example.auctionhouse.act.AuctionListActivity;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.act.SpecDetailActivity;
import com.example.auctionhouse.act.SpecDetailActivity2;
import com.example.auctionhouse.dao.HomeDao;
import com.example.auctionhouse.entity.AuctionItemEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AuctionItemFragment extends BaseFragment {

	/**
	 * Shared by auctionAdapter and every click listener it creates, which read it by position at
	 * click time; it is replaced, not appended to, on each successful load.
	 */
	private List<AuctionItemEntity.DataBean> list = new ArrayList<AuctionItemEntity.DataBean>();
	private View rootView;
	private PullToRefreshListView pulltorefresh;
	private String time;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.auction_fragment_item_layout, null);
		init();

		return rootView;
	}

	private void init() {
		pulltorefresh = (PullToRefreshListView) rootView.findViewById(R.id.pulltorefresh);
		// Only pulling from the top is enabled, so onPullDownToRefresh is the callback expected to
		// fire; both callbacks do the same full reload anyway.
		pulltorefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pulltorefresh.getListView().setDividerHeight(2);
		time = "";
		pulltorefresh.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The null check covers the case where no AuctionFragment has run init yet; the
				// calendar pop-up is closed on any scroll state change.
				if (AuctionFragment.selectcalendar != null) {
					AuctionFragment.selectcalendar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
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
		// The first load runs with an empty time, before any date is chosen.
		getAuctionList();
	}

	/**
	 * Called by AuctionFragment with a chosen date or an empty string; each call sends a new
	 * request.
	 */
	public void setData(String time) {
		this.time = time;
		getAuctionList();
	}

	// 按日期获取拍场列表
	private void getAuctionList() {
		HomeDao.getAuctionListbyDate(time, new UIHandler<String>() {
			@Override
			public void onSuccess(final Result<String> rs) throws Exception {
				// The reply may come after the fragment is detached, when getActivity is null, and
				// the result is then dropped.
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The refresh spinner is stopped first so it ends even if the parsing
						// below throws.
						pulltorefresh.onRefreshComplete();
						try {
							AuctionItemEntity entity = new Gson().fromJson(rs.getData().toString(), AuctionItemEntity.class);
							if (entity.getCode() == 0) {
								list = entity.getData();
								// A new adapter is set instead of notifying the old one, so every
								// row rebinds from the new list.
								pulltorefresh.setAdapter(new auctionAdapter(getActivity()));
							} else {
								((BaseActivity) getActivity()).showToast(entity.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onError(Result<String> rs) {
				// On failure only the spinner is stopped; the list keeps its previous contents.
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pulltorefresh.onRefreshComplete();
					}
				});
			}
		});
	}

	public class auctionAdapter extends BaseAdapter {

		private Context context;

		public auctionAdapter(FragmentActivity activity) {
			this.context = activity;
		}

		@Override
		public int getCount() {
			// A reply whose data is null yields an empty list here.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated only when none is passed in, and its child
			// views are cached in a ViewHolder tag.
			if (convertView == null) {
				convertView = View.inflate((BaseActivity) context, R.layout.auction_item2, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.auction_type = (TextView) convertView.findViewById(R.id.auction_type);
				holder.recyclerview = (RecyclerView) convertView.findViewById(R.id.recyclerview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				holder.name.setText(list.get(position).getAuctionName());
				// 只取时间字符串中空格前的日期部分
				String start = list.get(position).getStartTime().substring(0, list.get(position).getStartTime().indexOf(" "));
				String end = list.get(position).getEndTime().substring(0, list.get(position).getEndTime().indexOf(" "));
				holder.time.setText(DateUtil.StrToDate(start) + "-" + DateUtil.StrToDate(end));
				// Status 1, 2 and 3 map to preview, in auction and ended labels; any other value
				// leaves the state text unchanged from a recycled row.
				if (list.get(position).getStatus().equals("1")) {
					holder.state.setText("预展中");

				} else if (list.get(position).getStatus().equals("2")) {
					holder.state.setText("拍卖中");
				} else if (list.get(position).getStatus().equals("3")) {
					holder.state.setText("已结束");
				}
				// Type 1 is labeled a timed auction; every other value is labeled synchronous.
				if (list.get(position).getAuctionType() == 1) {
					holder.auction_type.setText("限时拍");
				} else {
					holder.auction_type.setText("同步拍");
				}
				// Each bind builds a new horizontal layout manager and inner adapter for the
				// strip, with nested scrolling turned off.
				LinearLayoutManager manager = new LinearLayoutManager(getActivity());
				manager.setOrientation(LinearLayoutManager.HORIZONTAL);
				holder.recyclerview.setLayoutManager(manager);
				holder.recyclerview.setNestedScrollingEnabled(false);
				holder.recyclerview.setAdapter(new InnerAdapter(getActivity(), list.get(position).getSpecList()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The click listener is set outside the try, so a row whose binding failed still opens
			// AuctionListActivity with that auction's name and id.
			convertView.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), AuctionListActivity.class);
					intent.putExtra("title", list.get(position).getAuctionName());
					intent.putExtra("auctionId", list.get(position).getAuctionId());
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private TextView name;
			private TextView time;
			private TextView state;
			private TextView auction_type;
			private RecyclerView recyclerview;
		}
	}

	// 内容adapter
	public class InnerAdapter extends RecyclerView.Adapter<Holder> {
		private Context context;
		/**
		 * The initial empty list is replaced by whatever the constructor receives, which may be
		 * null; getItemCount treats null as empty.
		 */
		private List<AuctionItemEntity.DataBean.SpecListBean> bean = new ArrayList<AuctionItemEntity.DataBean.SpecListBean>();

		public InnerAdapter(Context context, List<AuctionItemEntity.DataBean.SpecListBean> bean) {
			this.bean = bean;
			this.context = context;
		}

		@Override
		public int getItemCount() {
			return bean != null ? bean.size() : 0;
		}

		@Override
		public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(((BaseActivity) getActivity()), R.layout.auction_item_layout, null);
			return new Holder(view);
		}

		@Override
		public void onBindViewHolder(Holder holder, final int position) {
			try {
				ImageLoader.getInstance().displayImage(bean.get(position).getHfileIds(), holder.img,
						ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
				holder.txt_name.setText(bean.get(position).getSpecName());
				holder.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type 1 opens SpecDetailActivity2 with specNum as it is, and other types
						// open SpecDetailActivity with specNum turned into a string. Both pass
						// specId under both the id and specId keys.
						if (bean.get(position).getAuctionType() == 1) {// 限时拍
							Intent intent = new Intent(context, SpecDetailActivity2.class);
							intent.putExtra("id", bean.get(position).getSpecId());
							intent.putExtra("specId", bean.get(position).getSpecId());
							intent.putExtra("specNum", bean.get(position).getSpecNum());
							intent.putExtra("auctionId", bean.get(position).getAuctionId());
							intent.putExtra("title", bean.get(position).getSpecName());
							context.startActivity(intent);
						} else {// 同步拍
							Intent intent = new Intent(context, SpecDetailActivity.class);
							intent.putExtra("id", bean.get(position).getSpecId());
							intent.putExtra("specId", bean.get(position).getSpecId());
							intent.putExtra("specNum", "" + bean.get(position).getSpecNum());
							intent.putExtra("auctionId", bean.get(position).getAuctionId());
							intent.putExtra("title", bean.get(position).getSpecName());
							context.startActivity(intent);
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Holder for one item cell; view is the cell root and serves as the click target.
	 */
	public static class Holder extends RecyclerView.ViewHolder {

		private ImageView img;
		private TextView txt_name;
		private View view;

		public Holder(View view) {
			super(view);
			this.view = view;
			img = (ImageView) view.findViewById(R.id.img);
			txt_name = (TextView) view.findViewById(R.id.txt_name);
		}
	}

}

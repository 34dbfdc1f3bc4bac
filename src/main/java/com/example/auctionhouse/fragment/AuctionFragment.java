/*
 * Hosts the auction screen: a two-page pager of special items and auction lists, a search button,
 * and a pop-up calendar that filters both pages by date. A picked date arrives through showData,
 * is turned into a time string and pushed to both child fragments with setData. The clear label
 * resets that filter by sending an empty string instead. The calendar view is kept in a public
 * static field so AuctionItemFragment can hide it on scroll. The calendar's marks come from
 * getCalendarAdapter, called once at the end of init with the value from CalendarUtils.
 */
package com.example.auctionhouse.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.auctionhouse.Adapter.NewsFragmentAdapter;
import com.example.auctionhouse.R;
import com.example.auctionhouse.act.SearchActivity;
import com.example.auctionhouse.calendar.calendar.CalendarUtils;
import com.example.auctionhouse.calendar.calendar.SaveData;
import com.example.auctionhouse.calendar.calendar.SelectCalendar;
import com.example.auctionhouse.dao.HomeDao;
import com.example.auctionhouse.entity.AuctionLIstEntity;
import com.example.auctionhouse.entity.CalendarEntity;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.MyViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuctionFragment extends BaseFragment implements View.OnClickListener, SelectCalendar.CalendarTime {

	private View rootView;
	private List<AuctionLIstEntity.DataBean> list = new ArrayList<AuctionLIstEntity.DataBean>();
	private ImageButton calendar;
	/**
	 * Static and shared: it holds the calendar view of the most recent instance to run init, and
	 * other fragments read it directly.
	 */
	public static SelectCalendar selectcalendar;
	private ImageButton img_search;
	private TextView[] txt = new TextView[2];
	private View[] views = new View[2];
	private MyViewPager my_viewpager;
	private NewsFragmentAdapter adapter;
	private List<Fragment> fragmentList;
	private SpecItemFragment specItemFragment;
	private AuctionItemFragment auctionItemFragment;
	/**
	 * 1 when the first tab is selected, 2 for the second; set by the tab clicks.
	 */
	private int selectType = 1;
	/**
	 * Date filter sent to the child pages; it starts as the value from CalendarUtils.getCurentData
	 * and becomes empty after a clear.
	 */
	private String time;
	private TextView clear;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.auction_fragment_layout, null);
		init();
		return rootView;
	}

	private void init() {
		calendar = (ImageButton) rootView.findViewById(R.id.calendar);
		selectcalendar = (SelectCalendar) rootView.findViewById(R.id.selectcalendar);
		img_search = (ImageButton) rootView.findViewById(R.id.img_search);
		clear = (TextView) rootView.findViewById(R.id.clear);
		selectcalendar.setOnTimeLisenter(this);
		calendar.setOnClickListener(this);
		img_search.setOnClickListener(this);
		clear.setOnClickListener(this);
		// Must be set before getCalendarAdapter runs, since that request is sent with this value.
		time = CalendarUtils.getCurentData();
		my_viewpager = (MyViewPager) rootView.findViewById(R.id.auction_viewpager);
		txt[0] = (TextView) rootView.findViewById(R.id.txt1);
		txt[1] = (TextView) rootView.findViewById(R.id.txt2);
		views[0] = rootView.findViewById(R.id.view1);
		views[1] = rootView.findViewById(R.id.view2);
		txt[0].setOnClickListener(this);
		txt[1].setOnClickListener(this);

		fragmentList = new ArrayList<Fragment>();
		// Kept as fields as well as in the list, because the date filter is sent to both of them
		// directly.
		specItemFragment = new SpecItemFragment();
		auctionItemFragment = new AuctionItemFragment();
		fragmentList.add(specItemFragment);
		fragmentList.add(auctionItemFragment);
		adapter = new NewsFragmentAdapter(getChildFragmentManager(), fragmentList);
		my_viewpager.setAdapter(adapter);
		getCalendarAdapter();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.txt1:
			my_viewpager.setCurrentItem(0);
			selectType = 1;
			views[0].setVisibility(View.VISIBLE);
			views[1].setVisibility(View.GONE);
			txt[0].setTextColor(Color.parseColor("#BE0D23"));
			txt[1].setTextColor(Color.parseColor("#000000"));
			break;
		case R.id.txt2:
			my_viewpager.setCurrentItem(1);
			selectType = 2;
			views[1].setVisibility(View.VISIBLE);
			views[0].setVisibility(View.GONE);
			txt[1].setTextColor(Color.parseColor("#BE0D23"));
			txt[0].setTextColor(Color.parseColor("#000000"));
			break;
		case R.id.img_search:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		case R.id.calendar:
			// Toggles the calendar; AuctionItemFragment also hides it when its list scrolls.
			if (selectcalendar.getVisibility() == View.VISIBLE) {
				selectcalendar.setVisibility(View.GONE);
			} else {
				selectcalendar.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.clear:
			// An empty time is passed to both child pages, each of which reloads with it; the
			// reset label is then hidden.
			time = "";
			specItemFragment.setData(time);
			auctionItemFragment.setData(time);
			clear.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void showData(SaveData start, SaveData end) {

		// Only start is used for the filter; end is only logged.
		Log.d("SelectCalendar",
				"" + start.getYear() + start.getMonth() + start.getDay() + " : " + end.getYear() + end.getMonth() + end.getDay());

		// The fields are joined with dashes and no padding is added here, so year Y, month M and
		// day D give the string Y-M-D.
		time = start.getYear() + "-" + start.getMonth() + "-" + start.getDay();
		specItemFragment.setData(time);
		auctionItemFragment.setData(time);
		clear.setVisibility(View.VISIBLE);
		// The label names the chosen month and day and invites a tap to reset, which the clear
		// case handles.
		clear.setText("已筛选" + start.getMonth() + "月" + start.getDay() + "日拍场，点击重置");
		selectcalendar.setVisibility(View.GONE);

	}

	/**
	 * @Description 日历数据
	 */

	private void getCalendarAdapter() {
		HomeDao.getCalendarList(time, new UIHandler<String>() {
			@Override
			public void onSuccess(Result<String> rs) throws Exception {
				try {
					// Expects data to be an object whose keys are calendar items, each mapping to
					// an object with num and type. Every key becomes one CalendarEntity, in the
					// order the keys are returned.
					JSONObject object = new JSONObject(rs.getData());
					JSONObject data = object.getJSONObject("data");
					List<CalendarEntity> list = new ArrayList<CalendarEntity>();
					for (Iterator iterator = data.keys(); iterator.hasNext();) {
						String key = (String) iterator.next();
						CalendarEntity entity = new CalendarEntity();
						entity.setItem(key);
						JSONObject jsonObject = data.getJSONObject(key);
						entity.setNum(jsonObject.getInt("num"));
						entity.setType(jsonObject.getString("type"));
						list.add(entity);
					}
					selectcalendar.setData(list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Result<String> rs) {

			}
		});
	}

}

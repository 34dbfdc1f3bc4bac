/*
 * Shows two pages in a swipeable pager, a news page and a focus page, switched by two tab labels.
 * The base class calls getContentView once to inflate the layout, which then wires the tabs and
 * builds the pager adapter. Each tab click moves the pager and restyles both tabs.
 */
package com.example.auctionhouse.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.auctionhouse.Adapter.NewsFragmentAdapter;
import com.example.auctionhouse.R;
import com.example.auctionhouse.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;
	/**
	 * Index 0 and 1 of txt and views pair with pager pages 0 and 1; the views are the indicators
	 * shown only under the selected tab.
	 */
	private TextView[] txt = new TextView[2];
	private View[] views = new View[2];
	private MyViewPager my_viewpager;
	private NewsFragmentAdapter adapter;
	private List<Fragment> fragmentList;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.article_fragment_layout, null);
		init();
		return rootView;
	}

	private void init() {
		my_viewpager = (MyViewPager) rootView.findViewById(R.id.my_viewpager);
		txt[0] = (TextView) rootView.findViewById(R.id.txt1);
		txt[1] = (TextView) rootView.findViewById(R.id.txt2);
		views[0] = rootView.findViewById(R.id.view1);
		views[1] = rootView.findViewById(R.id.view2);
		txt[0].setOnClickListener(this);
		txt[1].setOnClickListener(this);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new NewsFragment());
		fragmentList.add(new FocusFragment());
		// The child fragment manager holds both pages, so they are restored with this fragment.
		adapter = new NewsFragmentAdapter(getChildFragmentManager(), fragmentList);
		my_viewpager.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Only the tabs change the styling; there is no page change listener, so swiping the pager
		// leaves the tab styles as the last click set them.
		switch (v.getId()) {
		case R.id.txt1:
			my_viewpager.setCurrentItem(0);
			views[0].setVisibility(View.VISIBLE);
			views[1].setVisibility(View.GONE);
			txt[0].setTextColor(Color.parseColor("#BE0D23"));
			txt[1].setTextColor(Color.parseColor("#000000"));
			break;
		case R.id.txt2:
			my_viewpager.setCurrentItem(1);
			views[1].setVisibility(View.VISIBLE);
			views[0].setVisibility(View.GONE);
			txt[1].setTextColor(Color.parseColor("#BE0D23"));
			txt[0].setTextColor(Color.parseColor("#000000"));
			break;
		default:
			break;
		}

	}

}

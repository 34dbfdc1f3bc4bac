package com.example.auctionhouse.fragment;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.auctionhouse.R;

/**
 * Shows the special's rules text as HTML.
 */
public class SpecDetailfragment2 extends BaseFragment {

	private TextView text_rule;

	private String data;

	private View rootView;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.specdetail_fragment_layout2, null);
		init();
		return rootView;
	}

	private void init() {
		text_rule = (TextView) rootView.findViewById(R.id.text_rule);
		if (data != null) {
			text_rule.setText(android.text.Html.fromHtml(data));
		}
	}

	/**
	 * May come before getContentView (the reply can beat the pager's first layout); the text is
	 * then kept and shown when the view is inflated.
	 */
	public void setData(String data) {
		this.data = data;
		if (text_rule != null) {
			text_rule.setText(android.text.Html.fromHtml(data));
		}
	}

}

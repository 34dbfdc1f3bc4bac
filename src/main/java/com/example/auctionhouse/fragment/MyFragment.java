/*
 * Builds a user page: it inflates the layout, sends each clickable row to one click handler, and
 * on each resume fills the header from the login state cached in LoginManager before asking the
 * server for the real-name status. When the user is logged in, each row opens its own activity.
 * When logged out, most rows call IntentUtils.Login(), while rl_touxiang opens LoginActivity
 * itself. setUserInfo and the status callback write to views that init() looks up, so they rely on
 * getContentView having run first.
 */
package com.example.auctionhouse.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.AuctionRecordActivity;
import com.example.auctionhouse.act.FileWebViewActivity;
import com.example.auctionhouse.act.LoginActivity;
import com.example.auctionhouse.act.MyBiddingActivity;
import com.example.auctionhouse.act.MyCollectionActivity;
import com.example.auctionhouse.act.MyMarginActivity;
import com.example.auctionhouse.act.MyOrderListActivity;
import com.example.auctionhouse.act.OrderMailActivity;
import com.example.auctionhouse.act.SettingActivity;
import com.example.auctionhouse.act.UserInfoActivity;
import com.example.auctionhouse.act.UserKnowActivity;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.dao.LoginDao;
import com.example.auctionhouse.entity.UserInfoEntity;
import com.example.auctionhouse.utils.IntentUtils;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The fragment itself is the only click listener; onClick tells the rows apart by view id.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set in getContentView before init() runs, because init() finds every child view through it.
	 */
	private View rootView;

	private RelativeLayout rl_touxiang;
	private RelativeLayout rl_mail;
	private RelativeLayout rl_jpjl;
	private LinearLayout ll_my_collection;
	private LinearLayout ll_my_jingpai;
	private LinearLayout ll_setting;
	private LinearLayout tv_xe_margin;
	private LinearLayout tv_zc_margin;
	private LinearLayout tv_pp_margin;
	private LinearLayout ll_daifukuan;
	private LinearLayout ll_huowuyijiao;
	private LinearLayout ll_yiwancheng;
	private LinearLayout feed_back;

	private LinearLayout ll_kehuxuzhi;


	private TextView my_order;
	private TextView tv_username;
	/**
	 * Holds the real-name status text. It is hidden while logged out and shown only once a status
	 * reply with code 0 and data arrives.
	 */
	private TextView name_certification;

	private CircleImageView iv_avatar;
	private ImageView img_go_login;

	private TextView tv_userId;

	/**
	 * Inflates with no parent, so the root's own layout_ attributes are not applied against a
	 * container. It then binds the views before returning the root.
	 */
	@Override
	protected View getContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.my_fragment_layout, null);
		init();
		return rootView;
	}

	/**
	 * Runs on every return to this fragment, so coming back from LoginActivity or any other screen
	 * refreshes the header. setUserInfo paints the cached name and avatar at once; getUserInfo
	 * updates the status label later, when the reply arrives.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setUserInfo();
		//获取用户实名状态
		getUserInfo();
	}

	/**
	 * Returns before any request for logged-out users, whose label setUserInfo has already hidden.
	 */
	private void getUserInfo() {
		if(!LoginManager.getInstance().getUserEntity().isLogin()){
			return;
		}
		LoginDao.getuserinfo(new UIHandler() {

			@Override
			public void onSuccess(final Result rs) throws Exception {
				// The callback may arrive off the main thread, so view updates are posted to the
				// UI thread. getActivity() is null once the fragment is detached, and the reply is
				// then dropped.
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// The reply's data is turned back into a JSON string and parsed into
							// UserInfoEntity. A null data field or bad JSON throws into the catch
							// and leaves the label unchanged.
							UserInfoEntity userInfoEntity = new Gson().fromJson(rs.getData().toString(), UserInfoEntity.class);
							if(userInfoEntity.getCode() == 0){
								if(userInfoEntity.getData()!=null) {
									name_certification.setVisibility(View.VISIBLE);
									// Each examineStatus value from 0 to 3 picks one fixed label;
									// for example, 2 shows 已实名认证. Any other value makes the label
									// visible but keeps whatever text it last had.
									int type = userInfoEntity.getData().getExamineStatus();
									if(type == 0){//0:未实名认证
										name_certification.setText("未实名认证");
									}else if(type == 1){//1:实名认证中
										name_certification.setText("实名认证中");
									}else if(type == 2){//2:已实名认证
										name_certification.setText("已实名认证");
									}else if(type == 3){//3:实名认证未通过
										name_certification.setText("实名认证未通过");
									}
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}

			// A failed request changes nothing on screen, so the label keeps its previous state.
			@Override
			public void onError(Result result) {
			}
		});
	}

	/**
	 * Fills the header from the locally held login entity only, with no network call. If a
	 * logged-in entity has null user info, the exception is printed and the header is left as it
	 * was.
	 */
	private void setUserInfo() {

		try {
			if(LoginManager.getInstance().getUserEntity().isLogin()){
				if(!TextUtils.isEmpty(LoginManager.getInstance().getUserEntity().getUser_info().getNickname())){
					tv_username.setText(LoginManager.getInstance().getUserEntity().getUser_info().getNickname());
				}else{
					// Clearing the field on an empty nickname keeps an earlier value from
					// lingering across resumes.
					tv_username.setText("");
				}
				if(!TextUtils.isEmpty(LoginManager.getInstance().getUserEntity().getUser_info().getAvatar())){
					// The shared ImageLoader loads the avatar URL asynchronously; an empty URL
					// falls back to the default drawable.
					ImageLoader.getInstance().displayImage(LoginManager.getInstance().getUserEntity().getUser_info().getAvatar(),iv_avatar);
				}else{
					iv_avatar.setImageResource(R.drawable.morentouxianggary);
				}
			}else{
				tv_username.setText("请登录");
				iv_avatar.setImageResource(R.drawable.morentouxianggary);
				name_certification.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the views from rootView and attaches the clickable ones to onClick. getContentView
	 * calls it right after inflating, since every lookup needs rootView.
	 */
	private void init() {
		rl_touxiang = (RelativeLayout)rootView.findViewById(R.id.rl_touxiang);
		ll_my_collection = (LinearLayout)rootView.findViewById(R.id.ll_my_collection);
		my_order = (TextView) rootView.findViewById(R.id.my_order);
		rl_jpjl = (RelativeLayout)rootView.findViewById(R.id.rl_jpjl);
		ll_setting = (LinearLayout)rootView.findViewById(R.id.ll_setting);
		iv_avatar = (CircleImageView)rootView.findViewById(R.id.iv_avatar);
		tv_xe_margin = (LinearLayout)rootView.findViewById(R.id.tv_xe_margin);
		tv_zc_margin = (LinearLayout)rootView.findViewById(R.id.tv_zc_margin);
		tv_pp_margin = (LinearLayout)rootView.findViewById(R.id.tv_pp_margin);
		ll_daifukuan = (LinearLayout)rootView.findViewById(R.id.ll_daifukuan);
		ll_huowuyijiao = (LinearLayout)rootView.findViewById(R.id.ll_huowuyijiao);
		ll_yiwancheng = (LinearLayout)rootView.findViewById(R.id.ll_yiwancheng);
		tv_username = (TextView)rootView.findViewById(R.id.tv_username);
		tv_userId = (TextView)rootView.findViewById(R.id.tv_userid);
		img_go_login =(ImageView)rootView.findViewById(R.id.img_go_login);
		ll_my_jingpai = (LinearLayout)rootView.findViewById(R.id.ll_my_jingpai);
		ll_kehuxuzhi = (LinearLayout)rootView.findViewById(R.id.ll_kehuxuzhi);
		feed_back = (LinearLayout)rootView.findViewById(R.id.feed_back);
		name_certification = (TextView)rootView.findViewById(R.id.name_certification);
		rl_mail = (RelativeLayout)rootView.findViewById(R.id.rl_mail);

		// Only views registered here reach the onClick switch.
		rl_touxiang.setOnClickListener(this);
		ll_my_collection.setOnClickListener(this);
		my_order.setOnClickListener(this);
		rl_jpjl.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		tv_xe_margin.setOnClickListener(this);
		tv_zc_margin.setOnClickListener(this);
		tv_pp_margin.setOnClickListener(this);
		ll_yiwancheng.setOnClickListener(this);
		ll_huowuyijiao.setOnClickListener(this);
		ll_daifukuan.setOnClickListener(this);
		ll_my_jingpai.setOnClickListener(this);
		ll_kehuxuzhi.setOnClickListener(this);
		feed_back.setOnClickListener(this);
		rl_mail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every case reads the login state at click time rather than caching it, so a login done
		// elsewhere takes effect at once.
		Intent intent;
		switch (v.getId()) {
			case R.id.rl_mail://我的寄件
				if (LoginManager.getInstance().getUserEntity().isLogin()) {
					intent = new Intent(getActivity(), OrderMailActivity.class);
					startActivity(intent);
				} else {
					IntentUtils.Login();
				}
				break;
			// Unlike the other rows, a logged-out tap here opens LoginActivity directly instead of
			// calling IntentUtils.Login().
			case R.id.rl_touxiang:
				if (LoginManager.getInstance().getUserEntity().isLogin()) {
					intent = new Intent(getActivity(), UserInfoActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.ll_my_collection://我的收藏
				if (LoginManager.getInstance().getUserEntity().isLogin()) {
					intent = new Intent(getActivity(), MyCollectionActivity.class);
					startActivity(intent);
				} else {
					IntentUtils.Login();
				}
				break;
			case R.id.my_order://我的订单
				if (LoginManager.getInstance().getUserEntity().isLogin()) {
					intent = new Intent(getActivity(), MyOrderListActivity.class);
					// The three order entries open the same activity and differ only by the state
					// extra: 0 here, 1 from ll_daifukuan and 2 from ll_huowuyijiao.
					intent.putExtra("state", 0);
					startActivity(intent);
				} else {
					IntentUtils.Login();
				}
				break;
			case R.id.rl_jpjl://竞拍记录
				if (LoginManager.getInstance().getUserEntity().isLogin()) {
					intent = new Intent(getActivity(), AuctionRecordActivity.class);
					startActivity(intent);
				} else {
					IntentUtils.Login();
				}
				break;
			case R.id.ll_setting:
				if (LoginManager.getInstance().getUserEntity().isLogin()) {
					intent = new Intent(getActivity(), SettingActivity.class);
					startActivity(intent);
				} else {
					IntentUtils.Login();
				}
				break;
			case R.id.tv_xe_margin:
				if (LoginManager.getInstance().getUserEntity().isLogin()) {
					intent = new Intent(getActivity(), MyMarginActivity.class);
					// The three margin rows share MyMarginActivity and differ only by the type
					// extra: 1 for tv_xe_margin, 2 for tv_zc_margin and 3 for tv_pp_margin.
					intent.putExtra("type", 1);
					startActivity(intent);
				} else {
					IntentUtils.Login();
				}
				break;
			case R.id.tv_zc_margin:
				if (LoginManager.getInstance().getUserEntity().isLogin()) {
					intent = new Intent(getActivity(), MyMarginActivity.class);
					intent.putExtra("type", 2);
					startActivity(intent);
				} else {
					IntentUtils.Login();
				}
				break;
			case R.id.tv_pp_margin:
				if (LoginManager.getInstance().getUserEntity().isLogin()) {
					intent = new Intent(getActivity(), MyMarginActivity.class);
					intent.putExtra("type", 3);
					startActivity(intent);
				} else {
					IntentUtils.Login();
				}
				break;

			case R.id.ll_yiwancheng://已完成
				if (LoginManager.getInstance().getUserEntity().isLogin()) {
					intent = new Intent(getActivity(), OrderMailActivity.class);
					startActivity(intent);
				} else {
					IntentUtils.Login();
				}
				break;
			case R.id.ll_huowuyijiao://货物已交
				if (LoginManager.getInstance().getUserEntity().isLogin()) {
					intent = new Intent(getActivity(), MyOrderListActivity.class);
					intent.putExtra("state", 2);
					startActivity(intent);
				} else {
					IntentUtils.Login();
				}
				break;
			case R.id.ll_daifukuan://待付款
				if (LoginManager.getInstance().getUserEntity().isLogin()) {
					intent = new Intent(getActivity(), MyOrderListActivity.class);
					intent.putExtra("state", 1);
					startActivity(intent);
				} else {
					IntentUtils.Login();
				}
				break;

			case R.id.ll_my_jingpai:
				if (LoginManager.getInstance().getUserEntity().isLogin()) {
					intent = new Intent(getActivity(), MyBiddingActivity.class);
					startActivity(intent);
				} else {
					IntentUtils.Login();
				}
				break;
			case R.id.ll_kehuxuzhi:
				if (LoginManager.getInstance().getUserEntity().isLogin()) {
					intent = new Intent(getActivity(), UserKnowActivity.class);
					startActivity(intent);
				} else {
					IntentUtils.Login();
				}
				break;
			case R.id.feed_back:
				if (LoginManager.getInstance().getUserEntity().isLogin()) {
					intent = new Intent(getActivity(), FileWebViewActivity.class);
					// The page to show goes in the url extra. This case starts the activity
					// through the host activity rather than the fragment.
					intent.putExtra("url", "https://kefu.easemob.com/webim/im.html?configId=YOUR_CONFIG_ID");
					getActivity().startActivity(intent);
				} else {
					IntentUtils.Login();
				}
				break;
			default:
				break;
		}
	}
}

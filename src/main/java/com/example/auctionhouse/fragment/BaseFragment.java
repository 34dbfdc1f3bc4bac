/*
 * Base for fragments that inflate their layout once and reuse it, and that need a delayed resume
 * hook. onCreateView calls getContentView only the first time, then layoutInit on every call.
 * onResume posts a message that runs onDelayResume after 300 ms unless onPause removes it first.
 */
package com.example.auctionhouse.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

	private View mLayout = null;// 布局文件内容

	private Boolean isCanGoback = false;// 是否按返回e退出程序

	private static final int MSG_REST_GOBACK_FLAG = 0;// 关闭返回提示

	private static final int DELAY_TIME_REST_GOBACK_FLAG = 2500;// 关闭返回提示时间

	private long previousTime = 0;// 用于监听上次点击返回键的时间

	private static final int MSG_DELAY_RESUME = 1;// 延迟刷新

	private static final int DELAY_RESUME_TIME = 300;// 延迟刷新时间

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REST_GOBACK_FLAG:
				isCanGoback = false;
				break;
			case MSG_DELAY_RESUME:
				onDelayResume();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reusing the view means a fragment that comes back from the back stack gets its old view
		// and that view's state instead of a new one.
		if (mLayout == null) {// 防止重复渲染，影响ui效率
			mLayout = getContentView(inflater);
		}
		layoutInit(mLayout);
		return mLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		mHandler.sendEmptyMessageDelayed(MSG_DELAY_RESUME, DELAY_RESUME_TIME);
	}

	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeMessages(MSG_DELAY_RESUME);
	}

	protected void onDelayResume() {
	};

	/**
	 * 设置界面内容
	 */
	protected abstract View getContentView(LayoutInflater inflater);

	/**
	 * 布局初始化
	 */
	protected void layoutInit(View layout) {
	}

}

/*
 * A countdown label. setTimes takes a target time in epoch milliseconds, stores the time remaining
 * and starts a main-looper handler that rewrites the text once a second. stop() makes the next
 * tick hide the view, and detaching the view cancels pending ticks.
 */
package com.example.auctionhouse.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

/**
 *  倒计时textView
 */

public class TimeTextView extends TextView {
	long Time;
	private boolean run=true;
	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeMessages(0);
	}

	private Handler handler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0){
				if (run){
					if (Time>0){
						// Time is in milliseconds, shown in seconds
						setText("倒计时    还有"+(Time/1000)+"s");
						// Example: with 5500 ms left the label shows 5s, then 4s, down to 0s at
						// 500 ms. At -500 the ticks stop and the last text stays.
						Time-=1000;
						handler.sendEmptyMessageDelayed(0,1000);
					}
				}else {
					setVisibility(View.GONE);
				}
			}
		}
	};

	public void setTimes(long time) {
		long now=new Date().getTime();
	   Time= time-now;
		if (Time>0){
			// A view stopped before, e.g. when reused, counts down and shows again.
			run=true;
			setVisibility(View.VISIBLE);
			handler.removeMessages(0);
			handler.sendEmptyMessage(0);
		}else {
			setVisibility(View.GONE);
		}
	}

	public void stop() {
		run=false;
	}
}

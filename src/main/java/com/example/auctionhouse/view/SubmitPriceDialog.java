/*
 * A bottom-sheet bid dialog for one lot. On construction it requests the bidder's sign numbers,
 * any existing proxy bid and the list of bid amounts, and it starts polling the current price
 * every second. Sign numbers fill up to four toggle buttons, and the chosen one is kept in num.
 * The amount list drops down under the price field and fills that field when a row is tapped. The
 * confirm button posts the lot id, sign number and price, and a second button cancels the proxy
 * bid by the id fetched earlier. Most responses are applied through runOnUiThread on context cast
 * to BaseActivity, so context must be one.
 */
package com.example.auctionhouse.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.BaseActivity;
import com.example.auctionhouse.calendar.utils.StringUtils;
import com.example.auctionhouse.dao.AuctionDao;
import com.example.auctionhouse.dao.AuctionTimeDao;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入报价对话框
 */

public class SubmitPriceDialog extends AlertDialog implements View.OnClickListener {
	private Button bt1,bt2,bt3,bt4;
	private Button btn_ok,btn_ok2;
	private View view;
	/**
	 * Sign number sent with a bid. It is set to the first sign number when the list arrives, then
	 * to whichever of bt1 to bt4 is tapped, and it stays empty if no list arrives.
	 */
	private String num="";
	private Context context;
	private ImageView select_img;
	private int maxprice=0;
	/**
	 * Proxy bid id passed to cancelProxy. It stays 0 unless getProxy returns a nonzero maxPrice.
	 */
	private int dailiid=0;
	private TextView time_price;
	/**
	 * Bid amounts from getProxyScale. The list adapter holds this same instance.
	 */
	private List<String> moneylist=new ArrayList<>();
    /**
     * Whether the amount list is showing; both edittext and select_img toggle it.
     */
    private boolean isshow=false;
    private ListView listview;
    private Handler handler;
    /**
     * Gates the one-second price poll. It starts true, so polling runs from construction, before
     * showdialog is called.
     */
    private boolean dialogisshow=true;
	private String auctionId;
	private  int specId,id;
	/**
	 * id is the lot id used by every request here; auctionId and specId are only stored.
	 */
	public SubmitPriceDialog(String auctionId, int specId, int id, Context context) {
		super(context);
		this.context=context;
		this.auctionId=auctionId;
		this.specId=specId;
		this.id=id;
		// init must run after the fields are set, because the requests it fires read id and
		// context.
		init();
	}
	private TextView edittext;
	private void init() {
		view = LayoutInflater.from(context).inflate(R.layout.submit_price_layout,null);
		bt1= (Button) view.findViewById(R.id.bt1);
		bt2= (Button) view.findViewById(R.id.bt2);
		bt3= (Button) view.findViewById(R.id.bt3);
		bt4= (Button) view.findViewById(R.id.bt4);
		btn_ok= (Button) view.findViewById(R.id.btn_ok);
		btn_ok2= (Button) view.findViewById(R.id.btn_ok2);
		edittext= (TextView) view.findViewById(R.id.edittext);
		listview= (ListView) view.findViewById(R.id.listview);
		select_img= (ImageView) view.findViewById(R.id.select_img);
		time_price= (TextView) view.findViewById(R.id.time_price);
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_ok2.setOnClickListener(this);
		select_img.setOnClickListener(this);
		edittext.setOnClickListener(this);
		edittext.requestFocus();
		// These three requests run at once and may finish in any order. Each one writes only its
		// own views and fields, so none of them waits on another.
		getsignNumList();
		getProxyScale();
		getTimePrice();
		// The no-argument Handler binds to the looper of the thread that builds the dialog, so
		// ticks run there.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what==1){
					getTimePrice();
					//每隔1s
					handler.removeMessages(1);
					if (dialogisshow){
						handler.sendEmptyMessageDelayed(1,1000);
					}
				}
			}
		};
		// The first tick fires at once, so getTimePrice runs twice at start: once in init and once
		// here.
		handler.sendEmptyMessage(1);
	}



	@Override
	public void show() {
		super.show();
		dialogisshow=true;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing the flag stops the poll at the next tick; a tick already queued still calls
		// getTimePrice once.
		dialogisshow=false;
	}

	/**
	 * Fetches the current price. On code 0 the data string is shown as "¥" plus
	 * StringUtils.num2thousand of it; other codes and errors leave the old text.
	 */
	private void getTimePrice() {
		AuctionTimeDao.getTimePrice(id, new UIHandler() {
			@Override
			public void onSuccess(final Result rs) throws Exception {
				((BaseActivity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							JSONObject jsonObject=new JSONObject(rs.getData().toString());
							int code=jsonObject.getInt("code");
							String data=jsonObject.getString("data");
							if (code==0){
								time_price.setText("¥"+StringUtils.num2thousand(data));
							}

						}catch (JSONException e){
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onError(Result result) {

			}
		});
	}

//获取代理报价和报价列表
	private void getProxyScale() {
		// Only fields are written here, not views, and this callback does not post to the UI
		// thread. For example, data {"maxPrice":5000,"id":12} sets maxprice 5000 and dailiid 12,
		// while a maxPrice of 0 leaves both unchanged.
		AuctionDao.getProxy(id, new UIHandler() {
			@Override
			public void onSuccess(Result rs) throws Exception {
				JSONObject jsonObject=new JSONObject(rs.getData().toString());
				String data=jsonObject.getString("data");
				if (data!=null){
                    try{
						JSONObject object=new JSONObject(data);
						int maxPrice=object.getInt("maxPrice");
						int proxyId=object.getInt("id");
						if (maxPrice!=0){
							maxprice=maxPrice;
							dailiid=proxyId;
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Result result) {

			}
		});


		// Each success appends to moneylist, sets a new adapter and prefills edittext with the
		// first amount. An empty array makes get(0) throw after the adapter is set; the catch
		// swallows it and edittext keeps its text.
		AuctionTimeDao.getProxyScale(id, new UIHandler() {
			@Override
			public void onSuccess(final Result rs) throws Exception {
				((BaseActivity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							JSONObject jsonObject=new JSONObject(rs.getData().toString());
							String data = jsonObject.getString("data");
							if (data!=null){
								JSONArray jsonArray = new JSONArray(data);
								for (int i=0;i<jsonArray.length();i++){
									moneylist.add(jsonArray.get(i).toString());
								}
								listview.setAdapter(new listAdapter(context,moneylist));
								edittext.setText(jsonArray.get(0).toString());
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onError(Result result) {

			}
		});
	}


	//获取列表
	private void getsignNumList() {
		AuctionTimeDao.getSignNumList(id, new UIHandler() {
			@Override
			public void onSuccess(final Result rs) throws Exception {
				((BaseActivity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							JSONObject jsonObject = new JSONObject(rs.getData().toString());
							JSONArray data = jsonObject.getJSONArray("data");
							// For 1 to 4 sign numbers, exactly one of these length checks matches
							// and shows that many buttons in order. Any other length leaves the
							// buttons untouched.
							if (data.length()==1){
								bt1.setText(data.get(0).toString());
								bt1.setVisibility(View.VISIBLE);
							}       if (data.length()==2){
								bt1.setText(data.get(0).toString());
								bt1.setVisibility(View.VISIBLE);
								bt2.setText(data.get(1).toString());
								bt2.setVisibility(View.VISIBLE);
							}       if (data.length()==3){
								bt1.setText(data.get(0).toString());
								bt1.setVisibility(View.VISIBLE);
								bt2.setText(data.get(1).toString());
								bt2.setVisibility(View.VISIBLE);
								bt3.setText(data.get(2).toString());
								bt3.setVisibility(View.VISIBLE);
							}       if (data.length()==4){
								bt1.setText(data.get(0).toString());
								bt1.setVisibility(View.VISIBLE);
								bt2.setText(data.get(1).toString());
								bt2.setVisibility(View.VISIBLE);
								bt3.setText(data.get(2).toString());
								bt3.setVisibility(View.VISIBLE);
								bt4.setText(data.get(3).toString());
								bt4.setVisibility(View.VISIBLE);
							}

							// Preselects the first sign number the same way a tap on bt1 would:
							// num takes bt1's text and bt1 gets the red background and white text.
							if (data.length()>=1){
								num=bt1.getText().toString();
								bt1.setBackgroundColor(Color.parseColor("#BE0D23"));
								bt1.setTextColor(Color.parseColor("#ffffff"));
							}

						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onError(Result result) {

			}
		});
	}

	/**
	 * 执行拍卖
	 * @param view
	 */
	@Override
	public void onClick(View view) {

		// For each sign button, setBackGround first greys all four buttons, then the tapped one is
		// marked, so num always holds the last tapped button's text.
		switch (view.getId()){
			case R.id.bt1:
				num=bt1.getText().toString();
				setBackGround();
				bt1.setBackgroundColor(Color.parseColor("#BE0D23"));
				bt1.setTextColor(Color.parseColor("#ffffff"));
				break;
			case R.id.bt2:
				num=bt2.getText().toString();
				setBackGround();
				bt2.setBackgroundColor(Color.parseColor("#BE0D23"));
				bt2.setTextColor(Color.parseColor("#ffffff"));
				break;
			case R.id.bt3:
				num=bt3.getText().toString();
				setBackGround();
				bt3.setBackgroundColor(Color.parseColor("#BE0D23"));
				bt3.setTextColor(Color.parseColor("#ffffff"));
				break;
			case R.id.bt4:
				setBackGround();
				num=bt4.getText().toString();
				bt4.setBackgroundColor(Color.parseColor("#BE0D23"));
				bt4.setTextColor(Color.parseColor("#ffffff"));
				break;
			case R.id.btn_ok:
				// The price is whatever edittext shows, either the prefilled first amount or a row
				// picked from the list. signNum is num, which may still be empty.
				Map<String,Object> map=new HashMap<String, Object>();
				map.put("lotId",id);
				map.put("signNum",num);
				map.put("price",edittext.getText().toString());
				AuctionTimeDao.auct(map, new UIHandler() {
					@Override
					public void onSuccess(final Result rs) throws Exception {
						((BaseActivity)context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try{
									JSONObject jsonObject=new JSONObject(rs.getData().toString());
									int code=jsonObject.getInt("code");
									if (code==0){
										((BaseActivity)context).showToast("操作成功");
										// dismiss also clears dialogisshow, which ends the price
										// poll.
										dismiss();
									}else {
										((BaseActivity)context).showToast(jsonObject.optString("msg"));
									}
								}catch (JSONException e){
									e.printStackTrace();
								}
							}
						});
					}

					@Override
					public void onError(Result result) {

					}
				});

				break;
			case R.id.btn_ok2:
				// Uses dailiid as fetched by getProxy, or 0 if no proxy was found. A toast appears
				// only on code 0.
				AuctionDao.cancelProxy(dailiid, new UIHandler() {
					@Override
					public void onSuccess(final Result rs) throws Exception {
						((BaseActivity)context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try{
									JSONObject jsonObject=new JSONObject(rs.getData().toString());
									int code=jsonObject.getInt("code");
									if (code==0){
										((BaseActivity)context).showToast("取消成功");
									}
								}catch (JSONException e){
									e.printStackTrace();
								}
							}
						});
					}

					@Override
					public void onError(Result result) {

					}
				});
				break;
				// The price field and the arrow image share the same show/hide toggle of the
				// amount list.
				case R.id.edittext:
					if (!isshow){
						listview.setVisibility(View.VISIBLE);
						isshow=true;
					}else {
						listview.setVisibility(View.GONE);
						isshow=false;
					}
					break;
				case R.id.select_img:
					if (!isshow){
						listview.setVisibility(View.VISIBLE);
						isshow=true;
					}else {
						listview.setVisibility(View.GONE);
						isshow=false;
					}
					break;
		}
	}

	/**
	 * Resets only the backgrounds; each caller then colours the chosen button.
	 */
	private void setBackGround() {
		bt1.setBackgroundColor(Color.parseColor("#dedede"));
		bt2.setBackgroundColor(Color.parseColor("#dedede"));
		bt3.setBackgroundColor(Color.parseColor("#dedede"));
		bt4.setBackgroundColor(Color.parseColor("#dedede"));
	}

	/**
	 * show dialog
	 */

	public void showdialog() {
		// show() runs first so the window exists. The window content is then replaced by the
		// layout inflated in init, and the dialog sits full width at the bottom with a white
		// background.
		setCancelable(true);
		show();
		getWindow().setContentView(view);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * Lists the amounts in moneylist; a tapped row fills edittext for btn_ok to submit.
	 */
	public class listAdapter extends BaseAdapter {
		private Context context;
		List<String> list=new ArrayList<>();
		public listAdapter(Context context,List<String> list){
			this.context=context;
			this.list=list;
		}

		@Override
		public int getCount() {
			return list.size();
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

			ViewHolder viewHolder;
			// Reuses a recycled row and its ViewHolder when one is passed in, and inflates a new
			// row only when none is given.
			if (view == null) {
				view = View.inflate((BaseActivity) context, R.layout.item_moeny_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.money = (TextView) view.findViewById(R.id.money);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			try {
				viewHolder.money.setText(list.get(position));

				// The listener is rebound on every call so a recycled row uses its current
				// position, not the one it was built for.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						edittext.setText(list.get(position));
						listview.setVisibility(View.GONE);
					}
				});

			}catch (Exception e){
				e.printStackTrace();
			}

			return view;
		}

		private class ViewHolder {
			private TextView money;
		}

	}
}

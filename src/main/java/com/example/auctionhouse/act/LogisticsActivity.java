/*
 * Fetches the logistics detail for the order id in the "orderId" extra and fills three text views
 * from the reply. init binds the views and then starts the request at once, so the views must be
 * found before getLogistics runs. The reply is parsed in onSuccess and written to the views inside
 * runOnUiThread. Both callbacks dismiss the loading indicator that getLogistics shows.
 */
package com.example.auctionhouse.act;

import android.os.Bundle;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.dao.OrderDao;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tracking of one shipped order (the "orderId" extra): courier, tracking number and the courier's
 * steps, newest first as the server sends them.
 */
public class LogisticsActivity extends BaseActivity {
    private TextView txt_company, txt_no, txt_traces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_layout);
        init();
    }

    private void init() {
        setTitle(this, "物流信息");
        txt_company = (TextView) findViewById(R.id.txt_company);
        txt_no = (TextView) findViewById(R.id.txt_no);
        txt_traces = (TextView) findViewById(R.id.txt_traces);
        getLogistics();
    }

    private void getLogistics() {
        showLoading();
        OrderDao.getLogisticsDetail(getIntent().getStringExtra("orderId"), new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                final JSONObject object = new JSONObject(rs.getData().toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        JSONObject data = object.optJSONObject("data");
                        // A code other than 0, or no "data" object, ends here with the server's
                        // "msg" as a toast. A reply with no "code" at all reads as 0 through
                        // optInt and still counts as success.
                        if (object.optInt("code") != 0 || data == null) {
                            showToast(object.optString("msg"));
                            return;
                        }
                        txt_company.setText("快递公司：" + data.optString("courierCompany"));
                        txt_no.setText("快递单号：" + data.optString("courierNo"));
                        // Each step is shown as its time with the courier's text below it.
                        StringBuilder sb = new StringBuilder();
                        JSONArray traces = data.optJSONArray("traces");
                        if (traces != null) {
                            for (int i = 0; i < traces.length(); i++) {
                                JSONObject trace = traces.optJSONObject(i);
                                sb.append(trace.optString("time")).append("\n")
                                        .append(trace.optString("context")).append("\n\n");
                            }
                        }
                        // trim drops the blank line after the last step, so two steps give
                        // "t1\nc1\n\nt2\nc2". No steps, or no "traces" array, shows 暂无物流信息
                        // instead.
                        txt_traces.setText(sb.length() > 0 ? sb.toString().trim() : "暂无物流信息");
                    }
                });
            }

            @Override
            public void onError(Result result) {
                // A failed request only dismisses the loading indicator; no message is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                    }
                });
            }
        });
    }
}

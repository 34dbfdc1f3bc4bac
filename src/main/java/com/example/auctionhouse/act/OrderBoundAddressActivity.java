/*
 * Lets the user attach a delivery address and an optional insured price to an existing order, then
 * sends both to the server. On start it asks OrderDao for the current address and shows either the
 * address block or an add-address prompt. Tapping either one opens the address picker with request
 * code 1, and tapping the valuation row opens ValuationActivity with request code 2.
 * onActivityResult stores the picked addressId and price in fields, and the confirm button posts
 * them with the orderId from the launching intent. The screen closes when the server returns code
 * 0.
 */
package com.example.auctionhouse.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.dao.OrderDao;
import com.example.auctionhouse.entity.AddressListEntity;
import com.example.auctionhouse.entity.OrderAddressEntity;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBoundAddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView txt_add_address;
    private TextView txt_name, txt_address_detail, need_pay_money;
    private LinearLayout ll_address;
    private LinearLayout valution_ll;
    private Button btn_ok;
    private CheckBox book_check;
    /**
     * Stays 0 until the server or the picker supplies an id. updateOrder sends it as text, so "0"
     * is posted when no address was set.
     */
    private int addressId = 0;
    /**
     * Null until ValuationActivity returns a price. updateOrder puts it into the params unchanged,
     * so the insuredPrice entry can be null.
     */
    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_address_layout);
        init();
    }

    private void init() {
        setTitle(this, "选择收货方式");
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        txt_add_address = (TextView) findViewById(R.id.txt_add_address);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_address_detail = (TextView) findViewById(R.id.txt_address_detail);
        valution_ll = (LinearLayout) findViewById(R.id.valution_ll);
        need_pay_money = (TextView) findViewById(R.id.need_pay_money);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        book_check = (CheckBox) findViewById(R.id.book_check);
        txt_add_address.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        valution_ll.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        // Called only after every view is bound, because its callback writes into txt_name,
        // txt_address_detail and the visibility of both address views.
        getAddress();
    }

    private void getAddress() {
        OrderDao.getAddress(new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                // View updates are posted to the UI thread, whatever thread delivers this
                // callback.
                OrderBoundAddressActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OrderAddressEntity entity = new Gson().fromJson(rs.getData().toString(), OrderAddressEntity.class);
                        // Any code other than 0 leaves both address views as the layout inflated
                        // them.
                        if (entity.getCode() == 0) {
                            // Null data is treated as "no saved address", so the add prompt
                            // replaces the address block.
                            if (entity.getData() != null) {
                                ll_address.setVisibility(View.VISIBLE);
                                txt_add_address.setVisibility(View.GONE);
                                // The block is already made visible before this point. If a getter
                                // throws, its text may be partly filled and addressId keeps its
                                // earlier value.
                                try {
                                    txt_name.setText(entity.getData().getReceiver() + " " + entity.getData().getPhone());
                                    txt_address_detail.setText(entity.getData().getReceiveAddress());
                                    addressId = entity.getData().getAddressId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ll_address.setVisibility(View.GONE);
                                txt_add_address.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(Result result) {

            }
        });

    }

    private void updateOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("insuredPrice", price);
        // Null if the launching intent carried no orderId extra.
        params.put("orderId", getIntent().getStringExtra("orderId"));
        params.put("addressId", addressId + "");
        OrderDao.updateOrderState(params, new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                OrderBoundAddressActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(rs.getData().toString());
                            // Only code 0 closes the screen. Otherwise the server's msg is shown
                            // as a toast and the user can retry.
                            if (object.getInt("code") == 0) {
                                finish();
                            } else {
                                showToast(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // If the response is not valid JSON, the error is only logged and the
                            // screen stays open with no message to the user.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the address block and the add prompt open the same picker in order mode under
            // request code 1, so onActivityResult handles them the same way.
            case R.id.ll_address:
                Intent intent = new Intent(this, AddressManagementAactivity.class);
                intent.putExtra("isOrder", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.txt_add_address:
                Intent intent2 = new Intent(this, AddressManagementAactivity.class);
                intent2.putExtra("isOrder", true);
                startActivityForResult(intent2, 1);
                break;
            case R.id.valution_ll:
                startActivityForResult(new Intent(this, ValuationActivity.class), 2);
                break;
            case R.id.btn_ok:
                updateOrder();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Any other resultCode skips this branch, so data is never read
        // then. A result of 1 is expected to carry a Serializable "data" extra.
        if (requestCode == 1 && resultCode == 1) {
            AddressListEntity.DataBean dataBean = (AddressListEntity.DataBean) data.getSerializableExtra("data");
            if (dataBean != null) {
                txt_add_address.setVisibility(View.GONE);
                ll_address.setVisibility(View.VISIBLE);
                txt_name.setText(dataBean.getReceiver() + " " + dataBean.getPhone());
                txt_address_detail.setText(dataBean.getReceiveAddress());
                addressId = dataBean.getAddressId();
            }
        }
        // For example, if ValuationActivity returns result 2 with price "100", that text is shown
        // as is and later sent as insuredPrice.
        if (requestCode == 2 && resultCode == 2) {
            price = data.getStringExtra("price");
            need_pay_money.setText(price);
        }
    }
}

/*
 * Payment-success screen with a blank title and two handlers: goback also closes the order details
 * screen through its static instance, while godetail returns result code 1 with an issuccess flag
 * before finishing.
 */
package com.example.auctionhouse.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.auctionhouse.R;

public class PaySucessActivity  extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_sucess_layout);
        init();
    }

    private void init(){
        setTitle(this,"");
    }

    public void goback(View view) {
        // The null check covers a details screen that is already gone.
        if (OrderDetailsActivityNew.instance != null) {
            OrderDetailsActivityNew.instance.finish();
        }
        finish();
    }

    public void godetail(View view) {
        Intent pay = new Intent(PaySucessActivity.this, OrderDetailsActivityNew.class);
        pay.putExtra("issuccess",true);
        // Delivered to the activity that started this one for a result.
        setResult(1,pay);
        finish();
    }
}

/*
 * Collects the declared value of the mailed lots and returns it to the screen that started this
 * one for a result. The value goes back as the trimmed text the user typed, not as a number.
 */
package com.example.auctionhouse.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.auctionhouse.R;

/**
 * Asks for the declared (insured) value of the mailed lots and hands it back to the address step
 * as result code 2 with the "price" extra.
 */
public class ValuationActivity extends BaseActivity {
    private EditText edit_price;
    private Button btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valuation_layout);
        init();
    }

    private void init() {
        setTitle(this, "保价金额");
        edit_price = (EditText) findViewById(R.id.edit_price);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = edit_price.getText().toString().trim();
                // Empty or whitespace-only input keeps the screen open with a toast. No numeric
                // check is made, so any non-blank text is returned.
                if (TextUtils.isEmpty(price)) {
                    showToast("请输入保价金额");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("price", price);
                setResult(2, data);
                // Finishing right after setResult delivers the price to the caller's result
                // callback.
                finish();
            }
        });
    }
}

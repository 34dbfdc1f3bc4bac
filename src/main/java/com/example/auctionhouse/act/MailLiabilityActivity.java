package com.example.auctionhouse.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.auctionhouse.R;

/**
 * Terms of sending lots by mail, shown before the chosen orders (the "orderId" extra, ids joined
 * by commas) are bound to a delivery address; agreeing opens the address step for those orders.
 */
public class MailLiabilityActivity extends BaseActivity {
    private TextView tv_txt;
    private Button bt_agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_liability_layout);
        init();
    }

    private void init() {
        setTitle(this, "邮寄责任说明");
        tv_txt = (TextView) findViewById(R.id.tv_txt);
        bt_agree = (Button) findViewById(R.id.bt_agree);
        // The terms are fixed text here, not loaded from the server.
        tv_txt.setText("1. 邮寄由买受人自愿选择，运费、保价费及包装费由买受人承担。\n\n" +
                "2. 拍品交付承运人后，运输途中发生的损毁、丢失等风险由买受人承担；已保价的拍品按保价金额向承运人索赔，本公司协助办理。\n\n" +
                "3. 请如实填写收货人、电话和地址，因信息有误造成的延误或损失由买受人自行承担。\n\n" +
                "4. 收到拍品时请当面开箱验货，确认无误后再签收。");
        bt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MailLiabilityActivity.this, OrderBoundAddressActivity.class);
                // The comma-joined id list is handed on unchanged.
                intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
                startActivity(intent);
                // Closed so that Back from the address step does not return to these terms.
                finish();
            }
        });
    }
}

/*
 * Customer-notice screen with six rows, each opening WebViewActivity with a page route appended to
 * UrlUtils.online, a display title and the isrule flag set to true. Views are bound in onCreate,
 * and each row gets its own listener that builds a fresh Intent on every tap.
 */
package com.example.auctionhouse.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.auctionhouse.R;
import com.example.auctionhouse.utils.UrlUtils;

/**
 * 客户须知
 */
public class UserKnowActivity extends BaseActivity {
    /**
     * Row views bound in onCreate; each is only used to attach a click listener.
     */
    private RelativeLayout rl_rule;
    private RelativeLayout rl_rule2;
    private RelativeLayout rl_rule4;
    private RelativeLayout rl_rule5;
    /**
     * Declared as a LinearLayout, unlike the other rows, because the cast must match the view type
     * in the layout or findViewById's result throws ClassCastException.
     */
    private LinearLayout rl_rule3;
    private RelativeLayout rl_yhxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_know_layout);
        // The two-argument setTitle is the BaseActivity helper taking the activity and a string,
        // not the platform setTitle.
        setTitle(UserKnowActivity.this, "客户须知");
        rl_rule = (RelativeLayout) findViewById(R.id.rl_rule);
        rl_rule2 = (RelativeLayout) findViewById(R.id.rl_rule2);
        rl_rule3 = (LinearLayout) findViewById(R.id.rl_rule3);
        rl_rule4 = (RelativeLayout) findViewById(R.id.rl_rule4);
        rl_rule5 = (RelativeLayout) findViewById(R.id.rl_rule5);

        rl_yhxy = (RelativeLayout) findViewById(R.id.rl_yhxy);

        // Every row builds the same kind of Intent; only the route after /#/ and the title differ.
        rl_yhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserKnowActivity.this, WebViewActivity.class);
                // The address is UrlUtils.online followed by a hash route, here
                // "/#/registerAgree", so a change to UrlUtils.online moves all six pages together.
                intent.putExtra("url", UrlUtils.online + "/#/registerAgree");
                intent.putExtra("title", "《用户注册协议》");
                // Each of the six rows sends isrule as true; WebViewActivity reads it together
                // with url and title.
                intent.putExtra("isrule", true);
                startActivity(intent);
            }
        });
        rl_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserKnowActivity.this, WebViewActivity.class);
                intent.putExtra("url", UrlUtils.online + "/#/buyer");
                intent.putExtra("title", "买家指南");
                intent.putExtra("isrule", true);
                startActivity(intent);
            }
        });
        rl_rule2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserKnowActivity.this, WebViewActivity.class);
                intent.putExtra("url", UrlUtils.online + "/#/seller");
                intent.putExtra("title", "卖家指南");
                intent.putExtra("isrule", true);
                startActivity(intent);
            }
        });
        rl_rule3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserKnowActivity.this, WebViewActivity.class);
                intent.putExtra("url", UrlUtils.online + "/#/collection");
                intent.putExtra("title", "拍品征集");
                intent.putExtra("isrule", true);
                startActivity(intent);
            }
        });
        rl_rule4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserKnowActivity.this, WebViewActivity.class);
                intent.putExtra("url", UrlUtils.online + "/#/secret");
                intent.putExtra("title", "明远拍行隐私政策");
                intent.putExtra("isrule", true);
                startActivity(intent);
            }
        });
        // The last row opens the "/#/deliver" route with its own title, built the same way as the
        // others.
        rl_rule5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserKnowActivity.this, WebViewActivity.class);
                intent.putExtra("url", UrlUtils.online + "/#/deliver");
                intent.putExtra("title", "邮寄责任书");
                intent.putExtra("isrule", true);
                startActivity(intent);
            }
        });
    }


}

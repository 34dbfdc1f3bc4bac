/*
 * Displays a message's title and body as passed in the "title" and "content" extras, with no
 * network request.
 */
package com.example.auctionhouse.act;

import android.os.Bundle;
import android.widget.TextView;

import com.example.auctionhouse.R;

/**
 * Shows one message; its title and text come in the "title" and "content" extras.
 */
public class MessageDetailActivity extends BaseActivity {
    private TextView txt_title, txt_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail_layout);
        init();
    }

    private void init() {
        setTitle(this, "消息详情");
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_content = (TextView) findViewById(R.id.txt_content);
        // A missing extra gives null, which the TextView shows as empty text.
        txt_title.setText(getIntent().getStringExtra("title"));
        txt_content.setText(getIntent().getStringExtra("content"));
    }
}

/*
 * Shows the registration screen by inflating registered_layout and giving its title bar the
 * heading 注册 (register) through TitleLyout.setData.
 */
package com.example.auctionhouse.act;

import android.os.Bundle;

import com.example.auctionhouse.R;
import com.example.auctionhouse.view.layout.TitleLyout;

public class RegisteredActivity extends BaseActivity {

    private TitleLyout title_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered_layout);
        init();
    }
    private void init() {
        title_layout=findViewById(R.id.title_layout);
        title_layout.setData(this, "注册");

    }
}

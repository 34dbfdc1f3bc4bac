/*
 * Shows the text passed in the "txt" extra as a scrollable block under the title from the "title"
 * extra, with a button that closes the screen.
 */
package com.example.auctionhouse.act;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.auctionhouse.R;

public class TextActivity extends BaseActivity {
    private TextView tv_txt;
    private Button bt_go;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_layout);
        init();
    }

    private void init() {
        setTitle(TextActivity.this,getIntent().getStringExtra("title"));
        tv_txt=findViewById(R.id.tv_txt);
        bt_go=findViewById(R.id.bt_go);
        tv_txt.setText(getIntent().getStringExtra("txt"));
        // Lets the TextView scroll text longer than its height without an enclosing ScrollView.
        tv_txt.setMovementMethod(ScrollingMovementMethod.getInstance());
        bt_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

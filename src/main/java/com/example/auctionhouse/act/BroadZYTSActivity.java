/*
 * Shows the errata notice for one auction spec, then lets the user go on to the broadcast screen.
 * The launching intent's extras are read first, and the text is then requested from
 * AuctionDao.getZYTS by specId. The returned HTML is rendered into a scrolling text view. The go
 * button forwards the ids to BroadCatActivity and closes this screen. initView must run before
 * initData, because the request uses the specId that initView reads.
 */
package com.example.auctionhouse.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.auctionhouse.R;
import com.example.auctionhouse.dao.AuctionDao;
import com.example.auctionhouse.entity.BroadZYTSEntity;
import com.example.auctionhouse.utils.ToastUtils;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BroadZYTSActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageButton fanhui_img;
    private TextView auction_title;
    private TextView tv_txt;
    private Button bt_go;
    /**
     * Both ids default to 0 when the intent lacks them, and specId then goes into the request as
     * "0".
     */
    private int auctionId, specId;
    private String mSpecNum;
    private String title;//	标题
    private boolean islot;
    private boolean islive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broad_z_y_t_s);
        initView();
        initData();
    }

    private void initView() {
        fanhui_img = findViewById(R.id.fanhui_img);
        fanhui_img.setOnClickListener(this);
        auction_title = findViewById(R.id.auction_title);
        tv_txt = findViewById(R.id.tv_txt);
        bt_go = findViewById(R.id.bt_go);
        bt_go.setOnClickListener(this);
        // Lets a long notice scroll inside the TextView itself instead of being cut off.
        tv_txt.setMovementMethod(ScrollingMovementMethod.getInstance());
        auction_title.setText("重要提示及勘误");
        // Extras are captured here so they are in the fields before initData builds the request
        // and before go() forwards them.
        title = getIntent().getStringExtra("title");
        mSpecNum = getIntent().getStringExtra("specNum");
        auctionId = getIntent().getIntExtra("auctionId", 0);
        islot = getIntent().getBooleanExtra("islot", false);
        islive = getIntent().getBooleanExtra("islive", false);
        specId = getIntent().getIntExtra("specId", 0);
    }

    private void initData() {
        Map<String, String> data = new HashMap<>();
        data.put("specId", "" + specId);
        // The corrigendum key is sent empty next to specId.
        data.put("corrigendum","");
        // onError is empty, so a failed request leaves the text area blank with no message.
        AuctionDao.getZYTS(data, new UIHandler() {
            @Override
            public void onError(Result rs) {

            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                // The callback is not assumed to run on the main thread, so view updates are
                // posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The raw response data is parsed into BroadZYTSEntity and only its nested
                        // corrigendum is used. A null value shows the "no errata" toast instead.
                        String corrigendum = new Gson().fromJson(rs.getData().toString(), BroadZYTSEntity.class).getData().getCorrigendum();
                        if (corrigendum != null) {
                            // Html.fromHtml turns the server's markup into styled text.
                            tv_txt.setText(Html.fromHtml(corrigendum));
                        } else {
                            ToastUtils.getToast(BroadZYTSActivity.this, "暂无勘误");
                        }

                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_go:
                go();
                break;
            case R.id.fanhui_img:
                finish();
                break;
        }
    }

    private void go() {
        Intent intent = new Intent(this, BroadCatActivity.class);
        intent.putExtra("specId", specId);
        intent.putExtra("auctionId", auctionId);
        intent.putExtra("specNum", mSpecNum);
        // islive is sent as true here, not taken from the field read in initView.
        intent.putExtra("islive", true);
        intent.putExtra("title",title);
        startActivity(intent);
        // Finishing removes this notice from the back stack, so Back from BroadCatActivity skips
        // it.
        finish();
    }
}

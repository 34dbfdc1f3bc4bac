/*
 * Runs the auction deposit payment screen as a ViewPager of SubmitMarginFragment pages, with three
 * tab labels above it. init reads the intent extras, builds the pages and the adapter and hides
 * rows as the extras direct. btisShow then asks the server whether the first two pages should load
 * their content. Label clicks change the page and restyle the labels and their indicator views.
 * The page fields and tab arrays are built once in init and shared by onClick and the network
 * callback.
 */
package com.example.auctionhouse.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.auctionhouse.Adapter.NewsFragmentAdapter;
import com.example.auctionhouse.R;
import com.example.auctionhouse.dao.PayDao;
import com.example.auctionhouse.fragment.SubmitMarginFragment;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**缴纳拍卖保证金
 *
 */
public class SubmitMarginActivity extends BaseActivity implements View.OnClickListener {
    private NewsFragmentAdapter adapter;
    private MyViewPager my_viewpager;
    /**
     * Arrays indexed by tab position 0 to 2: txt holds the clickable labels, and views holds the
     * indicators, of which only the selected tab's is shown.
     */
    private TextView[] txt=new TextView[3];
    private View[] views=new View[3];
    private List<Fragment> fragmentList;
    /**
     * Taken from the "fromView" extra, default 1; only the value 2 adds the third page to the
     * pager.
     */
    private int fromView=1;
    private SubmitMarginFragment fragment1;
    private SubmitMarginFragment fragment2;
    private SubmitMarginFragment fragment3;
    private LinearLayout ll2,ll3;
    /**
     * Taken from the "issync" extra, default false; when true the ll2 row is hidden.
     */
    private boolean issync=false;
    /**
     * Public static reference to the most recently created instance, so code outside this class
     * can reach the live screen; each onCreate overwrites it before anything else runs.
     */
    public static SubmitMarginActivity instance = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_margin_layout);
        init();
    }

    private void init() {
        setTitle(SubmitMarginActivity.this,"缴纳拍卖保证金");
        issync=getIntent().getBooleanExtra("issync",false);
        my_viewpager=findViewById(R.id.my_viewpager);
        ll3=findViewById(R.id.ll3);
        ll2=findViewById(R.id.ll2);
        txt[0]=findViewById(R.id.txt1);
        txt[1]=findViewById(R.id.txt2);
        txt[2]=findViewById(R.id.txt3);
        views[0]=findViewById(R.id.view1);
        views[1]=findViewById(R.id.view2);
        views[2]=findViewById(R.id.view3);

        txt[0].setOnClickListener(this);
        txt[1].setOnClickListener(this);
        txt[2].setOnClickListener(this);

        // Missing extras default to 0, and that value is passed to the pages as it is.
        int specId = getIntent().getIntExtra("specId",0);
        int lotId = getIntent().getIntExtra("lotId",0);
        fragmentList= new ArrayList<>();
        // The three pages differ in their first argument, 1, 2 or 3; the first two take specId and
        // the third takes lotId.
        fragment1=new SubmitMarginFragment(1 ,specId);
        fragment2=new SubmitMarginFragment(2 ,specId);
        fragment3=new SubmitMarginFragment(3, lotId);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fromView =getIntent().getIntExtra("fromView",1);
        if(fromView==2){
            fragmentList.add(fragment3);
        }
        adapter=new NewsFragmentAdapter(getSupportFragmentManager(), fragmentList);
        my_viewpager.setAdapter(adapter);
        if(fromView==1){
            ll3.setVisibility(View.GONE);
        }else {
            ll3.setVisibility(View.GONE);
        }
        if(issync){
            ll2.setVisibility(View.GONE);
        }
        // Runs last so that fragment1 and fragment2 already exist when the server reply calls
        // setData on them.
        btisShow();

    }

    /**
     * 判断是否显示缴纳保证金item
     */
    private void btisShow(){
        // onError is empty, so a failed request leaves both pages as they were created.
        PayDao.btisShow(new UIHandler() {
            @Override
            public void onError(Result result) {

            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                // The fragment updates are posted through runOnUiThread, so they run on the main
                // thread whichever thread delivers onSuccess.
                SubmitMarginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Expected reply: an outer object with code 0 whose data field is
                            // itself JSON holding resultCode. For example
                            // {"code":0,"data":"{\"resultCode\":1}"} loads pages one and two,
                            // while any other code or resultCode leaves them untouched.
                            JSONObject object=new JSONObject(rs.getData().toString());
                            int code=object.getInt("code");
                            if(code==0){
                                String data=object.getString("data");
                                JSONObject dataObject=new JSONObject(data);
                                int resultCode=dataObject.getInt("resultCode");
                                if(resultCode==1){
                                    fragment1.setData();
                                    fragment2.setData();

                                }
                            }

                        } catch (JSONException e) {
                            // A missing key or a malformed body ends here, again leaving the pages
                            // unloaded.
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Each case moves the pager to the tapped tab, colours that label #BE0D23 and the other
        // two black, and shows only that tab's indicator view.
        switch (v.getId()){
            case R.id.txt1:
                my_viewpager.setCurrentItem(0);
                txt[0].setTextColor(Color.parseColor("#BE0D23"));
                txt[1].setTextColor(Color.parseColor("#000000"));
                txt[2].setTextColor(Color.parseColor("#000000"));
                views[0].setVisibility(View.VISIBLE);
                views[1].setVisibility(View.GONE);
                views[2].setVisibility(View.GONE);
                break;
            case R.id.txt2:
                my_viewpager.setCurrentItem(1);
                txt[1].setTextColor(Color.parseColor("#BE0D23"));
                txt[0].setTextColor(Color.parseColor("#000000"));
                txt[2].setTextColor(Color.parseColor("#000000"));
                views[1].setVisibility(View.VISIBLE);
                views[0].setVisibility(View.GONE);
                views[2].setVisibility(View.GONE);
                break;
            case R.id.txt3:
                my_viewpager.setCurrentItem(2);
                txt[1].setTextColor(Color.parseColor("#000000"));
                txt[0].setTextColor(Color.parseColor("#000000"));
                txt[2].setTextColor(Color.parseColor("#BE0D23"));
                views[1].setVisibility(View.GONE);
                views[0].setVisibility(View.GONE);
                views[2].setVisibility(View.VISIBLE);
                break;
        }
    }



}

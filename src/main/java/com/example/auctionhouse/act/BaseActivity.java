/*
 * Base screen for the app's activities, which wraps each subclass layout in a shared root holding
 * two optional title bars and a loading overlay. setContentView must run before setTitle,
 * setTitle2, showLoading or cancelLoading, because only setRootView fills the fields they use.
 * onCreate also makes the status bar transparent with light-bar flags on API 21 and above. It then
 * stores the newest instance in a static field and reports the activity to ActivityManager.
 */
package com.example.auctionhouse.act;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.example.auctionhouse.R;
import com.example.auctionhouse.app.ActivityManager;
import com.example.auctionhouse.view.RoundProgressDialog;

public class BaseActivity extends FragmentActivity {
    private ImageButton img_back,img_back2;

    private TextView title,title2;
    public RoundProgressDialog mRoundProgressDialog;
    private LinearLayout ll_title,ll_title2;
    private boolean isShowNetState = true;
    private FrameLayout progressbar;
    /**
     * Points at the most recently created BaseActivity; it is assigned before super.onCreate runs.
     */
    public static BaseActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        try {
            // The window styling sits inside try, so a failure only prints a stack trace and
            // creation continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        ActivityManager.getInstance().onActivityCreate(this);
    }
    @Override
    public void setContentView(int layoutResID) {
        // The inflated layout is never attached directly; setRootView places it inside the shared
        // root first.
        super.setContentView(setRootView(View.inflate(this, layoutResID, null)));
    }
    @Override
    public void setContentView(View view) {
        super.setContentView(setRootView(view));
    }
    /**
     * Inflates base_activity_root, caches its title bars and overlay in fields and adds srcView to
     * the flRoot container; each call replaces the cached views with those of a new root.
     */
    private View setRootView(View srcView) {
        View rootView = View.inflate(this, R.layout.base_activity_root, null);// 获取根布局
        LinearLayout flRoot = (LinearLayout) rootView.findViewById(R.id.flRoot);// 找到内容容器
        ll_title = rootView.findViewById(R.id.ll_title);
        title = rootView.findViewById(R.id.title);
        img_back = rootView.findViewById(R.id.img_back);
        ll_title2 = rootView.findViewById(R.id.ll_title2);
        title2 = rootView.findViewById(R.id.title2);
        img_back2 = rootView.findViewById(R.id.img_back2);
        progressbar=rootView.findViewById(R.id.progressbar);
        flRoot.addView(srcView);// 把你需要的子类内容添加到根布局下
        return rootView;// 返回刚才初始化的根布局
    }

    public void setIsShowNewState(boolean bIsShowNewState) {
        isShowNetState = bIsShowNewState;
    }
    /**
     * Shows the first title bar, sets its text and makes its back button finish the given
     * activity.
     */
    public void setTitle(final Activity activity,String text){
        ll_title.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        title.setText(text);

    }
    /**
     * Does the same as setTitle, but for the second title bar.
     */
    public void setTitle2(final Activity activity,String text){
        ll_title2.setVisibility(View.VISIBLE);
        img_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        title2.setText(text);

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 显示Loading...
     */
    public void showLoading() {
        showLoading("");
    }

    /**
     * text is not used; the overlay in the root layout is made visible.
     */
    public void showLoading(String text) {
        progressbar.setVisibility(View.VISIBLE);

    }

    /**
     * 取消Loading...
     */
    public void cancelLoading() {
        progressbar.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}

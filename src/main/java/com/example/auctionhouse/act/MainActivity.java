/*
 * Hosts four fragments in one container, switched by the children of the main_tabs layout, and
 * asks the server once per creation whether a newer build exists. onCreate wires child i of
 * main_tabs to showTab(i), so the order of those children must match the fragments array, then
 * shows tab 0 and starts checkUpdate. showTab keeps every fragment that was ever opened attached,
 * only toggles its visibility, and recolours the tab labels.
 */
package com.example.auctionhouse.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.auctionhouse.R;
import com.example.auctionhouse.dao.UpdateDao;
import com.example.auctionhouse.fragment.ArticleFragment;
import com.example.auctionhouse.fragment.AuctionFragment;
import com.example.auctionhouse.fragment.HomeFragment;
import com.example.auctionhouse.fragment.MyFragment;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;

import org.json.JSONObject;

/**
 * The start screen: four tabs (home, auctions, articles, my) and the update check.
 */
public class MainActivity extends BaseActivity {
    /**
     * Created with the activity; index i belongs to child i of main_tabs.
     */
    private final Fragment[] fragments = {new HomeFragment(), new AuctionFragment(), new ArticleFragment(), new MyFragment()};
    private ViewGroup tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        tabs = findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Copied into a final local so each listener keeps its own index.
            final int index = i;
            tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTab(index);
                }
            });
        }
        showTab(0);
        checkUpdate();
    }

    /** Each tab's fragment is added once and then only shown or hidden, so its replies still find it. */
    private void showTab(int index) {
        // Example for index 1 on its first tap: fragment 1 is added, fragment 0 is hidden, and
        // fragments 2 and 3 are left alone because they were never added.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index && !fragments[i].isAdded()) {
                transaction.add(R.id.main_content, fragments[i]);
            } else if (i == index) {
                transaction.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        // commitNow applies the change before returning, so isAdded is already true on the next
        // tap and the fragment is not added a second time.
        transaction.commitNow();
        // Each child is cast to TextView, so every tab in main_tabs must be one.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(getResources().getColor(i == index ? R.color.zhongmao_red : R.color.zhongmao_hui));
        }
    }

    /** Offers the download of a newer version when the server has one. */
    private void checkUpdate() {
        UpdateDao.UpdateApp(new UIHandler<String>() {
            @Override
            public void onSuccess(Result<String> rs) throws Exception {
                final JSONObject data = new JSONObject(rs.getData()).getJSONObject("data");
                int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                // Example: installed versionCode 5 and server versionCode 6 opens the dialog,
                // while 6 against 6 does nothing. A missing "data" or "versionCode" throws
                // JSONException out of onSuccess.
                if (data.getInt("versionCode") <= versionCode) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(MainActivity.this)
                            .setTitle("发现新版本 " + data.optString("versionName"))
                            .setMessage(data.optString("content"))
                            .setNegativeButton("以后再说", null)
                            .setPositiveButton("立即更新", (dialog, which) ->
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("downloadUrl")))))
                            .show();
                    }
                });
            }

            @Override
            public void onError(Result<String> rs) {
            }
        });
    }
}

/*
 * Keeps all search state in this activity (the word, the sort kind and direction, the checked tag
 * ids and the shown page) and pushes it to one of three result fragments through setData2. Every
 * change goes through refresh: a search tap, a sort tap via setSort, a tab tap via setPage, and a
 * tag check from the boxes built in getTag. refresh only addresses the fragment for the current
 * page, so the other tabs catch up when setPage shows them. init must create the fragments before
 * getTag, since a tag tap calls refresh.
 */
package com.example.auctionhouse.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.auctionhouse.Adapter.NewsFragmentAdapter;
import com.example.auctionhouse.R;
import com.example.auctionhouse.dao.SearchDao;
import com.example.auctionhouse.fragment.SearchFragment1;
import com.example.auctionhouse.fragment.SearchFragment2;
import com.example.auctionhouse.fragment.SearchFragment3;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search for auctions, specials and lots: a search box, a sort row, the tags to filter by and one
 * result tab each (SearchFragment1/2/3). The shown tab gets the current word, sort and tags.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText search_edit;
    private TextView search;
    private TextView sort1, sort2, sort3;
    private LinearLayout ll_tag;
    private MyViewPager my_viewpager;
    private TextView[] txt = new TextView[3];
    private View[] views = new View[3];
    private SearchFragment1 fragment1;
    private SearchFragment2 fragment2;
    private SearchFragment3 fragment3;
    /**
     * The shown pager page, 0 to 2; refresh uses it to choose the fragment.
     */
    private int page = 0;
    /**
     * Trimmed text from the box, updated only when the search button is tapped, not while typing.
     */
    private String searchcontent = "";
    /**
     * Direction for each sort kind, where true is descending (arrow down). Each kind keeps its own
     * direction when another kind is chosen.
     */
    private boolean zonghe = true;
    private boolean hot = true;
    private boolean time = true;
    /**
     * 1 sorts by zonghe, 2 by hot, 3 by time, as the fragments read it.
     */
    private int selecttype = 1;
    /**
     * Ids of the checked tags; the fragments keep a reference to this list.
     */
    private List<Integer> tag = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        init();
    }

    private void init() {
        setTitle(this, "搜索");
        search_edit = findViewById(R.id.search_edit);
        search = findViewById(R.id.search);
        sort1 = findViewById(R.id.sort1);
        sort2 = findViewById(R.id.sort2);
        sort3 = findViewById(R.id.sort3);
        ll_tag = findViewById(R.id.ll_tag);
        my_viewpager = findViewById(R.id.my_viewpager);
        txt[0] = findViewById(R.id.txt1);
        txt[1] = findViewById(R.id.txt2);
        txt[2] = findViewById(R.id.txt3);
        views[0] = findViewById(R.id.view1);
        views[1] = findViewById(R.id.view2);
        views[2] = findViewById(R.id.view3);
        search.setOnClickListener(this);
        sort1.setOnClickListener(this);
        sort2.setOnClickListener(this);
        sort3.setOnClickListener(this);
        txt[0].setOnClickListener(this);
        txt[1].setOnClickListener(this);
        txt[2].setOnClickListener(this);

        // The list order gives pager pages 0, 1 and 2, matching txt1 to txt3 and page.
        List<Fragment> fragmentList = new ArrayList<>();
        fragment1 = new SearchFragment1();
        fragment2 = new SearchFragment2();
        fragment3 = new SearchFragment3();
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
        // The fragments are also kept in fields, since refresh calls setData2 on them directly.
        my_viewpager.setAdapter(new NewsFragmentAdapter(getSupportFragmentManager(), fragmentList));
        getTag();
    }

    /**
     * Loads the tags (type 1) and shows one check box per tag; checking or unchecking one searches
     * again.
     */
    private void getTag() {
        SearchDao.getTagType(1, new UIHandler() {
            @Override
            public void onSuccess(final Result rs) throws Exception {
                final JSONObject object = new JSONObject(rs.getData().toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The default of 1 makes a reply without "code" count as failure, so no
                        // tags are shown.
                        if (object.optInt("code", 1) != 0) {
                            return;
                        }
                        JSONArray data = object.optJSONArray("data");
                        if (data == null) {
                            return;
                        }
                        // Clears old boxes first, so a reload replaces them rather than
                        // duplicating them.
                        ll_tag.removeAllViews();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.optJSONObject(i);
                            // Captured as a final int so each box's listener adds and removes its
                            // own id.
                            final int tagId = item.optInt("tagId");
                            CheckBox box = new CheckBox(SearchActivity.this);
                            box.setText(item.optString("tagName"));
                            box.setTextColor(Color.parseColor("#333333"));
                            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        // The listener only fires on a real change of state, so a
                                        // tag id is added once per check.
                                        tag.add(tagId);
                                    } else {
                                        // Integer.valueOf makes this call remove(Object), which
                                        // deletes the tag id; remove(int) would treat tagId as a
                                        // list index.
                                        tag.remove(Integer.valueOf(tagId));
                                    }
                                    refresh();
                                }
                            });
                            ll_tag.addView(box);
                        }
                    }
                });
            }

            // If the tags fail to load, the tag row stays empty and searching works without tags.
            @Override
            public void onError(Result result) {

            }
        });
    }

    /**
     * Sends the current word, sort and tags to the shown tab, from page 1.
     */
    private void refresh() {
        // Any page other than 0 or 1 goes to fragment3.
        if (page == 0) {
            fragment1.setData2(searchcontent, zonghe, hot, time, tag, selecttype);
        } else if (page == 1) {
            fragment2.setData2(searchcontent, zonghe, hot, time, tag, selecttype);
        } else {
            fragment3.setData2(searchcontent, zonghe, hot, time, tag, selecttype);
        }
    }

    /**
     * Tapping the chosen sort again flips its direction; the arrow shows which way.
     */
    private void setSort(int type) {
        // Example: with sort 1 chosen, tapping sort 2 only moves the highlight and keeps hot as it
        // was; tapping sort 2 again flips hot from true to false and its label to 热度↑.
        if (type == selecttype) {
            if (type == 1) {
                zonghe = !zonghe;
            } else if (type == 2) {
                hot = !hot;
            } else {
                time = !time;
            }
        }
        selecttype = type;
        // All three labels are rewritten each time, so each arrow shows its own kind's direction,
        // whether that kind is chosen or not.
        sort1.setText(zonghe ? "综合↓" : "综合↑");
        sort2.setText(hot ? "热度↓" : "热度↑");
        sort3.setText(time ? "时间↓" : "时间↑");
        sort1.setTextColor(Color.parseColor(type == 1 ? "#BE0D23" : "#333333"));
        sort2.setTextColor(Color.parseColor(type == 2 ? "#BE0D23" : "#333333"));
        sort3.setTextColor(Color.parseColor(type == 3 ? "#BE0D23" : "#333333"));
        refresh();
    }

    private void setPage(int index) {
        // page is set before refresh, so the new tab, not the old one, gets the data.
        page = index;
        my_viewpager.setCurrentItem(index);
        for (int i = 0; i < 3; i++) {
            views[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            txt[i].setTextColor(Color.parseColor(i == index ? "#BE0D23" : "#000000"));
        }
        // A tab created before the last search still shows its first load, so it is asked again.
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                // Only this button reads the box; sort, tag and tab changes reuse the last
                // searched word.
                searchcontent = search_edit.getText().toString().trim();
                refresh();
                break;
            case R.id.sort1:
                setSort(1);
                break;
            case R.id.sort2:
                setSort(2);
                break;
            case R.id.sort3:
                setSort(3);
                break;
            case R.id.txt1:
                setPage(0);
                break;
            case R.id.txt2:
                setPage(1);
                break;
            case R.id.txt3:
                setPage(2);
                break;
        }
    }
}

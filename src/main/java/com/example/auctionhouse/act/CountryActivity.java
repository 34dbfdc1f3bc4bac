/*
 * Lists four regions with their dial prefixes and returns the tapped one to the caller.
 */
package com.example.auctionhouse.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.auctionhouse.R;

/**
 * Picks the region of a phone number. The result carries "countryName" and "countryNumber"
 * (the dial prefix with its "+", e.g. "+86") with RESULT_OK.
 */
public class CountryActivity extends BaseActivity {
    private static final String[] NAMES = {"中国大陆", "中国香港", "中国澳门", "中国台湾"};
    /**
     * Parallel to NAMES: index i of each array describes the same region, so both must keep the
     * same length and order.
     */
    private static final String[] NUMBERS = {"+86", "+852", "+853", "+886"};

    private ListView lv_country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_layout);
        setTitle(this, "选择国家和地区");
        lv_country = findViewById(R.id.lv_country);
        String[] rows = new String[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            // Each row joins the name and the prefix, for example "中国香港  +852".
            rows[i] = NAMES[i] + "  " + NUMBERS[i];
        }
        lv_country.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        lv_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The list position indexes both arrays directly, because the rows were built in
                // the same order.
                intent.putExtra("countryName", NAMES[position]);
                intent.putExtra("countryNumber", NUMBERS[position]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}

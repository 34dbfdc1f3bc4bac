package com.example.auctionhouse.act;

import com.example.auctionhouse.fragment.CollectionPpFragment;
import com.example.auctionhouse.fragment.CollectionZcFragment;

/**
 * The user's favourite lots (first tab) and specials (second tab).
 */
public class MyCollectionActivity extends LotSpecTabsActivity {
    /**
     * Same shape as MyBiddingActivity, with the favourite lists as the two tabs.
     */
    public MyCollectionActivity() {
        super("我的收藏", new CollectionPpFragment(), new CollectionZcFragment());
    }
}

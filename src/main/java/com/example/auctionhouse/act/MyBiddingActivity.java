package com.example.auctionhouse.act;

import com.example.auctionhouse.fragment.BiddingPpFragment;
import com.example.auctionhouse.fragment.BiddingZcFragment;

/**
 * The lots (first tab) and specials (second tab) the user is bidding on now.
 */
public class MyBiddingActivity extends LotSpecTabsActivity {
    /**
     * The system creates the activity through this public no-arg constructor; the title and tab
     * fragments are fixed here.
     */
    public MyBiddingActivity() {
        super("我的竞拍", new BiddingPpFragment(), new BiddingZcFragment());
    }
}

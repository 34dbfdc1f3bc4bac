package com.example.auctionhouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The home screen's floating "my bidding" button. HomeFragment places it through its
 * RelativeLayout margins; it behaves as a plain Button.
 */
public class MyButton extends Button {

    /**
     * Overrides nothing, so it measures, draws and clicks exactly as a Button does.
     */
    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

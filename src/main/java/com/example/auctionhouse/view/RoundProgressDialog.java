/*
 * A plain Dialog subclass that only passes its context through.
 */
package com.example.auctionhouse.view;

import android.app.Dialog;
import android.content.Context;

public class RoundProgressDialog extends Dialog {
    public RoundProgressDialog(Context context) {
        super(context);
    }
}

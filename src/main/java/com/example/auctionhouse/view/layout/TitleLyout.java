/*
 * Wraps title_layout as a title bar with a back image and a title text. Each constructor runs init
 * to inflate it and look up both views, and setData attaches the behaviour afterwards.
 */
package com.example.auctionhouse.view.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.auctionhouse.R;

public class TitleLyout extends LinearLayout {
    private Context mcontext;
    private View view;
    private ImageView img_back;
    private TextView title;
    public TitleLyout(Context context) {
        super(context);
        init(context);
    }

    public TitleLyout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleLyout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(final Context context) {
        mcontext = context;
        view = LayoutInflater.from(context).inflate(R.layout.title_layout, this);
        img_back=view.findViewById(R.id.img_back);
        title=view.findViewById(R.id.title);

    }

    /**
     * Until this is called, this class sets no click listener on the back image. Calling it makes
     * a tap finish the given activity and shows oneTitle, and calling it again replaces both.
     */
    public void setData(final Activity activity,String oneTitle){
        img_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        title.setText(oneTitle);
    }
}

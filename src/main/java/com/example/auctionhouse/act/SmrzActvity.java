/*
 * Identity photo screen: it holds a front and a back photo ImageView. Tapping either one shows the
 * same popup, anchored to the bottom of the content view, with camera and album buttons. initPop
 * builds the popup once. A tap on the popup's root layout dismisses it and clears the animation on
 * its inner panel.
 */
package com.example.auctionhouse.act;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.auctionhouse.R;

public class SmrzActvity extends BaseActivity {
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    private ImageView photo_positive;
    private ImageView photo_reverse;
    /**
     * The inflated content view is kept because showAtLocation needs a view from this window as
     * its anchor.
     */
    private View parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.smrz_layout, null);
        setContentView(parentView);
        init();
    }

    private void init() {
        photo_positive = (ImageView) findViewById(R.id.photo_positive);
        photo_reverse = (ImageView) findViewById(R.id.photo_reverse);
        // Called before the listeners are attached, because both listeners use pop.
        initPop();
        photo_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.showAtLocation(parentView,Gravity.BOTTOM, 0, 0);
            }
        });
        photo_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.showAtLocation(parentView,Gravity.BOTTOM, 0, 0);
            }
        });
    }

    private void initPop() {
        // 获取PopupWindow实例
        pop = new PopupWindow(SmrzActvity.this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        // 设置宽度
        pop.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
        // 设置高度
        pop.setHeight(RelativeLayout.LayoutParams.FILL_PARENT);
        // 设置背景
        pop.setBackgroundDrawable(new BitmapDrawable());
        // 设置可以获取焦点
        pop.setFocusable(true);
        // 设置可以触摸弹出框以外的区域
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        // The root layout of the popup covers the whole popup, so any tap outside the inner panel
        // lands here and closes it.
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt_camera = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button bt_album = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        // 点击父类关闭
        parent.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 关闭整个pop layout的显示布局
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // 为拍照按钮设置点击监听
        bt_camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        // 为选择按钮添加点击监听
        bt_album.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
    }

}

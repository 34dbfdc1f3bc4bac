package com.example.auctionhouse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.LotMarginActivity;
import com.example.auctionhouse.act.MyMarginActivity;

/**
 * One tab of the deposit screen: the rules of one kind of deposit (type 1 quota, 2 special, 3
 * lot) and, once setData() is called, the button that leads to paying it. The quota deposit is
 * topped up on the "My deposits" quota tab and a lot deposit in LotMarginActivity (id = the lot);
 * no screen of the app pays a special deposit, so type 2 shows its rules only.
 */
public class SubmitMarginFragment extends BaseFragment {
    private View rootView;
    private TextView txt_content;
    private Button btn_pay;
    private int type;
    private int id;
    /**
     * setData() can come before the view exists; the view reads this flag when it is built.
     */
    private boolean showPay = false;

    /** Used when the system rebuilds the fragment after rotation or process restore. */
    public SubmitMarginFragment() {
    }

    public SubmitMarginFragment(int type, int id) {
        // Kept in the arguments, which a rebuilt fragment gets back.
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("id", id);
        setArguments(args);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        type = getArguments().getInt("type");
        id = getArguments().getInt("id");
        rootView = inflater.inflate(R.layout.submit_margin_fragment_layout, null);
        init();
        return rootView;
    }

    private void init() {
        txt_content = rootView.findViewById(R.id.txt_content);
        btn_pay = rootView.findViewById(R.id.btn_pay);
        if (type == 1) {
            txt_content.setText("限额保证金：\n\n缴纳限额保证金后，可在可用额度内参与竞拍。额度未被使用时可申请退回保证金。");
        } else if (type == 2) {
            txt_content.setText("专场保证金：\n\n缴纳专场保证金可以参与本专场拍品的竞拍。未竞得拍品时，保证金会被退回；竞得拍品并在规定时间内支付拍品款也会退回保证金；竞得拍品未在规定时间内支付拍品款将会扣除对应保证金。");
        } else {
            txt_content.setText("拍品保证金：\n\n缴纳拍品保证金可以参与本拍品的竞拍。未竞得拍品时，保证金会被退回；竞得拍品并在规定时间内支付拍品款也会退回保证金；竞得拍品未在规定时间内支付拍品款将会扣除对应保证金。");
        }
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    Intent intent = new Intent(getActivity(), MyMarginActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (type == 3) {
                    Intent intent = new Intent(getActivity(), LotMarginActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        });
        showPayButton();
    }

    /**
     * Shows the pay button (the host calls this when the server says the deposit may be paid).
     */
    public void setData() {
        showPay = true;
        if (btn_pay != null) {
            showPayButton();
        }
    }

    private void showPayButton() {
        btn_pay.setVisibility(showPay && type != 2 ? View.VISIBLE : View.GONE);
    }
}

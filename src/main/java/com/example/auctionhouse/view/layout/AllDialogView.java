/*
 * Builds one of four fixed-text dialogs, chosen by an integer type, over a layout that the
 * constructor inflates and fills straight away. Type 1 shows consent text with four blue links
 * that open agreement pages in WebViewActivity, types 2 and 3 show a single-button notice, and
 * type 4 shows remittance details with a tappable copy link. Callers must pass a Dialoginterface
 * through setdata before a button can be tapped, then call showdialog, which installs the inflated
 * view into the window. Both buttons only forward to that interface, so closing the dialog is left
 * to the caller through dissmisslog.
 */
package com.example.auctionhouse.view.layout;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.auctionhouse.R;
import com.example.auctionhouse.act.WebViewActivity;
import com.example.auctionhouse.utils.Dialoginterface;
import com.example.auctionhouse.utils.ToastUtils;
import com.example.auctionhouse.utils.UrlUtils;

public class AllDialogView extends AlertDialog {
    private View view;
    /**
     * title receives the body text and links and txt_title the heading; txt_money_info is made
     * visible only for type 4.
     */
    private TextView bt_cancel, bt_confirm, title, txt_title, txt_money_info;
    /**
     * Set by setdata; both button listeners call it without a null check, so it must be set before
     * the dialog is shown.
     */
    private Dialoginterface dialoginterface;
    /**
     * Read only during init: values 1 to 4 fill the dialog, and any other value leaves the
     * layout's own text and both buttons as inflated.
     */
    private int type = 0;

    public AllDialogView(int type, Context context) {
        super(context);
        this.type = type;
        init(context);

    }

    public void setdata(Dialoginterface dialoginterface) {
        this.dialoginterface = dialoginterface;
    }

    private void init(Context context) {
        // Inflated without a parent; showdialog later makes it the window content.
        view = LayoutInflater.from(context).inflate(R.layout.all_dialog, null);
        title = view.findViewById(R.id.title);
        bt_cancel = view.findViewById(R.id.bt_cancel);
        bt_confirm = view.findViewById(R.id.bt_confirm);
        txt_title = view.findViewById(R.id.txt_title);
        txt_money_info = view.findViewById(R.id.txt_money_info);

        if (type == 1) {
            SpannableString s1 = new SpannableString("《用户注册协议》");
            // Each link span launches WebViewActivity with a page URL built from UrlUtils.online,
            // a title, and isrule set to true.
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", UrlUtils.online + "/#/registerAgree");
                    intent.putExtra("title", "《用户注册协议》");
                    intent.putExtra("isrule", true);
                    getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // super keeps the default link look, such as the underline, and the colour is
                    // then forced to blue.
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                }
            };
            // SPAN_EXCLUSIVE_EXCLUSIVE over the whole string makes every character of the
            // bracketed name clickable.
            s1.setSpan(clickableSpan1, 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString s2 = new SpannableString("《隐私条款》");
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", UrlUtils.online + "/#/secret");
                    intent.putExtra("title", "《隐私条款》");
                    intent.putExtra("isrule", true);
                    getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                }
            };
            s2.setSpan(clickableSpan2, 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // s3 and s4 repeat s1 and s2 with their own span objects: a span object holds only one
            // range in a text, so appending s1 a second time would move its link to the later copy
            // and leave the first one plain.
            SpannableString s3 = new SpannableString("《用户注册协议》");
            ClickableSpan clickableSpan3 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", UrlUtils.online + "/#/registerAgree");
                    intent.putExtra("title", "《用户注册协议》");
                    intent.putExtra("isrule", true);
                    getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                }
            };
            s3.setSpan(clickableSpan3, 0, s3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString s4 = new SpannableString("《隐私条款》");
            ClickableSpan clickableSpan4 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", UrlUtils.online + "/#/secret");
                    intent.putExtra("title", "《隐私条款》");
                    intent.putExtra("isrule", true);
                    getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                }
            };
            s4.setSpan(clickableSpan4, 0, s4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            SpannableString s5 = new SpannableString("请您务必仔细阅读、充分理解");
            SpannableString s6 = new SpannableString("。您可以在“设置”中查看、变更、删除个人信息并管理您的授权。如您同意");
            SpannableString s7 = new SpannableString("，请点击“同意并继续”。");
            // The appends build one paragraph in order: lead-in, agreement link, 和, privacy link,
            // middle sentence, both links again, then the closing prompt.
            title.append(s5);
            title.append(s1);
            title.append("和");
            title.append(s2);
            title.append(s6);
            title.append(s3);
            title.append("和");
            title.append(s4);
            title.append(s7);
            txt_title.setText("用户协议和隐私条款");
            bt_confirm.setText("同意并继续");
            bt_cancel.setText("暂不使用");
            // Without LinkMovementMethod the TextView would draw the spans but never route taps to
            // their onClick.
            title.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (type == 2) {
            title.setText("网络竞投功能无法保证服务不会因网络技术故障而产生问题。如果您对网络竞投抱有任何疑虑，请勿采用该方式参与竞投，可以采用现场竞投或者委托竞投的方式参与竞投。");
            txt_title.setText("重要提示");
            bt_cancel.setVisibility(View.GONE);
            bt_confirm.setText("我已阅读");
        } else if (type == 3) {
            title.setText("1.每位竞买人在每件拍品的竞买过程中，仅有一次提交半口价的机会（当存在半口价时），请谨慎使用。\n" +
                    "2.出价一旦提交将无法撤回，竞买人应当先行了解出价和竞价规则，并对自身的竞投行为负责。\n" +
                    "3.扣除额度时包含15%的买家佣金，请确保额度充足以防无法及时出价。\n" +
                    "4.您的出价是否有效由现场拍卖师决定。");
            txt_title.setText("重要提示");
            bt_cancel.setVisibility(View.GONE);
            bt_confirm.setText("我已阅读");
        } else if (type == 4) {
            bt_cancel.setVisibility(View.GONE);
            txt_money_info.setVisibility(View.VISIBLE);
            SpannableString s1 = new SpannableString("复制");
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ClipboardManager myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The copied text is the same literal written into the body line just before
                    // the link, so the two must be changed together.
                    ClipData myClip = ClipData.newPlainText("num", "123456789");
                    myClipboard.setPrimaryClip(myClip);
                    ToastUtils.getToast(getContext(), "复制成功");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                }
            };
            s1.setSpan(clickableSpan1, 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            title.append("公司名称：示例商行\n");
            title.append("开户行：示例银行示例支行\n");
            title.append( "账户名称：123456789 ");
            title.append(s1);
            txt_title.setText("汇款信息");
            title.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // These buttons belong to the custom view, not to AlertDialog's own buttons, so tapping
        // them does not close the dialog; the confirm and cancel handlers must call dissmisslog
        // themselves.
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoginterface.confirm();
            }
        });
        // Cancel can be tapped only for type 1 and unlisted types, since types 2 to 4 hide it.
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoginterface.cancel();
            }
        });
    }

    public void showdialog() {
        // Not cancelable, so back presses and outside touches leave it open; only dissmisslog or
        // dismiss closes it.
        setCancelable(false);
        show();
        // The view is set after show because AlertDialog installs its own content when first
        // shown, which would replace a view set earlier.
        getWindow().setContentView(view);
    }

    public void dissmisslog() {
        dismiss();
    }

}

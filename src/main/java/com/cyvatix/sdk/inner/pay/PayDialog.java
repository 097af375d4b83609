/*
 * Builds its view in code when first shown: a title and one Button per entry of ways, each
 * labelled with that entry. Tapping a button dismisses the dialog and then hands the activity,
 * payOption, token, the chosen entry and callback to a new PayManager. That PayManager's startPay
 * begins the payment; the dialog itself never calls the callback.
 */
package com.cyvatix.sdk.inner.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvatix.sdk.ad.source.PayManager;
import com.cyvatix.sdk.inner.callback.HgPayCallBack;

import java.util.ArrayList;

/**
 * 支付方式选择弹窗：每种支付方式一个按钮，选中后关闭弹窗并发起支付.
 */
public class PayDialog extends Dialog {

    private Activity activity;
    private String payOption, token;
    private ArrayList<String> ways;
    private HgPayCallBack callback;

    public PayDialog(Activity activity, String payOption, String token, ArrayList<String> ways, HgPayCallBack callback) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside the dialog does not close it; all other cancel behaviour stays at the
        // Dialog default.
        setCanceledOnTouchOutside(false);
        this.activity = activity;
        this.payOption = payOption;
        this.token = token;
        this.ways = ways;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        TextView titleView = new TextView(activity);
        titleView.setText("请选择支付方式");
        titleView.setTextSize(18);
        layout.addView(titleView);
        // way is final so each listener keeps its own entry; an empty list shows only the title.
        for (final String way : ways) {
            Button button = new Button(activity);
            button.setText(way);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //一次选择只发起一次支付，结果由 PayManager 回调
                    dismiss();
                    new PayManager(activity, payOption, token, way, callback).startPay();
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }
}

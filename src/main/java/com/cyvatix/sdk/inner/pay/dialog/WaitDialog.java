/*
 * Holds the screen while a payment result is awaited. Creating it marks PayState.paying, and
 * because it is not cancelable, the back key cannot close it. Its only button reports code -152 to
 * SdkManager.onPayResult and does not dismiss the dialog itself, so closing depends on what that
 * call does.
 */
package com.cyvatix.sdk.inner.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.inner.pay.PayState;

/**
 * 等待支付结果的弹窗；放弃等待时上报取消(-152)，SdkManager.onPayResult 会关闭本弹窗.
 */
public class WaitDialog extends Dialog {

    private Activity activity;

    public WaitDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //只能通过"取消支付"按钮离开，保证结果一定上报
        setCancelable(false);
        this.activity = activity;
        // Set when the object is built, even if show is never called.
        PayState.paying = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        TextView messageView = new TextView(activity);
        messageView.setText("正在等待支付结果...");
        layout.addView(messageView);
        Button cancelButton = new Button(activity);
        cancelButton.setText("取消支付");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no dismiss here; each tap only reports the code.
                SdkManager.getInstance().onPayResult(-152);
            }
        });
        layout.addView(cancelButton);
        setContentView(layout);
    }
}

/*
 * Shows a title, a message and a button that only dismisses the dialog; nothing is reported back
 * to any caller. The constructor stores the texts and onCreate reads them, and Dialog runs
 * onCreate on first show, so the texts are fixed at construction.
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

/**
 * 提示弹窗：标题、内容和一个关闭按钮.
 */
public class PromptDialog extends Dialog {

    private Activity activity;
    private String title, content;

    public PromptDialog(Activity activity, String title, String content) {
        super(activity);
        // This must come before setContentView, which is why it sits in the constructor rather
        // than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The padding is 40 pixels on each side, not dp, so the margin looks smaller on denser
        // screens.
        layout.setPadding(40, 40, 40, 40);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(18);
        layout.addView(titleView);
        TextView contentView = new TextView(activity);
        contentView.setText(content);
        layout.addView(contentView);
        Button okButton = new Button(activity);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(okButton);
        setContentView(layout);
    }
}

/*
 * Stand-in for the gdt (Tencent Youlianghui) ad SDK: a filled feed (express) ad, itself a
 * placeholder view naming the network. render() answers onRenderSuccess later on the main looper.
 * It reports onADExposure once, when first attached to a window, and onADClicked on a tap.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NativeExpressADView extends TextView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private NativeExpressAD.NativeExpressADListener listener;
    private boolean exposed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setText("gdt ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFCE3B3);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NativeExpressADView.this.listener != null) {
                    NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
                }
            }
        });
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (exposed) return;
                exposed = true;
                if (NativeExpressADView.this.listener != null) {
                    NativeExpressADView.this.listener.onADExposure(NativeExpressADView.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void render() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        listener = null;
    }
}

/*
 * Base for the SDK's popup dialogs: subclasses supply a content view and a close view. show()
 * displays an AlertDialog, swaps in that content, centres it full-width over a dimmed transparent
 * background and wires the close view to cancel the dialog.
 */
package com.cyvatix.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyvatix.sdk.inner.utils.AppUtils;

/**
 * 弹窗的基类.
 */
public abstract class BaseDialog implements View.OnClickListener {

    private final AlertDialog dialog;
    private final Context context;

    public BaseDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
    }

    /**
     * In the shown subclasses each getContentView() call inflates a fresh layout and resets the
     * close view, so the view installed below is the second instance, and the close listener
     * attaches to that instance's button.
     */
    public final void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            if (this.getContentView()==null) {
                // Thrown when a subclass returns no content view; by this point the dialog is
                // already on screen.
                throw new ClassCastException(
                        "type of setLayout() must be int or View!");
            }
            window.setContentView(this.getContentView());
            window.setGravity(Gravity.CENTER);
            //设置弹出动画
            window.setWindowAnimations(AppUtils.getResId("anim_panel_up_from_bottom", "style"));
            //透明背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Padding of 100 px on every side of the decor view insets the content inside the
            // full-width window.
            window.getDecorView().setPadding(100,100,100,100);
            //设置Dialog宽高
            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            p.width = this.context.getResources().getDisplayMetrics().widthPixels;  //宽度设置为屏幕宽度
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度设置为内容高度
            //背景变暗
            p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = 0.5f;
            // Applies full screen width, wrap-content height and half-strength dimming together;
            // flags was assigned outright, so dim-behind is the only flag left set.
            window.setAttributes(p);
            //取消按钮初始化
            getCloseView().setOnClickListener(this);
        }
    }

    //获取内容页面
    public abstract View getContentView();

    //关闭按钮
    public abstract View getCloseView();

    //点击事件统一处理
    @Override
    public void onClick(View view) {
        // Only the close view cancels the dialog; other views routed here do nothing unless a
        // subclass overrides onClick.
        if (view==getCloseView()) {
            dialog.cancel();
        }
    }
}

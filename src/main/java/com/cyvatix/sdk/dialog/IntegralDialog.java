/*
 * Popup built from the "dialog_integral" layout, with its "iv_close" image as the close button;
 * showing, sizing and closing come from BaseDialog.
 */
package com.cyvatix.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cyvatix.sdk.inner.utils.ResHelper;

/**
 * 积分说明
 */
public class IntegralDialog extends BaseDialog {
   private ImageView closeButton;
    private Context context;
    public IntegralDialog(Context context){
        super(context);
        this.context =context;

    }

    /**
     * closeButton stays null until getContentView() has run; BaseDialog.show() calls that before
     * asking for the close view.
     */
    @Override
    public View getCloseView() {
        return closeButton;
    }

    @Override
    public View getContentView() {
        // Each call inflates a new view with no parent and points closeButton at that view's close
        // image.
        View inflate = View.inflate(context, ResHelper.getLayoutId(context,"dialog_integral"), null);
        closeButton = inflate.findViewById(ResHelper.getViewId(context, "iv_close"));
        return inflate;
    }
}

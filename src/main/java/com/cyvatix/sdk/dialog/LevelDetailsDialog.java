package com.cyvatix.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cyvatix.sdk.inner.utils.ResHelper;

/**
 * 等级详情弹窗
 */
public class LevelDetailsDialog extends BaseDialog {
    private ImageView closeButton;
    private Context context3;

    public LevelDetailsDialog(Context context) {
        super(context);
        this.context3 = context;
    }

    @Override
    public View getCloseView() {
        return closeButton;
    }

    @Override
    public View getContentView() {
        View inflate = View.inflate(context3, ResHelper.getLayoutId(context3, "dialog_level_details"), null);
        closeButton = inflate.findViewById(ResHelper.getViewId(context3, "iv_close"));
        return inflate;
    }
}

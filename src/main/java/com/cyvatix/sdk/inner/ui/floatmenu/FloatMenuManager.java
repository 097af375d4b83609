/*
 * Process-wide singleton that places an image ball over an activity's android.R.id.content
 * FrameLayout. show looks the ball up by the id resource sdk_float_ball, creates and adds it only
 * when absent, and then on every call resets its size, corner and image. Repeated calls therefore
 * move and restyle one ball per activity. Clicks go to reportBuoyClick on SdkManager's helper,
 * with the activity the ball was created for.
 */
package com.cyvatix.sdk.inner.ui.floatmenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.inner.utils.AppUtils;

/**
 * 悬浮球：盖在 activity 内容之上的一个 ImageView，每个 activity 最多一个.
 */
public class FloatMenuManager {

    private static FloatMenuManager instance;

    private FloatMenuManager() {
    }

    public static synchronized FloatMenuManager getInstance() {
        if (instance == null) {
            instance = new FloatMenuManager();
        }
        return instance;
    }

    /**
     * 显示悬浮球；同一个 activity 再次调用时更新已有的球.
     *
     * @param width  宽，单位 dp
     * @param height 高，单位 dp
     */
    public void show(final Activity activity, String imgUrl, int position, int width, int height) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        int ballId = AppUtils.getResId("sdk_float_ball", "id");
        ImageView ball = content.findViewById(ballId);
        // A ball found by id keeps the click listener and activity from its first creation.
        if (ball == null) {
            ball = new ImageView(activity);
            ball.setId(ballId);
            ball.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkManager.getInstance().getHelper().reportBuoyClick(activity);
                }
            });
            // Added last, so the FrameLayout draws it above the existing children.
            content.addView(ball);
        }
        // dpToPx rounds: 48 dp at density 2.75 is 132 + 0.5 = 132.5, truncated to 132 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                AppUtils.dpToPx(activity, width), AppUtils.dpToPx(activity, height));
        // position: 1 左上角, 2 右上角, 3 左下角, 4 右下角, 其他值 左边缘垂直居中
        switch (position) {
            case 1:
                params.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 2:
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 3:
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 4:
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
        }
        ball.setLayoutParams(params);
        // Glide.with(activity) ties the load to the activity's lifecycle; the drawable of the same
        // name shows until the image arrives.
        Glide.with(activity).load(imgUrl).placeholder(AppUtils.getResId("sdk_float_ball", "drawable")).into(ball);
    }
}

/*
 * Lays a full-screen image over an Activity's content view and takes it off again. The single
 * shadeView field links the two calls, so only the image from the latest showShadeImageView can be
 * removed by removeShadeImageView.
 */
package com.nortator.games.sdk.launcher.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 盖在页面内容上的全屏遮罩图片
 */
public class ShadeViewUtils {

    private ImageView shadeView;

    public void showShadeImageView(Activity activity) {
        shadeView = new ImageView(activity);
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
        shadeView.setImageResource(ResourcesUtil.getMipmap("dl_launcher_shade"));
        shadeView.setScaleType(ImageView.ScaleType.FIT_XY);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(shadeView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeShadeImageView() {
        // Checking getParent avoids casting null when the view was never attached or was already
        // detached; the field is cleared either way.
        if (shadeView != null && shadeView.getParent() != null) {
            ((ViewGroup) shadeView.getParent()).removeView(shadeView);
        }
        shadeView = null;
    }
}

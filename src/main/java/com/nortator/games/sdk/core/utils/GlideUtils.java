/*
 * Thin wrappers over Glide that load a URL or resource id into an ImageView, load a circle-cropped
 * image with a logo placeholder, and clear Glide's caches. Requests follow the given context's
 * lifecycle through Glide.with.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {


    public static void loadImageView(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
    public static void loadImageView(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }


    public static void loadCircleCropImage(Context context, String url, ImageView imageView) {
        // The logo is shown while loading, on error, and when url is null. DiskCacheStrategy.ALL
        // caches both the source and the cropped result.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(ResourcesUtil.getMipmap("dl_sdk_acc_logo"))
                .error(ResourcesUtil.getMipmap("dl_sdk_acc_logo"))
                .fallback(ResourcesUtil.getMipmap("dl_sdk_acc_logo"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                //使用圆形裁切需要在下面添加这行代码
                .circleCrop();
        Glide.with(context) //context，建议使用它的声命周期较长的
                .load(url) //加载图片URL
                .apply(requestOptions)
                .into(imageView); //显示的ImageView
    }

    public static void clearDiskCache(Context context) {
        // Glide requires this call on a background thread.
        Glide.get(context).clearDiskCache();
    }

    public static void clearMemory(Context context) {
        // Glide requires this call on the main thread.
        Glide.get(context).clearMemory();
    }

}

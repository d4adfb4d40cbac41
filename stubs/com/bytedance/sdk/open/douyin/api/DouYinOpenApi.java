// Stand-in for the Douyin open SDK's API (com.bytedance.sdk.open.douyin.api.DouYinOpenApi): there is no
// Douyin app here, so share logs the request (tag "DouYinOpenApi") and answers whether Douyin is installed.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinOpenApi {

    private final Activity activity;
    private final String clientKey;

    public DouYinOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    public boolean share(Share.Request request) {
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo("com.ss.android.ugc.aweme", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        Log.i("DouYinOpenApi", "share installed=" + installed + " clientKey=" + clientKey
                + " state=" + request.mState
                + " videos=" + request.mMediaContent.mMediaObject.mVideoPaths
                + " hashtags=" + request.mHashTagList);
        return installed;
    }
}

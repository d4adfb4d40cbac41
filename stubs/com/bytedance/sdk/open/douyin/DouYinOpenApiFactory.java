// Stand-in for the Douyin open SDK's factory (com.bytedance.sdk.open.douyin.DouYinOpenApiFactory):
// keeps the config from init and makes the share API for an activity.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {

    private static DouYinOpenConfig config;

    public static boolean init(DouYinOpenConfig openConfig) {
        config = openConfig;
        return openConfig != null;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi(activity, config == null ? "" : config.clientKey);
    }
}

package com.nortator.chinachess;

public class ParameterConfig {


    /**
     * Keys for the login, analytics and ad SDKs. In this code only XIAOMI_APPID and XIAOMI_APPKEY are read:
     * XIAOMI_APPID by AdUtil.doInit for MiMoNewSdk.init, and both by AppActivity.onCreate for MiPushClient.registerPush.
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_SCERET = "YOUR_WECHAT_APP_SECRET";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_SCERET = "YOUR_QQ_APP_SECRET";

    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String DOUYIN_CLIENT_KEY = "YOUR_DOUYIN_CLIENT_KEY";
    public static final String DOUYIN_CLIENT_SECRET = "YOUR_DOUYIN_CLIENT_SECRET";
    public static final String CHANNEL_PAKAGENAME = "com.xiaomi.market";

    // 广告相关配置
    // xiaomi
    public static final String XIAOMI_APPID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_APPKEY = "YOUR_XIAOMI_APP_KEY";
    public static final String XIAOMI_APPSECRET = "YOUR_XIAOMI_APP_SECRET";
    /**
     * Holds the same value as XIAOMI_APPID.
     */
    public static final String AD_APP_ID = "YOUR_XIAOMI_APP_ID";

}

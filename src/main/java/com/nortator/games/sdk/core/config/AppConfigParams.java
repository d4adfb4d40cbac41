/*
 * Builds the SDK's runtime configuration by decrypting a bundled config through XxteaUtils,
 * overlaying locally cached overrides key by key, and copying selected keys into static fields.
 * All state is static, so each constructor call rebuilds the values that every instance's getters
 * return. updateAppConfig later merges new keys into the cache, persists it, then patches the
 * in-memory map and json. The typed fields such as channel are refreshed only by a new constructor
 * call, never by updateAppConfig.
 */
package com.nortator.games.sdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.utils.JsonUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.XxteaUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 描述: 配置参数类
 */
public class AppConfigParams {

    /**
     * Shared by all instances and replaced on each construction. It holds the bundled config with
     * cached overrides merged on top.
     */
    private static JSONObject json = new JSONObject();
    /**
     * Empty until a constructor parses a non-empty config.
     */
    private static HashMap<String, Object> hashMap = new HashMap<>();

    /**
     * These defaults stay in place when the merged config is empty or parsing throws before the
     * assignments below.
     */
    private static String channel = "";
    private static String gameId = "";
    private static String bizId = "";
    private static String weChatAppId = "";
    private static String weChatAppSecret = "";
    private static String channelGroup = "";
    private static String versionName = "";
    private static String versionCode = "";
    private static String UdeskDomain = "";
    private static String UdeskAppId = "";
    private static String UdeskAppKey = "";
    /**
     * Fallback tip, kept unless the config supplies a non-empty dl_sdk_customer_service_tip_text.
     */
    private static String customerServiceTip = "无法使用该功能";
    private static boolean accountEnable = true;
    private static boolean isMustRealName = true;

    public AppConfigParams(Context mContext) {
        try {
            // Any failure while decrypting or parsing jumps to the catch below, leaving json and
            // every field at their earlier values.
            json = new JSONObject(XxteaUtils.decryptAppConfig(mContext));
            String cachedConfig = PlatformSharedUtils.getAppConfig(mContext);
            if (!TextUtils.isEmpty(cachedConfig)) {
                PlatformLog.i("修改过的配置参数 : " + cachedConfig);
                JSONObject cachedJson = new JSONObject(cachedConfig);
                // Cached values overwrite bundled ones. For example, bundled channel "a" with
                // cached {"channel":"b"} yields channel "b".
                if (cachedJson.length() > 0) {
                    Iterator<String> keys = cachedJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        json.put(key, cachedJson.get(key));
                    }
                }
            }
            PlatformLog.i("配置参数内容 : " + json);

            if (json != null && json.length() > 0) {
                // The map is built from the fully merged json, so ConfigImpl's generic lookups see
                // the overrides too.
                hashMap = JsonUtils.jsonToMap(json);

                channel = JsonUtils.getJsonString(json, "channel");
                gameId = JsonUtils.getJsonString(json, "dl_sdk_gameid");
                bizId = JsonUtils.getJsonString(json, "dl_sdk_bizid");
                weChatAppId = JsonUtils.getJsonString(json, "dl_sdk_wechat_appid");
                weChatAppSecret = JsonUtils.getJsonString(json, "dl_sdk_wechat_appsecret");
                channelGroup = JsonUtils.getJsonString(json, "channel_group");

                versionName = JsonUtils.getJsonString(json, "app_version");
                versionCode = JsonUtils.getJsonString(json, "app_version_code");

                UdeskDomain = JsonUtils.getJsonString(json, "dl_sdk_udesk_domain");
                UdeskAppId = JsonUtils.getJsonString(json, "dl_sdk_udesk_appid");
                UdeskAppKey = JsonUtils.getJsonString(json, "dl_sdk_udesk_appkey");

                String tipText = JsonUtils.getJsonString(json, "dl_sdk_customer_service_tip_text");
                if (!TextUtils.isEmpty(tipText)) {
                    customerServiceTip = tipText;
                }

                // True is passed as the fallback for both flags when the keys are absent.
                accountEnable = JsonUtils.getJsonBoolean(json, "dl_sdk_account_enable", true);

                isMustRealName = JsonUtils.getJsonBoolean(json, "dl_sdk_realname_version", true);
            }
        } catch (Exception e) {
            PlatformLog.e("参数初始化解析异常:" + e.toString());
        }
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * The merged cache is persisted before memory is updated. Only the keys in the incoming object
     * are copied into the map and json, keeping their JSON types.
     */
    public void updateAppConfig(Context mContext, JSONObject json) {
        Iterator<String> iterator = json.keys();
        JSONObject mergedJson;
        try {
            // If the stored cache can't be parsed, the merged result is the incoming object alone,
            // so the persisted cache is then replaced by just these keys.
            mergedJson = getOldCacheJson(mContext, json);
            PlatformSharedUtils.setAppConfig(mContext, mergedJson.toString());
            while (iterator.hasNext()) {
                String key = iterator.next();
                // The value comes from mergedJson, but it is the incoming value, because the merge
                // writes the incoming keys last.
                hashMap.put(key, mergedJson.get(key));
                AppConfigParams.json.put(key, mergedJson.get(key));
            }
        } catch (JSONException e) {
            PlatformLog.e("保存appConfig参数异常 : " + e);
        }
    }

    /**
     * Returns the cached config with the incoming keys written over it. An empty or malformed
     * cache makes the JSONObject constructor throw, and the catch returns the incoming object
     * itself rather than a copy.
     */
    public JSONObject getOldCacheJson(Context mContext, JSONObject json) {
        try {
            String cachedConfig = PlatformSharedUtils.getAppConfig(mContext);
            JSONObject cachedJson = new JSONObject(cachedConfig);
            if (!TextUtils.isEmpty(cachedConfig)) {
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    cachedJson.put(key, json.get(key));
                }
            }
            return cachedJson;
        } catch (JSONException e) {
            return json;
        }
    }

    /**
     * Returns the shared static map itself, so changes made by a caller are seen by every later
     * ConfigImpl lookup.
     */
    public HashMap<String, Object> getHashMap() {
        return hashMap;
    }

    public String getChannel() {
        return channel;
    }

    public String getGameId() {
        return gameId;
    }

    public String getBizId() {
        return bizId;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public String getWeChatAppSecret() {
        return weChatAppSecret;
    }

    public String getChannelGroup() {
        return channelGroup;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getUdeskDomain() {
        return UdeskDomain;
    }

    public String getUdeskAppId() {
        return UdeskAppId;
    }

    public String getUdeskAppKey() {
        return UdeskAppKey;
    }

    /**
     * Either the configured text or the built-in fallback set in the field initializer.
     */
    public String getCustomerServiceTip() {
        return customerServiceTip;
    }

    public boolean isAccountEnable() {
        return accountEnable;
    }

    public boolean isMustRealName() {
        return isMustRealName;
    }
    @Override
    public String toString() {
        return "Param{" +
                "jsonParam='" + json +
                "', HashMap='" + hashMap.toString() +
                "', channel='" + channel +
                "', gameId='" + gameId +
                "', bizId='" + bizId +
                "', weChatAppId='" + weChatAppId +
                "', weChatAppSecret='" + weChatAppSecret +
                "', channelGroup='" + channelGroup +
                "', versionName='" + versionName +
                "', versionCode='" + versionCode +
                "', UdeskDomain='" + UdeskDomain +
                "', UdeskAppId='" + UdeskAppId +
                "', UdeskAppKey='" + UdeskAppKey +
                "', customerServiceTip='" + customerServiceTip +
                "', accountEnable='" + accountEnable +
                "'}";
    }

}

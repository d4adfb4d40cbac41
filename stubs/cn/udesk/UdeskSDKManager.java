// Stand-in for the Udesk customer-service SDK (cn.udesk.UdeskSDKManager): no chat service here, so it
// records and logs the keys and the chat entry it gets (tag "Udesk") for a run to read back.
package cn.udesk;

import android.content.Context;
import android.util.Log;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {

    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public String domain;
    public String appKey;
    public String appId;
    public UdeskConfig config;
    public String sdkToken;

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void initApiKey(Context context, String domain, String appKey, String appId) {
        this.domain = domain;
        this.appKey = appKey;
        this.appId = appId;
        Log.i("Udesk", "initApiKey domain=" + domain + " appKey=" + appKey + " appId=" + appId);
    }

    /**
     * Opens no chat screen and ignores the context, unlike Udesk's entryChat, which starts its
     * chat activity.
     */
    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        this.config = config;
        this.sdkToken = sdkToken;
        Log.i("Udesk", "entryChat token=" + sdkToken + " user=" + config.defaultUserInfo
                + " fields=" + config.definedUserTextField);
    }
}

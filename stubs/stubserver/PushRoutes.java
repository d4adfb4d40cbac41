/*
 * Push part of the stand-in server: the token upload and click report that PushNetwork sends.
 * Each checks the AES-encoded device id header(s) and the required fields, and answers code 0 or an error.
 */
package stubserver;

public class PushRoutes {

    public static void register(StubServer s) {
        s.route("/sdkop/report/pushtoken", r -> check(s, r, new String[]{"deviceid", "device_id"},
                "packagename", "pushplatform", "pushtoken"));
        s.route("/sdkop/report/pushclick", r -> check(s, r, new String[]{"deviceid"},
                "gameid", "channel", "deviceid"));
    }

    private static String check(StubServer s, StubServer.Request r, String[] headers, String... params) {
        for (String header : headers) {
            String value = r.headers.get(header);
            if (value == null || s.decrypt(value).isEmpty()) {
                return "{\"code\":1001,\"msg\":\"bad device id header " + header + "\"}";
            }
        }
        for (String param : params) {
            if (r.param(param).isEmpty()) {
                return "{\"code\":1002,\"msg\":\"missing " + param + "\"}";
            }
        }
        return "{\"code\":0,\"msg\":\"ok\"}";
    }
}

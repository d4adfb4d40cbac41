/*
 * Stand-in for the game's update server (CheckUpdate): /game/update/check answers the version published
 * here for the package when it is newer than the one asked about; /game/update/apk serves its package.
 */
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateRoutes {

    private static final class Release {
        final int versionCode;
        final String versionName;
        final String apk;

        Release(int versionCode, String versionName, String apk) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.apk = apk;
        }
    }

    private static final Map<String, Release> releases = new ConcurrentHashMap<>();

    /** Publishes a version of a package (its content as text) on every stand-in server. */
    public static void publish(String packageName, int versionCode, String versionName, String apk) {
        releases.put(packageName, new Release(versionCode, versionName, apk));
    }

    public static void register(StubServer s) {
        s.route("/game/update/check", r -> {
            int current;
            try {
                current = Integer.parseInt(r.param("versioncode"));
            } catch (NumberFormatException e) {
                return "{\"code\":1,\"msg\":\"bad versioncode\"}";
            }
            Release release = releases.get(r.param("packagename"));
            if (release == null || release.versionCode <= current) {
                return "{\"code\":0,\"msg\":\"no update\"}";
            }
            return "{\"code\":0,\"data\":{\"versioncode\":" + release.versionCode
                    + ",\"versionname\":\"" + release.versionName + "\",\"url\":\"" + s.url()
                    + "/game/update/apk?packagename=" + r.param("packagename")
                    + "&versioncode=" + release.versionCode + "\"}}";
        });
        s.route("/game/update/apk", r -> {
            Release release = releases.get(r.param("packagename"));
            if (release == null || !String.valueOf(release.versionCode).equals(r.param("versioncode"))) {
                throw new IllegalArgumentException("no such package");
            }
            return release.apk;
        });
    }
}

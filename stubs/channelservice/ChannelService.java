/*
 * Stand-in for the channel's game service SDK (the store's login, pay, exit and user-info report).
 * Not the real service: a channel account kept per device, pay answers unpaid unless a test sets it.
 */
package channelservice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelService {

    public static final int PAY_SUCCESS = 0;
    public static final int PAY_UNPAID = 1;

    public interface LoginListener {
        void onSuccess(String channelUid, String session);

        void onFailed(int code, String message);
    }

    public interface PayListener {
        void onResult(int code, String cpOrderId, String message);
    }

    public interface ExitListener {
        void onExit();
    }

    /** channel uid -> session handed out by the last login; the channel's server checks them. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    /** Each submitUserInfo call, oldest first. */
    public static final List<Map<String, String>> submitted = new ArrayList<>();
    private static boolean inited;
    private static boolean paid;

    public static void init(Activity activity) {
        inited = true;
    }

    /** Logs in the channel account of this device (made on first use) and hands out a new session. */
    public static void login(Activity activity, final LoginListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!inited) {
            main.post(() -> listener.onFailed(-1, "channel service not initialised"));
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("channel_service", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", "");
        if (uid.isEmpty()) {
            uid = "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString("uid", uid).commit();
        }
        final String channelUid = uid;
        final String session = UUID.randomUUID().toString();
        SESSIONS.put(channelUid, session);
        main.post(() -> listener.onSuccess(channelUid, session));
    }

    /** The channel server's check of a session the game server was given. */
    public static boolean checkSession(String channelUid, String session) {
        return session != null && session.equals(SESSIONS.get(channelUid));
    }

    /** Answers unpaid unless a test has called setPaid(true). */
    public static void pay(Activity activity, String cpOrderId, String title, String price, final PayListener listener) {
        final boolean done = paid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(done ? PAY_SUCCESS : PAY_UNPAID,
                cpOrderId, done ? "支付成功" : "未支付"));
    }

    /** Only a test's own call may set the pay answer to paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void exit(Activity activity, final ExitListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onExit);
    }

    public static void submitUserInfo(Activity activity, Map<String, String> info) {
        submitted.add(info);
    }
}

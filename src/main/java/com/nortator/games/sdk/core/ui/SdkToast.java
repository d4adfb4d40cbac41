/*
 * Shows short or long messages in a custom centered toast from any thread by posting the work to
 * the activity's UI thread. The work inflates the dl_sdk_core_toast layout and dims its text
 * background. On API 30 and up, when AppMonitorManager reports the app in the background, a plain
 * system text toast is used instead. show and showLong build a fresh toast each call, and showOne
 * reuses one cached view and Toast. makeText stores a built Toast in a static field that the
 * instance method show() displays later.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.games.sdk.commonutils.manager.AppMonitorManager;
import com.nortator.games.sdk.core.autosize.internal.CancelAdapt;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * Toast封装
 */

public class SdkToast implements CancelAdapt {

    /**
     * Toast stored by the latest makeText call and read by show(). Every SdkToast instance reads
     * this one field, so a newer makeText replaces what an older instance would show.
     */
    private static Toast toast;
    /**
     * Created on the first showOne call and reused after that, so later calls only change the text
     * and call show() on the same Toast.
     */
    private static Toast showOneToast;
    private static SdkToast sdkToast;
    /**
     * Cached layout and text view that only showOne uses. createToast and makeText declare locals
     * with these names and never touch the cached ones.
     */
    private static View view;
    private static TextView message;

    /**
     * 显示短时间的消息提示，显示一部分系统和业务层的提示
     *
     * @param activity
     * @param msg
     */
    public static void show(final Activity activity, final String msg) {
        createToast(activity, msg, Toast.LENGTH_SHORT);
    }


    /**
     * 显示长时间的消息提示
     *
     * @param activity
     * @param msg
     */
    public static void showLong(final Activity activity, final String msg) {
        createToast(activity, msg, Toast.LENGTH_LONG);
    }

    /**
     * 内部创建Toast方法
     *
     * @param activity
     * @param msg
     * @param duration
     */
    private static void createToast(final Activity activity, final String msg, final int duration) {
        // Views and toasts are only touched inside this runnable, so callers may be on worker
        // threads. When the caller is already on the UI thread, runOnUiThread runs it at once.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                PlatformUtils.setScreenSizeAndDesign(activity);
                // On API 30 and up with the app in the background, a plain text toast replaces the
                // custom layout, where the platform restricts custom-view toasts. The return skips
                // the layout path.
                if (AppMonitorManager.getInstance().isAppBackground() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Toast.makeText(activity, msg, duration).show();
                    return;
                }
                Context baseContext = activity.getApplicationContext();
                View view = View.inflate(baseContext, ResourcesUtil.getLayout(baseContext, "dl_sdk_core_toast"), null);
                if (view != null) {
                    TextView message = view.findViewById(ResourcesUtil.getId("dl_sdk_core_toast_text"));
                    // mutate() gives this view its own drawable state, so the alpha does not reach
                    // other users of the same background. 180 out of 255 leaves it about 71%
                    // opaque.
                    message.getBackground().mutate().setAlpha(180);

                    message.setText(msg);
                    Toast toast = Toast.makeText(baseContext, msg, duration);
                    if (toast != null) {
                        toast.setGravity(Gravity.CENTER, 15, 0);
                        toast.setView(view);
                        toast.show();
                    }
                }

            }
        });

    }

    /**
     * 显示短时间的消息提示，显示一部分系统和业务层的提示
     *
     * @param activity
     * @param msg
     */
    public static void showOne(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                PlatformUtils.setScreenSizeAndDesign(activity);
                if (AppMonitorManager.getInstance().isAppBackground() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                Context baseContext = activity.getApplicationContext();
                // Both references are checked, so a partly filled cache is inflated again.
                if (view == null || message == null) {
                    view = View.inflate(baseContext, ResourcesUtil.getLayout(baseContext, "dl_sdk_core_toast"), null);
                    message = view.findViewById(ResourcesUtil.getId("dl_sdk_core_toast_text"));
                    message.getBackground().mutate().setAlpha(180);
                }
                message.setText(msg);
                if (showOneToast == null) {
                    showOneToast = new Toast(baseContext);
                    showOneToast.setDuration(Toast.LENGTH_SHORT);
                    showOneToast.setView(view);
                    showOneToast.setGravity(Gravity.CENTER, 15, 0);
                }
                showOneToast.show();//在toast里添加显示提示信息

            }
        });
    }


    /**
     * Returns a new SdkToast at once and builds the Toast later inside the posted runnable. From
     * the UI thread the runnable has already run before the return, so show() works right away.
     * From another thread, show() may find the earlier Toast or null. A null activity or empty msg
     * builds nothing and leaves the field as it was.
     */
    public static SdkToast makeText(final Activity activity, final String msg, final int duration) {
        sdkToast = new SdkToast();
        if (activity != null && !TextUtils.isEmpty(msg)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {

                    PlatformUtils.setScreenSizeAndDesign(activity);
                    if (AppMonitorManager.getInstance().isAppBackground() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Context baseContext = activity.getApplicationContext();
                    View view = View.inflate(baseContext, ResourcesUtil.getLayout(baseContext, "dl_sdk_core_toast"), null);
                    if (view != null) {
                        TextView message = view.findViewById(ResourcesUtil.getId("dl_sdk_core_toast_text"));
                        message.getBackground().mutate().setAlpha(180);
                        message.setText(msg);
                        SdkToast.toast = Toast.makeText(baseContext, msg, duration);
                        if (SdkToast.toast != null) {
                            SdkToast.toast.setGravity(Gravity.CENTER, 15, 0);
                            SdkToast.toast.setView(view);
                        }
                    }

                }
            });
        }
        return sdkToast;
    }

    /**
     * Shows whatever Toast the static field holds at call time, and does nothing while it is null.
     */
    public void show() {
        if (toast != null) {
            toast.show();//在toast里添加显示提示信息
        }
    }
}

/*
 * Offers SDK entry points: the ConfigImpl singleton, emulator detection with the result recorded,
 * runtime permission requests, and closing HttpRequest's loading dialog. A permission request
 * checks each permission and answers at once when none is missing. Otherwise it adds a viewless
 * framework fragment that asks the system and reports the outcome through the callback.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lahm.library.EasyProtectorLib;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 描述: 平台 SDK 入口
 */
public class PlatformSdk {

    public static ConfigImpl config() {
        return ConfigImpl.getInstance();
    }

    /**
     * 模拟器检测 (EasyProtector), 结果保存到 PlatformSharedUtils.checkEmulator
     */
    public static boolean isEmulator(Context context) {
        // The library check gets null as its second argument, and the result is saved through
        // PlatformSharedUtils before being returned.
        boolean isEmulator = EasyProtectorLib.checkIsRunningInEmulator(context, null);
        PlatformSharedUtils.checkEmulator(context, isEmulator);
        return isEmulator;
    }

    /**
     * 已授权直接 onSuccess; 否则提示 tip 后申请, 按用户的选择回调
     */
    public static void requestPermissions(final Activity activity, final String tip,
                                          final OnPermissionsCallback callback, final String... permissions) {
        final List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Below API 23 permissions are granted at install, so nothing is collected and
            // onSuccess runs at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onSuccess();
            return;
        }
        PlatformUtils.showToast(activity, tip);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionFragment fragment = new PermissionFragment();
                fragment.callback = callback;
                fragment.permissions = denied.toArray(new String[0]);
                // Only the missing permissions are passed on, and the fragment goes to the
                // framework fragment manager, not the support one.
                activity.getFragmentManager().beginTransaction().add(fragment, "dl_sdk_permission").commitAllowingStateLoss();
            }
        });
    }

    /**
     * 关闭 HttpRequest 显示的加载框
     */
    public static void dismissLoading() {
        HttpRequest.dismissLoading();
    }

    /**
     * 无界面的 Fragment, 代为申请权限并接收结果
     */
    public static class PermissionFragment extends Fragment {
        OnPermissionsCallback callback;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment created without permissions, as when the framework rebuilds it with its
            // host, removes itself instead of asking.
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Reached only on API 23 and later, because on older versions requestPermissions never
            // adds this fragment.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array, which the system can deliver when a request is interrupted,
            // counts as denied; otherwise every entry must be granted.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                callback.onSuccess();
            } else {
                callback.onFailed();
            }
        }
    }
}

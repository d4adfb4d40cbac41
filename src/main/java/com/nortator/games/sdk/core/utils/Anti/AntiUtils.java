/*
 * Scans the class names of every dex element in the app's class loader on a background thread and
 * reports names containing "xposed" or "Xposed" as a JSON string. checkApp builds the report and
 * posts it to the main thread. getAllClassesName reads the loader's private DexPathList through
 * reflection, picking DexFile.entries() or the private getClassNameList call by API level. The
 * reflection helpers return null on null input and throw when a member is absent. The shared
 * static mClassLoader must be set before they run, since getClass and the field reads use it.
 */
package com.nortator.games.sdk.core.utils.Anti;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AntiUtils {

    /**
     * Bound to the main looper, so the callback is delivered on the UI thread whichever thread
     * calls checkApp.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Captured once at class load from the loading thread's context class loader. checkApp swaps
     * in the context's loader only when this is null, so a loader set here is kept for all later
     * scans.
     */
    private static BaseDexClassLoader mClassLoader = (BaseDexClassLoader) Thread.currentThread().getContextClassLoader();

    /**
     * 外挂检测
     * @param context
     * @param callback
     */
    public static void checkApp(final Context context, final AntiPluggingCallback callback) {
        if (mClassLoader == null) {
            mClassLoader = (BaseDexClassLoader) context.getClassLoader();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared outside the try so the catch block can still reset it and the callback
                // always receives a report.
                final JSONObject result = new JSONObject();
                try {
                    JSONArray keywords = new JSONArray();
                    // 获取所有类名
                    List<String> allClassesName = getAllClassesName();
                    if (null != allClassesName && !allClassesName.isEmpty()) {
                        for (int i = 0; i < allClassesName.size(); i++) {
                            String className = allClassesName.get(i);
                            // The match is case-sensitive and covers two spellings only:
                            // a.b.XposedHelper and a.b.xposed.Main match, a.b.XPOSED does not.
                            // Every matching class is added, so one module can contribute many
                            // keywords.
                            if (className.contains("xposed") || className.contains("Xposed")) {
                                keywords.put(className);
                            }
                        }
                    }
                    // result "0" carries the details in data. "-1" with an empty data object
                    // covers both nothing found and the catch path, so result alone cannot tell
                    // these apart.
                    if (keywords.length() > 0) {
                        JSONObject feature = new JSONObject();
                        feature.put("name", "hook");
                        feature.put("keywords", keywords);
                        JSONArray features = new JSONArray();
                        features.put(feature);
                        JSONObject data = new JSONObject();
                        data.put("package", context.getPackageName());
                        data.put("version", PlatformSdk.config().getVersionName());
                        data.put("signature", PlatformUtils.getSignatures(context));
                        data.put("fingerprint", Build.FINGERPRINT);
                        data.put("features", features);
                        result.put("result", "0");
                        result.put("data", data);
                    } else {
                        result.put("result", "-1");
                        result.put("data", new JSONObject());
                    }
                    PlatformLog.i("检测App结果 : " + result.toString());
                } catch (Exception e) {
                    try {
                        result.put("result", "-1");
                        result.put("data", new JSONObject());
                    } catch (JSONException e1) {
                        // ignored...
                    }
                    PlatformLog.d("检测APP异常 : " + e.toString());
                }
                // With a null callback the report is only logged.
                if (null != callback && null != mHandler) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result.toString());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 获取全部类名
     */
    private static List<String> getAllClassesName() {
        List<String> allClassesName = new ArrayList<>();
        try {
            // A missing field or class throws here and lands in the catch below, which returns the
            // still-empty list.
            final Field pathListField = getField("pathList", BaseDexClassLoader.class);
            final Class<?> DEX_PATH_LIST = getClass("dalvik.system.DexPathList");
            final Field dexElementsField = getField("dexElements", DEX_PATH_LIST);
            final Class<?> ELEMENT = getClass("dalvik.system.DexPathList$Element");
            final Field dexFileField = getField("dexFile", ELEMENT);
            final Object pathList = getObjectFromField(pathListField, mClassLoader);
            final Object[] elements = (Object[]) getObjectFromField(dexElementsField, pathList);
            if (elements == null) {
                return allClassesName;
            }
            // Before Android 8.0 (API 26) each element's DexFile is enumerated directly. From 8.0
            // on, the names come from the private getClassNameList, called with the file's
            // mCookie.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                for (final Object e : elements) {
                    final DexFile dexFile = (DexFile) getObjectFromField(dexFileField, e);
                    if (dexFile != null) {
                        final Enumeration<String> list = dexFile.entries();
                        while (null != list && list.hasMoreElements()) {
                            allClassesName.add(list.nextElement());
                        }
                    }
                }
            } else {
                final Class<?> DEX_FILE = getClass("dalvik.system.DexFile");
                if (null == DEX_FILE) {
                    return allClassesName;
                }
                final Field mCookie = getField("mCookie", DEX_FILE);
                if (null == mCookie) {
                    return allClassesName;
                }
                final Method getClassNameList = getMethod("getClassNameList",
                        DEX_FILE, Object.class);
                if (getClassNameList == null) {
                    return allClassesName;
                }

                for (int i = 0; i < elements.length; i++) {
                    final Object e = elements[i];
                    final Object dexFile = getObjectFromField(dexFileField, e);
                    // An element without a dexFile yields null here, because getObjectFromField
                    // returns null for a null object, and the cookie check then skips it.
                    final Object cookie = getObjectFromField(mCookie, dexFile);

                    if (cookie == null) {
                        continue;
                    }

                    final String[] names = (String[]) getClassNameList.invoke(dexFile, cookie);
                    if (null == names) {
                        continue;
                    }
                    Collections.addAll(allClassesName, names);
                }
            }
        } catch (Exception e) {
            // Names collected before the failure stay in the returned list, so the result can be
            // partial.
            PlatformLog.e("检索app所有类发生异常 : " + e.toString());
        }
        return allClassesName;
    }

    private static Field getField(String name, Class<?> clz) throws NoSuchFieldException {
        if (null != name && null != clz) {
            // getDeclaredField sees only fields declared on clz itself, not inherited ones.
            return clz.getDeclaredField(name);
        }
        return null;
    }

    private static Method getMethod(String name, Class<?> clz, Class<?>... parameterTypes) throws NoSuchMethodException {
        // Only clz and parameterTypes are checked; a null name is passed to getDeclaredMethod as
        // is.
        if (null != clz && null != parameterTypes) {
            final Method method = clz.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        }
        return null;
    }

    private static Class<?> getClass(String name) throws ClassNotFoundException {
        return mClassLoader.loadClass(name);
    }

    private static Object getObjectFromField(Field field, Object obj)
            throws IllegalAccessException {
        if (null != field && null != obj) {
            field.setAccessible(true);
            return field.get(obj);
        }
        return null;
    }
}

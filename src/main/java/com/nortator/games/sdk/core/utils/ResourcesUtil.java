/*
 * Resolves resource ids by name at runtime, using one stored application Context.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;

/**
 * 按名字取应用包内的资源 id
 */
public class ResourcesUtil {

    private static Context mContext;

    /**
     * Must run before getId or getMipmap, because both use the stored Context with no null check.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static int getLayout(Context context, String name) {
        if (mContext == null) {
            init(context);
        }
        // The lookup uses the passed Context, not the stored one; the first call also stores a
        // Context if none is set.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    public static int getMipmap(String name) {
        return get(name, "mipmap");
    }

    private static int get(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}

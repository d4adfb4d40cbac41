/*
 * Static launcher settings filled by init: the game activity name and the video flag come from
 * PlatformUtils values, and the version-info flag comes from the SDK config. The defaults shown
 * apply until init runs.
 */
package com.nortator.games.sdk.launcher.config;

import android.content.Context;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;

public class LauncherConfig {

    public static final String GAME_ACTIVITY = "app_activity_name";
    private static final String LOAD_VIDEO = "load_video";
    private static final String VERSION_INFO_IS_SHOW = "dl_sdk_version_info_is_show";


    public static String gameActivityName = "";
    public static boolean loadVideo = true;
    public static boolean versionInfoIsShow = true;

    public static void init(Context context){
        gameActivityName = PlatformUtils.getValue(context, GAME_ACTIVITY);
        // parseBoolean gives true only for "true" in any letter case, so a missing or different
        // value turns the default true into false.
        loadVideo = Boolean.parseBoolean(PlatformUtils.getValue(context, LOAD_VIDEO));
        // Needs an exact lowercase "true" match, unlike the case-insensitive parse above.
        versionInfoIsShow = PlatformSdk.config().getConfigStringValue(VERSION_INFO_IS_SHOW).equals("true");
    }

}

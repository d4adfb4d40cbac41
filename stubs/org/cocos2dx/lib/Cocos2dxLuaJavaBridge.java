// Stand-in for the Cocos2d-x engine's Lua bridge: there is no Lua here, so each call is logged
// (tag "Cocos2dxLuaJavaBridge", "name: value") for a run or test to read what reached Lua.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionName + ": " + value);
    }
}

// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxHelper (only its listener interface).
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public interface Cocos2dxHelperListener {
        void runOnUiThread(Runnable runnable);

        void runOnGLThread(Runnable runnable);
    }
}

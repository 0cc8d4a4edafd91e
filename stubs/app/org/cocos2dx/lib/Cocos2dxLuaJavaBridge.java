// Stand-in for the cocos2d-x engine's Java-to-Lua bridge. There is no Lua game here: each call is
// logged under the tag "Cocos2dxLuaJavaBridge", so a run can read what the game was told.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.d("Cocos2dxLuaJavaBridge", luaFunctionName + " " + value);
        return 0;
    }
}

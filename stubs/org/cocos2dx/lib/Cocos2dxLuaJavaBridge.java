/*
 * Stand-in for the game engine's Lua bridge (Cocos2d-x). There is no Lua here: each call is logged
 * as one line naming the function and the value, which is how a run sees what the game was told.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static final String TAG = "Cocos2dxLuaJavaBridge";

	public static int callLuaGlobalFunctionWithString(String function, String value) {
		Log.d(TAG, function + "(" + value + ")");
		// Always 0, whatever the Lua function would return.
		return 0;
	}
}

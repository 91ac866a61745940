/*
 * Calls the Lua global FromJava_update_script_data through Cocos2dxLuaJavaBridge with the string
 * given at construction.
 */
package com.beldabex.bear3;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class UpdateScriptDataNotifier implements Runnable {
    private final String message;

    UpdateScriptDataNotifier(final String param) {
        message = param;
    }

    @Override
    public final void run() {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FromJava_update_script_data", message);
    }
}

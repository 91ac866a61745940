/*
 * Calls the Lua global FromJava_setUpdateFinish through Cocos2dxLuaJavaBridge with an empty string
 * when run.
 */
package com.beldabex.bear3;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class UpdateFinishNotifier implements Runnable {
    final runrunbear3 owner;

    UpdateFinishNotifier(final runrunbear3 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FromJava_setUpdateFinish", "");
    }
}

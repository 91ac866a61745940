package com.beldabex.bear3;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Passes the message to the Lua global FromJava_alipaySuccess. The owner field is kept but not read
 * here.
 */
final class AlipayCallback implements Runnable {
    final runrunbear3 owner;
    private final String message;

    AlipayCallback(final runrunbear3 owner,
                    final String param) {
        this.owner = owner;
        message = param;
    }

    @Override
    public final void run() {
        // Nothing here picks the thread: the Lua call happens on whichever thread invokes run.
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FromJava_alipaySuccess", message);
    }
}

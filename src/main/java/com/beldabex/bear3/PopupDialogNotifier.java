/*
 * Calls the Lua global FromJava_popup_alter_dialog through Cocos2dxLuaJavaBridge with the title
 * string given at construction.
 */
package com.beldabex.bear3;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class PopupDialogNotifier implements Runnable {
    private final String message;

    PopupDialogNotifier(final String title) {
        message = title;
    }

    @Override
    public final void run() {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FromJava_popup_alter_dialog", message);
    }
}

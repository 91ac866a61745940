package com.beldabex.apk;

/**
 * From UpdateCheckTask this runs on the main thread, and info is never null.
 */
public interface UpdateListener {

    /**
     * 升级检测结果回调
     *
     * @param info 升级信息
     */
    void onUpdateCallback(UpdateInfo info);
}

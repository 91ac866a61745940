package com.beldabex.apk;

/**
 * Both counts include bytes kept from an earlier partial download.
 */
public interface ProgressListener {

    /**
     * Called when the download progress is updated.
     *
     * @param total The expected total size in bytes.
     * @param value The number of bytes present so far.
     */
    void onProgress(int total, int value);
}

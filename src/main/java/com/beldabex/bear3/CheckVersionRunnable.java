/*
 * Runs runrunbear3's version check on its shared downInfo, passing false.
 */
package com.beldabex.bear3;

final class CheckVersionRunnable implements Runnable {
    @Override
    public final void run() {
        runrunbear3.S_INSTANCE.checkVersionHandler(runrunbear3.S_INSTANCE.downInfo, false);
    }
}

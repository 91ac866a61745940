/*
 * Shows the stored message as a short Toast, using runrunbear3.S_INSTANCE as the context.
 */
package com.beldabex.bear3;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    private final String message;

    ToastRunnable(final String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(runrunbear3.S_INSTANCE, message, Toast.LENGTH_SHORT).show();
    }
}

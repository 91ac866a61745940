/*
 * A Runnable whose run does nothing; it only holds a runrunbear3 reference.
 */
package com.beldabex.bear3;

final class NoOpRunnable implements Runnable {
    final runrunbear3 owner;

    NoOpRunnable(final runrunbear3 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
    }
}

/*
 * Deletes files in the given directory whose name, up to ".txt", sorts before the date seven days
 * back in yyyyMMdd form; names without ".txt" are left alone.
 */
package com.beldabex.bear3;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

final class OldLogCleaner implements Runnable {
    final runrunbear3 owner;
    private final String directory;

    OldLogCleaner(final runrunbear3 owner,
                  final String path) {
        this.owner = owner;
        directory = path;
    }

    @Override
    public final void run() {
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -7);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        final String oldDate = dateFormat.format(calendar.getTime());

        final File logDirectory = new File(directory);
        if (logDirectory.exists()) {
            final File[] logs = logDirectory.listFiles();
            for (final File log : logs) {
                final String filename = log.getName();
                final int position = filename.indexOf(".txt");
                if (position != -1) {
                    final String date = filename.substring(0, position);
                    // This is a string comparison, so names starting with eight-digit dates
                    // compare in date order. A file dated exactly seven days back equals the
                    // cutoff and is kept; one dated eight days back is deleted.
                    if (date.compareTo(oldDate) < 0) {
                        log.delete();
                    }
                }
            }
        }
    }
}

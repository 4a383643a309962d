/*
 * One buffered log entry: a level char, a message and the time it was created. toString writes
 * that time on one line and "level: message" on the next, using AppLog's per-thread date format.
 */
package fr.garneza.mwg.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class LogRecord {
    char level;
    String message;
    final Date date = new Date();

    LogRecord(char level, String message, ThreadNameLocal thread) {
        this.level = level;
        this.message = message;
    }

    @Override
    public String toString() {
        SimpleDateFormat sdf = (SimpleDateFormat) AppLog.dateFormat.get();
        if (sdf == null) sdf = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.US);
        // The date is the one taken when the record was logged.
        return String.format(
                "%s\n%c: %s",
                sdf.format(date), level, message
        );
    }
}

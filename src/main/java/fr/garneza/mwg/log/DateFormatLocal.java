/*
 * Gives each thread its own SimpleDateFormat, in month/day hour:minute:second form with the US
 * locale, for log timestamps.
 */
package fr.garneza.mwg.log;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class DateFormatLocal extends ThreadLocal {
    @Override
    protected SimpleDateFormat initialValue() {
        return new SimpleDateFormat("MM/dd HH:mm:ss", Locale.US);
    }
}

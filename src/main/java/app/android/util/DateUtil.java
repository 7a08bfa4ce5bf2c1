/*
 * Converts server date text into a Calendar.
 */
package app.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {

    /**
     * Parses a server date such as "2015-04-01 10:00:00".
     */
    public static Calendar parseCalendar(String text) throws ParseException {
        // A new format is built on each call, so no SimpleDateFormat instance is shared between
        // threads. Text that does not match the pattern makes parse throw ParseException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
        Calendar calendar = Calendar.getInstance(Locale.JAPAN);
        calendar.setTime(format.parse(text));
        return calendar;
    }
}

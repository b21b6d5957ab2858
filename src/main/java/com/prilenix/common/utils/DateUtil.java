package com.prilenix.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting: log file names are dates, route names carry the current time.
 */
public class DateUtil {
    public static final String DATE_FORMAT_DATE = "yyyy-MM-dd";
    private static final String DATE_FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Uses the default time zone and locale, with a new formatter on each call.
     */
    public static String getTime(long millis, String format) {
        return new SimpleDateFormat(format).format(new Date(millis));
    }

    public static String getCurrentTime() {
        return getTime(System.currentTimeMillis(), DATE_FORMAT_TIME);
    }

    /**
     * The time of a name that starts with a date, e.g. "2020-05-01.log"; 0 when it has none.
     */
    public static long formatTime(String name) {
        try {
            // Parsing stops after the date, so trailing text is ignored; the result is local
            // midnight.
            return new SimpleDateFormat(DATE_FORMAT_DATE).parse(name).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}

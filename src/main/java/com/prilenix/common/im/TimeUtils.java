package com.prilenix.common.im;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time formatting for the chat and position lists.
 */
public class TimeUtils {

    /**
     * Milliseconds since the epoch (UTC) as local time, e.g. "2020-05-01 08:30:00".
     */
    public static String utc2Local(long utcTime) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. It uses
        // the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(utcTime));
    }
}

/*
 * Formats times as text in the device's time zone; getDateString passes the current time to
 * toDateTimeString with DATE_PATTERN.
 */
package com.ixvizo.opdj.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text in the device's time zone.
 */
public class DateTimeUtil {

    /**
     * The day label of the appointment picker (widget.wheelview.Common.buildDays) and the "rdate"
     * the order screens send: "2018-05-09".
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Today's day label, in the same form as the picker's day labels.
     */
    public static String getDateString() {
        return toDateTimeString(System.currentTimeMillis(), DATE_PATTERN);
    }

    /**
     * A time in milliseconds since 1970 as text in the given pattern,
     * e.g. (1525824000000L, "yyyy-MM-dd HH:mm").
     */
    public static String toDateTimeString(long millis, String pattern) {
        // A new formatter is made on each call, so no instance is shared between threads. The
        // fixed locale keeps the output the same whatever the device language.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}

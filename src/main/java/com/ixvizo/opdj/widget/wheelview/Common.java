/*
 * Builds the text lists for the three wheels of the appointment picker from a TimeRange. buildDays
 * turns the range into one label per calendar day. buildHourListStart gives only the hours left on
 * the first day, and the two plain builders give full hour and minute lists for the other days.
 * All numbers are zero-padded to two digits and end in a unit character.
 */
package com.ixvizo.opdj.widget.wheelview;

import com.ixvizo.opdj.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The item lists of the appointment picker (SelectDateDialog). Days read "2018-05-09"
 * (DateTimeUtil.DATE_PATTERN, so today's label equals DateTimeUtil.getDateString()), hours "08点",
 * minutes "05分"; the dialog strips 点 and 分 to send "08:05".
 */
public class Common {

    private static final String HOUR_UNIT = "点";
    private static final String MINUTE_UNIT = "分";

    /**
     * Every day from the range's start day to its end day, both included.
     */
    public static List<String> buildDays(TimeRange range) {
        // The times of day are cleared on both ends so that whole days are compared. For example,
        // with a start of 2018-05-09 17:30 and an end of 2018-05-11 09:00, this gives 09, 10 and
        // 11. Without the clearing, 11 17:30 would fall after 11 09:00, and the last day would be
        // lost.
        List<String> days = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.setTime(range.getStart_time());
        clearTime(day);
        Calendar last = Calendar.getInstance();
        last.setTime(range.getEnd_time());
        clearTime(last);
        // If the end day is before the start day, the loop never runs and the list is empty.
        while (!day.after(last)) {
            days.add(DateTimeUtil.toDateTimeString(day.getTimeInMillis(), DateTimeUtil.DATE_PATTERN));
            // Calendar rolls the month and the year over, so a range across 31 May continues with
            // 1 June.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * The hours of the range's first day that have not passed: from the start time's hour to 23.
     */
    public static List<String> buildHourListStart(TimeRange range) {
        Calendar start = Calendar.getInstance();
        start.setTime(range.getStart_time());
        // With a start of 17:30 this gives "17点" to "23点", seven items. The current minute does
        // not cut the start hour away.
        return hours(start.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * All hours of a day, "00点" to "23点".
     */
    public static List<String> buildNomalHourList() {
        return hours(0);
    }

    /**
     * All minutes of an hour, "00分" to "59分".
     */
    public static List<String> buildNomalMinuteList() {
        List<String> minutes = new ArrayList<>();
        for (int minute = 0; minute < 60; minute++) {
            // Locale.US keeps the digits ASCII whatever language the device uses, so the dialog
            // can strip the unit and send plain digits.
            minutes.add(String.format(Locale.US, "%02d", minute) + MINUTE_UNIT);
        }
        return minutes;
    }

    private static List<String> hours(int from) {
        List<String> hours = new ArrayList<>();
        // A from of 24 or more would give an empty list. HOUR_OF_DAY never goes above 23, so the
        // start list always holds at least "23点".
        for (int hour = from; hour < 24; hour++) {
            hours.add(String.format(Locale.US, "%02d", hour) + HOUR_UNIT);
        }
        return hours;
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}

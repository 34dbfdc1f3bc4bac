package com.example.auctionhouse.calendar.calendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the auction calendar.
 */
public class CalendarUtils {

    /** Today's date as "yyyy-MM-dd", e.g. "2024-03-05". */
    public static String getCurentData() {
        // Locale.US keeps ASCII digits whatever the device locale, matching the day keys
        // SelectCalendar builds.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}

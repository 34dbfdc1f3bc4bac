/*
 * Stand-in for the project-private helper module "applib" (com.applib.utils, not served by any
 * registry): DateUtil. Only the members the app calls are here.
 */
package com.applib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private DateUtil() {
    }

    /**
     * Turns a "yyyy-MM-dd" date (the part before the time of a date-time string) into the short
     * text the lists show, "MM.dd": "2020-01-02" gives "01.02". Text that is not such a date is
     * returned unchanged.
     */
    public static String StrToDate(String str) {
        if (str == null) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(str.trim());
            return new SimpleDateFormat("MM.dd", Locale.US).format(date);
        } catch (ParseException e) {
            return str;
        }
    }
}

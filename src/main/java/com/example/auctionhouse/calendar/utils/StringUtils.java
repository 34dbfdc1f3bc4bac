package com.example.auctionhouse.calendar.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Number formats for prices: "12500" becomes "12,500".
 */
public class StringUtils {

    /** Groups thousands; with decimals true it always shows two decimal places. */
    public static String formatNum(String num, boolean decimals) {
        // Both patterns round with DecimalFormat's default HALF_EVEN mode. For example, "0.125"
        // with two places gives "0.12", and "1234.5" without decimals gives "1,234.5".
        return format(num, decimals ? "#,##0.00" : "#,##0.##");
    }

    /** Groups thousands of a whole number, e.g. "1200000" becomes "1,200,000". */
    public static String num2thousand(String num) {
        return format(num, "#,##0.##");
    }

    /** Rounds a price to the nearest whole number without grouping, e.g. "58649.99999999999" becomes "58650". */
    public static String num2thousand2(String num) {
        try {
            // Commas are not stripped here, so "1,200" fails to parse and comes back unchanged. A
            // null num throws NullPointerException, which is not caught.
            return new BigDecimal(num.trim()).setScale(0, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return num;
        }
    }

    /** Groups thousands of an amount of money with two decimal places, e.g. "11500" becomes "11,500.00". */
    public static String num3thousand(String num) {
        return format(num, "#,##0.00");
    }

    /** Text that is not a number is returned as it is. */
    private static String format(String num, String pattern) {
        try {
            // Commas are removed before parsing, so text that is already grouped, like "12,500",
            // is grouped again rather than returned as it is. A null num throws here.
            return new DecimalFormat(pattern).format(new BigDecimal(num.replace(",", "").trim()));
        } catch (NumberFormatException e) {
            return num;
        }
    }
}

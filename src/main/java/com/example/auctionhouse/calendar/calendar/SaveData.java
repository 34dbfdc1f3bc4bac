package com.example.auctionhouse.calendar.calendar;

/**
 * One day picked in SelectCalendar. The month is 1-based (3 = March).
 */
public class SaveData {

    private final int year;
    private final int month;
    private final int day;

    /**
     * Values are stored without range checks. SelectCalendar passes only days that exist in the
     * month shown.
     */
    public SaveData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}

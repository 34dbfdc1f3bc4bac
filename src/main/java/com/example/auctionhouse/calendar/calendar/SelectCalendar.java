/*
 * A month picker built entirely in code: a header row with prev, title and next, a weekday row
 * starting on Sunday, and a container of week rows. showMonth rebuilds that container from the
 * shared year, month and counts fields whenever the month changes or setData delivers new counts.
 * Each day cell keeps its own year, month and day, so a tap reports the day the cell was drawn
 * for. A listener must be set through setOnTimeLisenter before any day is tapped.
 */
package com.example.auctionhouse.calendar.calendar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.auctionhouse.entity.CalendarEntity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A month calendar for picking an auction day. It opens on the current month; "<" and ">" change
 * the month. Days that have auctions (from setData) are shown in red with their count. A tap on
 * a day reports that day to the CalendarTime listener as both start and end.
 */
public class SelectCalendar extends LinearLayout {

    /** Told the picked day range. */
    public interface CalendarTime {
        /**
         * Both arguments are the same SaveData when a single day is tapped.
         */
        void showData(SaveData start, SaveData end);
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_MARKED = Color.parseColor("#BE0D23");

    /**
     * Posting through the main looper lets setData be called from a network callback thread while
     * views are touched only on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Auction count per day, keyed "yyyy-MM-dd". */
    private final Map<String, Integer> counts = new HashMap<>();
    private final TextView title;
    private final LinearLayout daysLayout;
    private CalendarTime listener;
    private int year;
    /** 1-based month shown. */
    private int month;

    /**
     * The two-argument constructor is the one used when the view is inflated from XML.
     */
    public SelectCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = dp(8);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        TextView prev = headerText("<");
        title = headerText("");
        TextView next = headerText(">");
        header.addView(prev, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });

        LinearLayout week = new LinearLayout(context);
        week.setOrientation(HORIZONTAL);
        for (String name : WEEK_DAYS) {
            TextView cell = new TextView(context);
            cell.setText(name);
            cell.setTextColor(COLOR_TEXT);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, padding, 0, padding);
            week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        daysLayout = new LinearLayout(context);
        daysLayout.setOrientation(VERTICAL);
        addView(daysLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Calendar months are 0-based, hence the +1 that keeps `month` in the 1 to 12 range used
        // by the title and the date keys.
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        showMonth();
    }

    public void setOnTimeLisenter(CalendarTime listener) {
        this.listener = listener;
    }

    /**
     * Marks the days of {@code list}: each item is a "yyyy-MM-dd" date with its auction count. May
     * be called from any thread; the days are redrawn on the main thread.
     */
    public void setData(final List<CalendarEntity> list) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing first means days missing from the new list lose their mark. Duplicate
                // dates keep the count of the last entry.
                counts.clear();
                for (CalendarEntity entity : list) {
                    counts.put(entity.getItem(), entity.getNum());
                }
                showMonth();
            }
        });
    }

    /**
     * Wraps across years: month 1 with delta -1 becomes month 12 of the previous year, and month
     * 12 with +1 becomes month 1 of the next.
     */
    private void moveMonth(int delta) {
        month += delta;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        showMonth();
    }

    /** Rebuilds the title and the rows of days of the month shown. */
    private void showMonth() {
        title.setText(year + "年" + month + "月");
        daysLayout.removeAllViews();

        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so the calendar holds midnight of the 1st before
        // the weekday is read.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Number of blank cells before day 1: 0 when the month starts on Sunday, 6 when it starts
        // on Saturday.
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rounds up to whole weeks. A 31-day month starting on Friday (offset 5) needs (5 + 31 +
        // 6) / 7 = 6 rows.
        int rows = (offset + dayCount + 6) / 7;
        int padding = dp(6);

        for (int row = 0; row < rows; row++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            for (int column = 0; column < 7; column++) {
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setMinLines(2);
                cell.setPadding(0, padding, 0, padding);
                // Maps the grid cell to a day of the month. With offset 5, row 0 column 5 is day 1
                // and row 1 column 0 is day 3. Values outside 1 to dayCount stay blank.
                final int day = row * 7 + column - offset + 1;
                if (day >= 1 && day <= dayCount) {
                    // Zero-padded key: month 3, day 5 gives a key ending in "-03-05". It must
                    // match the setData items exactly, or the day shows unmarked.
                    Integer num = counts.get(String.format(Locale.US, "%d-%02d-%02d", year, month, day));
                    if (num != null && num > 0) {
                        cell.setText(day + "\n" + num + "场");
                        cell.setTextColor(COLOR_MARKED);
                    } else {
                        cell.setText(String.valueOf(day));
                        cell.setTextColor(COLOR_TEXT);
                    }
                    // The fields may change with the next month move, so the cell captures the
                    // year and month it was drawn with.
                    final int pickedYear = year;
                    final int pickedMonth = month;
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SaveData picked = new SaveData(pickedYear, pickedMonth, day);
                            listener.showData(picked, picked);
                        }
                    });
                }
                // Blank cells are still added with equal weight, which keeps each day under its
                // weekday column.
                line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            daysLayout.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView headerText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(COLOR_TEXT);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), dp(8), dp(16), dp(8));
        return view;
    }

    /**
     * Converts dp to pixels and truncates. For example, 8 dp at density 2.75 gives 22 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}

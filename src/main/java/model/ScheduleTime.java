/*
 * Describes a repeating schedule as plain fields, together with the numeric codes those fields are
 * meant to hold: three format codes, seven weekday codes and five week-of-month codes. Setters
 * store any int without checking it against these constants, and nothing here ties a field to a
 * format, so a caller must choose the matching codes itself.
 */
package model;

import java.util.List;

public class ScheduleTime {

    public static final int SCHEDULE_FORMAT_DAY = 0;
    public static final int SCHEDULE_FORMAT_WEEK = 1;
    public static final int SCHEDULE_FORMAT_MONTH = 2;

    /**
     * Weekday codes run from Saturday = 1 to Friday = 7, which matches neither java.util.Calendar
     * numbering (Sunday = 1) nor java.time.DayOfWeek numbering (Monday = 1), so values need
     * mapping before use with either.
     */
    public static final int SATUREDAY = 1;
    public static final int SUNDAY = 2;
    public static final int MONDAY = 3;
    public static final int TUESDAY = 4;
    public static final int WEDNESDAY = 5;
    public static final int THURSDAY = 6;
    public static final int FRIDAY = 7;

    public static final int FIRST_WEEK_IN_MONTH = 1;
    public static final int SECOND_WEEK_IN_MONTH = 2;
    public static final int THIRD_WEEK_IN_MONTH = 3;
    public static final int FOURTH_WEEK_IN_MONTH = 4;
    public static final int LAST_WEEK_IN_MONTH = 5;

    private int Format;
    private int Repeat;
    /**
     * Holds weekday codes; the list reference is stored and returned as is, so later changes the
     * caller makes to that list show through here.
     */
    private List<Integer> AllDaysInWeek;
    private int WeekInMonth;
    private int DayOfWeekInMonth;
    private int DayOfMonth;

    private boolean HasBackup;

    public boolean isHasBackup() {
        return HasBackup;
    }

    public void setHasBackup(boolean hasBackup) {
        HasBackup = hasBackup;
    }

    public int getFormat() {
        return Format;
    }

    public void setFormat(int format) {
        Format = format;
    }

    public int getRepeat() {
        return Repeat;
    }

    public void setRepeat(int repeat) {
        Repeat = repeat;
    }

    public List<Integer> getAllDaysInWeek() {
        return AllDaysInWeek;
    }

    public void setAllDaysInWeek(List<Integer> allDaysInWeek) {
        AllDaysInWeek = allDaysInWeek;
    }

    public int getWeekInMonth() {
        return WeekInMonth;
    }

    public void setWeekInMonth(int weekInMonth) {
        WeekInMonth = weekInMonth;
    }

    public int getDayOfWeekInMonth() {
        return DayOfWeekInMonth;
    }

    public void setDayOfWeekInMonth(int dayOfWeekInMonth) {
        DayOfWeekInMonth = dayOfWeekInMonth;
    }

    public int getDayOfMonth() {
        return DayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        DayOfMonth = dayOfMonth;
    }
}

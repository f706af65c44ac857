/*
 * Immutable holder with no validation. CalendarUtils and PersianCalendarHandler fill it from
 * java.util.Calendar, adding one to its zero-based month.
 */
package controls.PersianCalendar.core.models;

/**
 * A Gregorian date; the month runs 1 to 12.
 */
public class CivilDate {
    private final int year;
    private final int month;
    private final int dayOfMonth;

    public CivilDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }
}

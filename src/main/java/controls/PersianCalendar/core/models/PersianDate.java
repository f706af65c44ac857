package controls.PersianCalendar.core.models;

import controls.PersianCalendar.helpers.DateConverter;

import java.io.Serializable;

/**
 * A Persian (solar hijri) date; the month runs 1 (Farvardin) to 12 (Esfand). Serializable, since
 * it travels as an intent extra.
 */
public class PersianDate implements Serializable {
    private final int year;
    private final int month;
    private final int dayOfMonth;

    /**
     * Throws IllegalArgumentException for a day the month does not have, e.g. Esfand 30 of a
     * common year.
     */
    public PersianDate(int year, int month, int dayOfMonth) {
        if (month < 1 || month > 12 || dayOfMonth < 1 || dayOfMonth > daysInMonth(year, month))
            throw new IllegalArgumentException("No such Persian date: " + year + "/" + month + "/" + dayOfMonth);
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

    /**
     * Months 1-6 have 31 days, 7-11 have 30, and Esfand 29 or, in a leap year, 30.
     */
    public static int daysInMonth(int year, int month) {
        if (month <= 6)
            return 31;
        if (month <= 11)
            return 30;
        return (int) (DateConverter.persianToJdn(year + 1, 1, 1) - DateConverter.persianToJdn(year, 12, 1));
    }
}

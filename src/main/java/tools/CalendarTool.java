package tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import controls.PersianCalendar.core.models.CivilDate;
import controls.PersianCalendar.core.models.PersianDate;
import controls.PersianCalendar.helpers.DateConverter;

/**
 * Holds one moment, now when constructed, and reads it as an Iranian (Persian) or Gregorian date.
 * The setters and nextDay move the date and keep the time of day. Months are 1 to 12.
 * Persian dates are converted by DateConverter, as the calendar view and the pickers do.
 */
public class CalendarTool {

    static final String[] monthNames = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    /**
     * Index 0 is Saturday, the first day of the Persian week.
     */
    private static final String[] dayNames = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};

    private final Calendar calendar = new GregorianCalendar();
    private int iranianYear, iranianMonth, iranianDay;

    public CalendarTool() {
        updateIranian();
    }

    /**
     * Esfand has 30 days.
     */
    public boolean IsLeap(int year) {
        return PersianDate.daysInMonth(year, 12) == 30;
    }

    public void setIranianDate(int year, int month, int day) {
        setJdn(DateConverter.persianToJdn(year, month, day));
    }

    public void setGregorianDate(int year, int month, int day) {
        calendar.set(year, month - 1, day);
        updateIranian();
    }

    public void nextDay() {
        nextDay(1);
    }

    public void nextDay(int days) {
        calendar.add(Calendar.DAY_OF_MONTH, days);
        updateIranian();
    }

    public int getIranianYear() {
        return iranianYear;
    }

    public int getIranianMonth() {
        return iranianMonth;
    }

    public int getIranianDay() {
        return iranianDay;
    }

    /**
     * "yyyy/MM/dd", e.g. "1404/01/01".
     */
    public String getIranianDate() {
        return String.format(Locale.US, "%04d/%02d/%02d", iranianYear, iranianMonth, iranianDay);
    }

    public String getIranianMonthFull() {
        return monthNames[iranianMonth - 1];
    }

    public int getGregorianYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getGregorianMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getGregorianDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * "yyyy-MM-dd", the form SQLite's date functions compare with.
     */
    public String getGregorianDate() {
        return String.format(Locale.US, "%04d-%02d-%02d", getGregorianYear(), getGregorianMonth(), getGregorianDay());
    }

    /**
     * For display, e.g. "Friday 21 March 2025".
     */
    public String getEnglishDate() {
        return new SimpleDateFormat("EEEE d MMMM yyyy", Locale.ENGLISH).format(calendar.getTime());
    }

    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * "HH:mm", 24-hour.
     */
    public String getTime() {
        return String.format(Locale.US, "%02d:%02d", getHour(), getMinute());
    }

    /**
     * 0 = Monday ... 5 = Saturday, 6 = Sunday.
     */
    public int getDayOfWeek() {
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /**
     * 1 = Saturday ... 7 = Friday.
     */
    public Integer getPersianDayOfWeek() {
        return calendar.get(Calendar.DAY_OF_WEEK) % 7 + 1;
    }

    public String getDayOfWeekFull() {
        return dayNames[getPersianDayOfWeek() - 1];
    }

    private void setJdn(long jdn) {
        CivilDate civil = DateConverter.jdnToCivil(jdn);
        calendar.set(civil.getYear(), civil.getMonth() - 1, civil.getDayOfMonth());
        updateIranian();
    }

    private void updateIranian() {
        PersianDate persian = DateConverter.civilToPersian(new CivilDate(getGregorianYear(), getGregorianMonth(), getGregorianDay()));
        iranianYear = persian.getYear();
        iranianMonth = persian.getMonth();
        iranianDay = persian.getDayOfMonth();
    }
}

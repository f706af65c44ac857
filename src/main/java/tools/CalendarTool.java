package tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds one moment, now when constructed, and reads it as an Iranian (Persian) or Gregorian date.
 * The setters and nextDay move the date and keep the time of day. Months are 1 to 12.
 * <p>
 * Persian years follow the 33-year rule: a year is leap when (25 * year + 11) mod 33 is below 8
 * (1399 and 1403 are leap, 1404 is not). The 2820-year rule of DateConverter and
 * PersianCalendarUtils differs from the official calendar in 1403 and 1404.
 */
public class CalendarTool {

    static final String[] monthNames = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    /**
     * Index 0 is Saturday, the first day of the Persian week.
     */
    private static final String[] dayNames = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};

    /**
     * Julian Day Numbers (JDN): 1970-01-01, and the base nowruzJdn counts Persian years from.
     */
    private static final long EPOCH_JDN = 2440588;
    private static final long PERSIAN_EPOCH_JDN = 1948320;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Calendar calendar = new GregorianCalendar();
    private int iranianYear, iranianMonth, iranianDay;

    public CalendarTool() {
        updateIranian();
    }

    public boolean IsLeap(int year) {
        return ((25L * year + 11) % 33 + 33) % 33 < 8;
    }

    public void setIranianDate(int year, int month, int day) {
        setJdn(persianToJdn(year, month, day));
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

    private long getJdn() {
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(getGregorianYear(), getGregorianMonth() - 1, getGregorianDay());
        // Midnight UTC is a whole number of days from 1970, so the division is exact.
        return utc.getTimeInMillis() / DAY_MS + EPOCH_JDN;
    }

    private void setJdn(long jdn) {
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis((jdn - EPOCH_JDN) * DAY_MS);
        calendar.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        updateIranian();
    }

    /**
     * JDN of 1 Farvardin: the leap years before the year number floor((8 * year + 21) / 33), the
     * same rule as IsLeap.
     */
    private static long nowruzJdn(int year) {
        return PERSIAN_EPOCH_JDN + 365L * (year - 1) + (8L * year + 21) / 33;
    }

    /**
     * Months 1 to 6 have 31 days, 7 to 11 have 30 and month 12 has 29, or 30 in a leap year.
     */
    private static long persianToJdn(int year, int month, int day) {
        return nowruzJdn(year) + (month <= 7 ? (month - 1) * 31 : (month - 1) * 30 + 6) + day - 1;
    }

    private void updateIranian() {
        long jdn = getJdn();
        // A Persian year averages 12053 / 33 days; the estimate is then corrected by whole years.
        int year = (int) ((jdn - PERSIAN_EPOCH_JDN) * 33 / 12053) + 1;
        while (jdn < nowruzJdn(year))
            year--;
        while (jdn >= nowruzJdn(year + 1))
            year++;
        int dayOfYear = (int) (jdn - nowruzJdn(year));
        iranianYear = year;
        iranianMonth = dayOfYear < 186 ? dayOfYear / 31 + 1 : (dayOfYear - 186) / 30 + 7;
        iranianDay = dayOfYear < 186 ? dayOfYear % 31 + 1 : (dayOfYear - 186) % 30 + 1;
    }
}

/*
 * Converts between Persian dates with zero-based months and Julian day numbers, using
 * floating-point cycle arithmetic. persianToJulian counts the days up to a date. julianToPersian
 * inverts it by placing the day in a 2820-year cycle, then calls persianToJulian to find the day
 * within the year and month. ceil is the shared floored modulo that keeps negative offsets inside
 * the cycle.
 */
package controls.persianpicker.utils;

@SuppressWarnings("WeakerAccess")
public class PersianCalendarUtils {

    // month is zero-based
    public static long persianToJulian(long year, int month, int day) {
        double epbase = year - 474L;
        long epyear = ceil(epbase, 2820.0) + 474L;
        // The month term is the day offset of the month's start: the first six months have 31 days
        // and the rest 30, so month 6 adds 186 and month 8 adds 246.
        return (epyear - 1L) * 365L
                + (long) Math.floor((epyear * 682L - 110L) / 2816.0) + 1948320L
                + (long) Math.floor(epbase / 2820.0) * 1029983L + (month < 7 ? month * 31 : month * 30 + 6) + day;
    }

    public static boolean isPersianLeapYear(int year) {
        return ceil((ceil(year - 474L, 2820.0) + 474L + 38.0) * 682.0, 2816.0) < 682L;
    }

    // Result packs the year in bits 16 and up, the zero-based month in bits 8-15 and the day in the low bits.
    public static long julianToPersian(long julianDaynumber) {
        double depoch = julianDaynumber - persianToJulian(475L, 0, 1);
        long cyear = ceil(depoch, 1029983.0);
        long ycycle = cyear != 1029982L ? (long) Math.floor((cyear * 2816.0 + 1031337.0) / 1028522.0) : 2820L;
        long year = (long) Math.floor(depoch / 1029983.0) * 2820L + 474L + ycycle;
        long yday = julianDaynumber + 1L - persianToJulian(year, 0, 1);
        // Day 187 of the year is the first day after the six 31-day months: ceil(181 / 30) - 1
        // gives month 6.
        int month = (int) (yday > 186L ? Math.ceil((yday - 6L) / 30.0) - 1.0 : Math.ceil(yday / 31.0) - 1.0);
        int day = (int) (julianDaynumber - (persianToJulian(year, month, 1) - 1L));
        // For example, year 1400, month 0, day 1 packs to (1400 << 16) | 1.
        return day | (year << 16 | month << 8);
    }

    // Floored modulo of a by b.
    public static long ceil(double a, double b) {
        // Unlike %, the result takes the sign of b, e.g. ceil(-1, 2820) is -1 - 2820 * -1 = 2819.
        return (long) (a - b * Math.floor(a / b));
    }
}

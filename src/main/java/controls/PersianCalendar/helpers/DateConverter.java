/*
 * Converts dates between the Gregorian/Julian civil calendar, a Persian calendar built on
 * 2820-year cycles, and a lunar calendar whose months start on days computed from moon phases.
 * Every conversion goes through a Julian Day Number, so each X-to-Y method is an X-to-JDN call
 * followed by a JDN-to-Y call, and a change to one JDN routine affects every conversion that uses
 * it. The lunar side relies on tmoonphase and visibility to find the day a month begins. All
 * methods are static and keep no state.
 */
package controls.PersianCalendar.helpers;

import controls.PersianCalendar.core.models.CivilDate;
import controls.PersianCalendar.core.models.IslamicDate;
import controls.PersianCalendar.core.models.PersianDate;

public final class DateConverter {
    /**
     * adjustment is added to the day number before the lunar conversion, so a positive value moves
     * the result later by that many days.
     */
    public static IslamicDate civilToIslamic(CivilDate c, int adjustment) {
        return jdnToIslamic(civilToJdn(c) + adjustment);
    }

    public static long civilToJdn(CivilDate civilDate) {
        long year = civilDate.getYear();
        long month = civilDate.getMonth();
        long day = civilDate.getDayOfMonth();

        // Dates up to and including day 14 of month 10 of 1582 use the Julian formula, and later
        // ones use the Gregorian integer formula. The term (month - 14) / 12 truncates to -1 for
        // months 1 and 2 and to 0 otherwise, so those two months are counted at the end of the
        // previous year. Every division is integer division, so the order of multiplying before
        // dividing must be kept.
        return (year <= 1582
                && (year != 1582 || month <= 10)
                && (year != 1582 || month != 10 || day <= 14))
                ? julianToJdn(year, month, day)
                : ((1461 * (year + 4800 + ((month - 14) / 12))) / 4 +
                (367 * (month - 2 - 12 * ((month - 14) / 12))) / 12 - (3 *
                ((year + 4900 + ((month - 14) / 12)) / 100)) / 4 + day - 32075);
    }

    public static PersianDate civilToPersian(CivilDate civilDate) {
        return jdnToPersian(civilToJdn(civilDate));
    }

    /**
     * Rounds toward negative infinity, unlike a plain cast, so -0.5 becomes -1 rather than 0.
     */
    private static long floor(double x) {
        return (long) Math.floor(x);
    }

    public static CivilDate islamicToCivil(IslamicDate c) {
        return jdnToCivil(islamicToJdn(c));
    }

    public static long islamicToJdn(IslamicDate i) {
        int year = i.getYear();
        int month = i.getMonth();
        int day = i.getDayOfMonth();

        // 16861 is 1405 * 12 + 1, so the argument is (year - 1405) * 12 + (month - 1) + 1048, the
        // same lunation index that jdnToIslamic decodes. A negative year is first moved one step
        // toward zero because year zero is skipped.
        double jdn = visibility(month + ((year < 0 ? ++year : year) * 12 - 16861) + 1048);
        return floor(jdn + day + 0.5);
    }

    public static PersianDate islamicToPersian(IslamicDate i) {
        return jdnToPersian(islamicToJdn(i));
    }

    public static CivilDate jdnToCivil(long jdn) {
        // Day numbers above 2299160 use the Gregorian inverse, and lower ones are handed to
        // jdnToJulian.
        if (jdn > 2299160) {
            long a = jdn + 68569;
            long b = (4 * a) / 146097;
            a -= (146097 * b + 3) / 4;
            long c = (4000 * (a + 1)) / 1461001;
            a -= (1461 * c) / 4 - 31;
            long d = (80 * a) / 2447;
            int day = (int) (a - (2447 * d) / 80);
            a = d / 11;
            int month = (int) (d + 2 - 12 * a);
            int year = (int) (100 * (b - 49) + c + a);

            return new CivilDate(year, month, day);
        } else {
            return jdnToJulian(jdn);
        }
    }

    public static IslamicDate jdnToIslamic(long jdn) {
        CivilDate civilDate = jdnToCivil(jdn);
        int year = civilDate.getYear();
        int month = civilDate.getMonth();
        int day = civilDate.getDayOfMonth();

        month = month % 2 != 0 ? month - 1 : month;
        // Estimates the lunation index from the civil date. The loop below only steps backward, so
        // it depends on this estimate not falling before the target month.
        long l3 = floor((year + month / 12.0 + day / 365.0F - 1900) * 12.3685 + 0.6);
        double jdn1;
        // Steps back one lunation at a time until the start day is no later than jdn - 0.5.
        // Because l3 is post-decremented, jdn1 belongs to index l3 + 1 when the loop ends.
        do {
            jdn1 = visibility(l3--);
        } while (jdn1 > jdn - 0.5);
        long i = l3 + 1;

        // Index 1048 is month 1 of year 1405. Java division truncates toward zero, so a negative l
        // gives a negative remainder that the check below corrects; for example, l = -1 gives year
        // 1405 month 0, which becomes month 12 of 1404.
        long l = i - 1048;
        year = (int) (l / 12) + 1405;
        month = (int) (l % 12) + 1;

        if (l != 0 && month <= 0) {
            month += 12;
            year--;
        }

        // There is no year zero, so a computed 0 becomes -1.
        year = year <= 0 ? year - 1 : year;
        // Counts the days since the month's start day, rounded. Because jdn1 is at most jdn - 0.5,
        // the result is at least 1.
        day = (int) floor(jdn - jdn1 + 0.5);

        return new IslamicDate(year, month, day);
    }

    public static CivilDate jdnToJulian(long jdn) {
        // Inverse of julianToJdn; the returned fields are Julian-calendar values even though the
        // type is CivilDate.
        jdn += 1402;
        long a = (jdn - 1) / 1461;
        jdn -= a * 1461;
        long b = (jdn - 1) / 365 - jdn / 1461;
        jdn -= 365 * b - 30;
        long c = (80 * jdn) / 2447;
        int day = (int) (jdn - (2447 * c) / 80);
        jdn = c / 11;
        int month = (int) (c + 2 - 12 * jdn);
        int year = (int) (4 * a + b + jdn - 4716);

        return new CivilDate(year, month, day);
    }

    public static PersianDate jdnToPersian(long jdn) {
        int year, month, day;

        long dCycle, cCycle, dayOfCCycle;
        long a, b, c, d, e;

        // z counts days from Persian 475/1/1, the first day of a 2820-year cycle of 1029983 days.
        // dCycle is the number of whole cycles and cCycle the day inside the current cycle.
        long z = jdn - persianToJdn(475, 1, 1);
        a = 474;
        dCycle = z / 1029983;
        cCycle = z % 1029983;

        // The last day of a cycle is handled on its own and mapped to cycle year 2820.
        if (cCycle == 1029982) {
            dayOfCCycle = 2820;
        } else {
            // Splits the day into 366-day blocks and a remainder; the integer expression then
            // yields the year inside the cycle, counted from 1.
            b = cCycle / 366;
            c = cCycle % 366;
            d = 2134 * b + 2816 * c + 2815;
            e = floor(d / 1028522.0);
            dayOfCCycle = b + e + 1;
        }

        year = (int) (a + 2820 * dCycle + dayOfCCycle);

        year = year <= 0 ? year - 1 : year;

        a = jdn - persianToJdn(year, 1, 1) + 1;

        // The first six months have 31 days (186 in all) and the rest have 30. For example,
        // day-of-year 186 gives ceil(186/31) = 6, and 187 gives ceil(181/30) = 7.
        month = a <= 186 ? (int) Math.ceil(a / 31.0) : (int) Math.ceil((a - 6) / 30.0);
        day = (int) (jdn - persianToJdn(year, month, 1)) + 1;

        return new PersianDate(year, month, day);
    }

    public static long julianToJdn(long year, long month, long day) {
        return 367 * year - (7 * (year + 5001 + (month - 9) / 7)) / 4 + (275 * month) / 9 + day + 1729777;
    }

    public static CivilDate persianToCivil(PersianDate persianDate) {
        return jdnToCivil(persianToJdn(persianDate));
    }

    public static IslamicDate persianToIslamic(PersianDate persianDate) {
        return jdnToIslamic(persianToJdn(persianDate));
    }

    public static long persianToJdn(int year, int month, int day) {
        long a, b, f;

        a = 682;
        // Shifts the year so that 474 becomes 0. Negative years subtract 473 because there is no
        // year zero and -1 directly precedes 1.
        year = year >= 0 ? year - 474 : year - 473;

        // b is the year's place in its 2820-year cycle. f is the number of days before the month:
        // month 7 gives 186, and month 8 gives 7 * 30 + 6 = 216.
        b = 474 + year % 2820;
        f = month <= 7 ? (month - 1) * 31 : (month - 1) * 30 + 6;

        // (682 * b - 110) / 2816 adds the leap days on top of 365 per elapsed year, and each whole
        // cycle adds 1029983 days.
        return day + f + (a * b - 110) / 2816 + 365 * (b - 1) + 1029983 * (year / 2820) + 1948320;
    }

    /**
     * Same arithmetic as the int overload, applied to the date's fields.
     */
    public static long persianToJdn(PersianDate pDate) {
        int year = pDate.getYear();
        int month = pDate.getMonth();
        int day = pDate.getDayOfMonth();

        long a = 682;
        year = year >= 0 ? year - 474 : year - 473;

        long b = 474 + year % 2820;
        long f = month <= 7 ? (month - 1) * 31 : (month - 1) * 30 + 6;

        return day + f + (a * b - 110) / 2816 + 365 * (b - 1) + 1029983 * (year / 2820) + 1948320;
    }

    /**
     * Returns the Julian day of phase k of lunation n, where each k adds a quarter lunation
     * through t = n + k / 4. The value is a mean term plus periodic sine corrections. k values 0
     * and 2 share one series, 1 and 3 share another with cosine terms of opposite sign, and any
     * other k returns 0.
     */
    private static double tmoonphase(long n, int k) {
        double rad = 0.0174532925199433;
        double t = n + k / 4.0;
        double t2 = t / 1236.85d;
        double aa = 2.41502075933E+06d + (29.53058868 * t) - (0.0001178 * t2 * t2)
                - (0.000000155 * t2 * t2 * t2) + (0.00033 * Math.sin(rad * (166.56 + (132.87 * t2) - (0.009173 * t2 * t2))));
        double m = rad * (359.2242 + (29.10535608 * t) - (0.0000333 * t2 * t2)
                - (0.00000347 * t2 * t2 * t2));
        double m2 = rad * (306.0253 + (385.81691806 * t) + (0.0107306 * t2 * t2) + (0.00001236 * t2 * t2 * t2));
        double f = rad * (21.2964 + (390.67050646 * t) - (0.0016528 * t2 * t2) - (0.00000239 * t2 * t2 * t2));
        double tt;
        double b;

        switch (k) {
            case 0:
            case 2:
                tt = (0.1734 - 0.000393 * t2) * Math.sin(m) + 0.0021 * Math.sin(2 * m) - 0.4068 * Math.sin(m2) + 0.0161 * Math.sin(2 * m2) - 0.0004 * Math.sin(3 * m2)
                        + 0.0104 * Math.sin(2 * f) - 0.0051 * Math.sin(m + m2) - 0.0074 * Math.sin(m - m2) + 0.0004 * Math.sin(2 * f + m) - 0.0004 * Math.sin(2 * f - m) - 0.0006 * Math.sin(2 * f + m2)
                        + 0.001 * Math.sin(2 * f - m2) + 0.0005 * Math.sin(m + 2 * m2);
                // Dividing by 1440 turns a correction given in minutes into days.
                b = (aa + tt) - (0.41 + 1.2053 * t2 + 0.4992 * t2 * t2) / 1440;
                break;
            case 1:
            case 3:
                tt = (0.1721 - 0.0004 * t2) * Math.sin(m) + 0.0021 * Math.sin(2 * m) - 0.628 * Math.sin(m2) + 0.0089 * Math.sin(2 * m2) - 0.0004 * Math.sin(3 * m2)
                        + 0.0079 * Math.sin(2 * f) - 0.0119 * Math.sin(m + m2) - 0.0047 * Math.sin(m - m2) + 0.0003 * Math.sin(2 * f + m) - 0.0004 * Math.sin(2 * f - m) - 0.0006 * Math.sin(2 * f + m2)
                        + 0.0021 * Math.sin(2 * f - m2) + 0.0003 * Math.sin(m + 2 * m2) + 0.0004 * Math.sin(m - 2 * m2) - 0.0003 * Math.sin(2 * m + m2);
                if (k == 1) {
                    tt = tt + 0.0028 - 0.0004 * Math.cos(m) + 0.0003 * Math.cos(m2);
                } else {
                    tt = tt - 0.0028 + 0.0004 * Math.cos(m) - 0.0003 * Math.cos(m2);
                }
                b = (aa + tt) - (0.41 + 1.2053 * t2 + 0.4992 * t2 * t2) / 1440;
                break;
            default:
                b = 0;
                break;
        }
        return b;
    }

    /**
     * Finds a month's start day from the phase-0 moment of lunation thang. If the moment's
     * fractional day is at most 0.5, the result is one day later. Otherwise d is the number of
     * hours past the half day, and the next day is chosen only when d exceeds 3. For example, a
     * fraction of 0.6 gives 2.4 hours and returns jd, while 0.7 gives 4.8 hours and returns jd +
     * 1.
     */
    private static double visibility(long thang) {
        double jd, c, d;
        jd = tmoonphase(thang, 0);
        c = jd - floor(jd);
        if (c <= 0.5) {
            d = jd + 1;
        } else {
            d = (c - 0.5) * 24;
            if (d + 3 > 6) {
                d = jd + 1;
            } else {
                d = jd;
            }
        }
        return d;
    }
}

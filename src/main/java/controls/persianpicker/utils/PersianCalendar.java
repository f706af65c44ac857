package controls.persianpicker.utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * The Persian date of the moment it is built. Months are zero-based: 0 is Farvardin.
 */
public class PersianCalendar {
    public static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private static final String[] WEEK_DAYS = {"شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};

    private final Calendar calendar = Calendar.getInstance();
    private final int persianYear;
    private final int persianMonth;
    private final int persianDay;

    public PersianCalendar() {
        // 2440588 is the Julian day number of 1970-01-01; the local offsets give the local date.
        long local = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        long date = PersianCalendarUtils.julianToPersian(2440588L + local / 86400000L);
        persianYear = (int) (date >> 16);
        persianMonth = (int) ((date >> 8) & 0xff);
        persianDay = (int) (date & 0xff);
    }

    public int getPersianYear() {
        return persianYear;
    }

    public int getPersianMonth() {
        return persianMonth;
    }

    public int getPersianDay() {
        return persianDay;
    }

    /**
     * E.g. "چهارشنبه  1 فروردین 1403 ساعت 09:05:00".
     */
    public String getPersianLongDateAndTime() {
        // Calendar.SATURDAY is 7, so % 7 puts Saturday first as the Persian week does.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) % 7] + "  " + persianDay + " " + MONTH_NAMES[persianMonth]
                + " " + persianYear + " ساعت " + String.format(Locale.US, "%02d:%02d:%02d",
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }
}

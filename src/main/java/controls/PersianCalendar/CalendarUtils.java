/*
 * Formats a Hijri date as day, month name and year in Persian digits. It converts a Gregorian date
 * through DateConverter with an offset of 0. The no-argument form takes today from the device
 * Calendar.
 */
package controls.PersianCalendar;

import controls.PersianCalendar.core.models.CivilDate;
import controls.PersianCalendar.core.models.IslamicDate;
import controls.PersianCalendar.helpers.DateConverter;
import controls.persianpicker.utils.LanguageUtils;

import java.util.Calendar;

/**
 * Hijri (ghamari) date text, e.g. "۱۰ رمضان ۱۴۴۵".
 */
public class CalendarUtils {
    private static final String[] ISLAMIC_MONTHS = {"محرم", "صفر", "ربیع‌الاول", "ربیع‌الثانی", "جمادی‌الاول",
            "جمادی‌الثانی", "رجب", "شعبان", "رمضان", "شوال", "ذی‌القعده", "ذی‌الحجه"};

    /**
     * Today's Hijri date.
     */
    public String getGhamariDate() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to match CivilDate's 1–12.
        return getGhamariDate(new CivilDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * The Hijri date of the given Gregorian date.
     */
    public String getGhamariDate(CivilDate civilDate) {
        IslamicDate date = DateConverter.civilToIslamic(civilDate, 0);
        // Month 1 maps to index 0 of the name table.
        return LanguageUtils.getPersianNumbers(date.getDayOfMonth() + " " + ISLAMIC_MONTHS[date.getMonth() - 1] + " " + date.getYear());
    }
}

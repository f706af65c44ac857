/*
 * Holds the per-view settings for PersianCalendarView and answers its date questions: today as a
 * Persian date from the device clock, month names, digit formatting and each day's official
 * holidays. The typeface and highlight setters call back into the view's update so the grid
 * repaints. The month listener is only stored here; the view reads it when its month changes.
 * Holidays come from two fixed tables, one matched on the Persian month and day, the other on the
 * Hijri month and day found through the Julian day number.
 */
package controls.PersianCalendar.core;

import android.graphics.Typeface;

import controls.PersianCalendar.PersianCalendarView;
import controls.PersianCalendar.core.interfaces.OnMonthChangedListener;
import controls.PersianCalendar.core.models.CalendarEvent;
import controls.PersianCalendar.core.models.CivilDate;
import controls.PersianCalendar.core.models.IslamicDate;
import controls.PersianCalendar.core.models.PersianDate;
import controls.PersianCalendar.helpers.DateConverter;
import controls.persianpicker.utils.LanguageUtils;
import controls.persianpicker.utils.PersianCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Settings and data of one PersianCalendarView: typeface, holiday highlighting, month names,
 * today, and the official events shipped with the app.
 */
public class PersianCalendarHandler {

    /**
     * Official holidays fixed on a Persian date: {month, day, title}.
     */
    private static final Object[][] PERSIAN_HOLIDAYS = {
            {1, 1, "جشن نوروز"},
            {1, 2, "عید نوروز"},
            {1, 3, "عید نوروز"},
            {1, 4, "عید نوروز"},
            {1, 12, "روز جمهوری اسلامی"},
            {1, 13, "روز طبیعت"},
            {3, 14, "رحلت امام خمینی"},
            {3, 15, "قیام ۱۵ خرداد"},
            {11, 22, "پیروزی انقلاب اسلامی"},
            {12, 29, "روز ملی شدن صنعت نفت"},
    };

    /**
     * Official holidays fixed on a Hijri date: {month, day, title}. Day 30 stands for the last day
     * of the month, which is the 29th in a short month.
     */
    private static final Object[][] ISLAMIC_HOLIDAYS = {
            {1, 9, "تاسوعای حسینی"},
            {1, 10, "عاشورای حسینی"},
            {2, 20, "اربعین حسینی"},
            {2, 28, "رحلت پیامبر اکرم و شهادت امام حسن مجتبی"},
            {2, 30, "شهادت امام رضا"},
            {3, 8, "شهادت امام حسن عسکری"},
            {3, 17, "میلاد پیامبر اکرم و امام جعفر صادق"},
            {6, 3, "شهادت حضرت فاطمه زهرا"},
            {7, 13, "ولادت امام علی"},
            {7, 27, "مبعث پیامبر اکرم"},
            {8, 15, "ولادت حضرت قائم"},
            {9, 21, "شهادت امام علی"},
            {10, 1, "عید فطر"},
            {10, 2, "تعطیل به مناسبت عید فطر"},
            {10, 25, "شهادت امام جعفر صادق"},
            {12, 10, "عید قربان"},
            {12, 18, "عید غدیر خم"},
    };

    /**
     * The view whose update the setters call.
     */
    private final PersianCalendarView calendarView;
    private Typeface typeface;
    private boolean highlightOfficialEvents;
    private OnMonthChangedListener onMonthChangedListener;

    public PersianCalendarHandler(PersianCalendarView calendarView) {
        this.calendarView = calendarView;
    }

    public PersianDate getToday() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to match CivilDate's 1–12.
        return DateConverter.civilToPersian(new CivilDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
    }

    public String getMonthName(PersianDate date) {
        return PersianCalendar.MONTH_NAMES[date.getMonth() - 1];
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        calendarView.update();
    }

    public boolean isHighlightOfficialEvents() {
        return highlightOfficialEvents;
    }

    public void setHighlightOfficialEvents(boolean highlightOfficialEvents) {
        this.highlightOfficialEvents = highlightOfficialEvents;
        calendarView.update();
    }

    /**
     * A day can match both tables and so get several events. A day with no match gets an empty
     * list.
     */
    public List<CalendarEvent> getAllEventsForDay(PersianDate day) {
        List<CalendarEvent> events = new ArrayList<>();
        for (Object[] e : PERSIAN_HOLIDAYS)
            if ((int) e[0] == day.getMonth() && (int) e[1] == day.getDayOfMonth())
                events.add(new CalendarEvent(day, (String) e[2], true));
        long jdn = DateConverter.persianToJdn(day);
        IslamicDate islamic = DateConverter.jdnToIslamic(jdn);
        // The day is the last of its Hijri month when the next Julian day is day 1. For example,
        // if Safar ends on the 29th, entry {2, 30} matches that 29th.
        boolean lastDayOfMonth = DateConverter.jdnToIslamic(jdn + 1).getDayOfMonth() == 1;
        for (Object[] e : ISLAMIC_HOLIDAYS)
            if ((int) e[0] == islamic.getMonth()
                    && ((int) e[1] == islamic.getDayOfMonth() || (int) e[1] == 30 && lastDayOfMonth))
                events.add(new CalendarEvent(day, (String) e[2], true));
        return events;
    }

    /**
     * Each event built by getAllEventsForDay is marked as a holiday, so this is true exactly when
     * the day has any event.
     */
    public boolean isHoliday(PersianDate day) {
        for (CalendarEvent event : getAllEventsForDay(day))
            if (event.isHoliday())
                return true;
        return false;
    }

    /**
     * The number in Persian digits.
     */
    public String formatNumber(int number) {
        return LanguageUtils.getPersianNumbers(number);
    }

    public OnMonthChangedListener getOnMonthChangedListener() {
        return onMonthChangedListener;
    }

    /**
     * Not called on first display; the view calls it only from showMonth.
     */
    public void setOnMonthChangedListener(OnMonthChangedListener onMonthChangedListener) {
        this.onMonthChangedListener = onMonthChangedListener;
    }
}

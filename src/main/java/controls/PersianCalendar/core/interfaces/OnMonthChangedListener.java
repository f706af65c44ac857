package controls.PersianCalendar.core.interfaces;

import controls.PersianCalendar.core.models.PersianDate;

/**
 * Gets the first day of the month the calendar now shows.
 */
public interface OnMonthChangedListener {
    void onChanged(PersianDate date);
}

/*
 * Receives the date of the day cell a user tapped in PersianCalendarView.
 */
package controls.PersianCalendar.core.interfaces;

import controls.PersianCalendar.core.models.PersianDate;

public interface OnDayClickedListener {
    void onClick(PersianDate date);
}

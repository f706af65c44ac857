/*
 * Builds the Persian month view with official holidays highlighted and steps it back from today to
 * Farvardin 1402. It then checks where the first day falls in the grid and which days are painted
 * red, and converts two Gregorian dates to Hijri.
 */
package controls.PersianCalendar;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import controls.PersianCalendar.core.models.CivilDate;
import controls.PersianCalendar.core.models.PersianDate;
import testing.AppTest;

import static org.junit.Assert.assertEquals;

public class PersianCalendarTest extends AppTest {

    @Test
    public void farvardin1402StartsOnATuesdayWithItsOfficialHolidaysAndHijriDates() {
        PersianCalendarView view = new PersianCalendarView(RuntimeEnvironment.getApplication());
        view.getCalendar().setHighlightOfficialEvents(true);
        PersianDate today = view.getCalendar().getToday();
        // The months to step back are 12 per year since 1402 plus the month number minus one. For
        // example, Mehr (7) 1403 gives 12 + 6 = 18 calls.
        for (int i = (today.getYear() - 1402) * 12 + today.getMonth() - 1; i > 0; i--)
            view.goToPreviousMonth();

        // the first week row runs Friday (left) to Saturday (right): 1 Farvardin 1402 is a Tuesday
        ViewGroup firstWeek = (ViewGroup) view.getChildAt(1);
        // Week rows start at child 1. With Friday in cell 0, Tuesday is cell 3, so Monday's cell 4
        // is blank.
        assertEquals("۱", ((TextView) firstWeek.getChildAt(3)).getText().toString());
        assertEquals("", ((TextView) firstWeek.getChildAt(4)).getText().toString());

        // red days: Nowruz, 12 and 13, the Fridays, and 23 (21 Ramadan)
        List<Integer> red = new ArrayList<>();
        for (int w = 1; w < view.getChildCount(); w++)
            for (int d = 6; d >= 0; d--) {
                TextView cell = (TextView) ((ViewGroup) view.getChildAt(w)).getChildAt(d);
                if (cell.getTag() != null && cell.getCurrentTextColor() == 0xFFE53935)
                    red.add(((PersianDate) cell.getTag()).getDayOfMonth());
            }
        assertEquals(Arrays.asList(1, 2, 3, 4, 11, 12, 13, 18, 23, 25), red);

        CalendarUtils hijri = new CalendarUtils();
        assertEquals("۲۱ رمضان ۱۴۴۴", hijri.getGhamariDate(new CivilDate(2023, 4, 12)));
        assertEquals("۱ شوال ۱۴۴۴", hijri.getGhamariDate(new CivilDate(2023, 4, 22)));
    }
}

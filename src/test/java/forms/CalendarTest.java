package forms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import controls.PersianCalendar.PersianCalendarView;
import controls.PersianCalendar.core.PersianCalendarHandler;
import controls.PersianCalendar.core.models.PersianDate;
import db.Bll;
import db.Dal;
import model.NoteCalendar;
import testing.AppTest;
import tools.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalendarTest extends AppTest {

    @Test
    public void calendarFromTheDateNotificationShowsTheDatesAndEventsOfADay() throws Exception {
        // the notification may start the app's process: nothing has opened the database yet
        freshProcess();
        CalendarActivity calendar = open(CalendarActivity.class, fromNotification()).get();
        PersianCalendarHandler handler = view(calendar).getCalendar();
        PersianDate today = handler.getToday();
        assertEquals(handler.formatNumber(today.getDayOfMonth()), text(calendar, R.id.calendar_day_now));
        assertEquals(View.GONE, calendar.findViewById(R.id.calendar_jump_today).getVisibility());

        showMonth(calendar, 1402, 1);
        assertEquals("فروردین 1402", text(calendar, R.id.calendar_month_name));
        findByText(view(calendar), "۲۳").performClick();
        assertEquals("۲۳", text(calendar, R.id.calendar_day_now));
        assertEquals("فروردین", text(calendar, R.id.calendar_month_now));
        assertEquals("۱۴۰۲", text(calendar, R.id.calendar_year_now));
        assertEquals("Wednesday 12 April 2023", text(calendar, R.id.calendar_miladi));
        assertEquals("۲۱ رمضان ۱۴۴۴", text(calendar, R.id.calendar_ghamari));
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.calendar_event_layout).getVisibility());
        assertEquals("شهادت امام علی", text(calendar, R.id.calendar_day_event));

        calendar.findViewById(R.id.calendar_month_next).performClick();
        assertEquals("اردیبهشت 1402", text(calendar, R.id.calendar_month_name));
        calendar.findViewById(R.id.calendar_jump_today).performClick();
        assertEquals(View.GONE, calendar.findViewById(R.id.calendar_jump_today).getVisibility());
        assertEquals(handler.formatNumber(today.getDayOfMonth()), text(calendar, R.id.calendar_day_now));
        assertEquals(handler.getMonthName(today) + " " + today.getYear(), text(calendar, R.id.calendar_month_name));
    }

    @Test
    public void theMonthsEventsAreListedByDayToTheLastDay() {
        CalendarActivity calendar = open(CalendarActivity.class, fromNotification()).get();
        showMonth(calendar, 1397, 5);
        findByText(view(calendar), "۳۱").performClick();
        assertEquals("عید قربان", text(calendar, R.id.calendar_day_event));
        calendar.findViewById(R.id.calendar_all_events).performClick();
        CalendarEventsActivity events = open(CalendarEventsActivity.class, next(calendar)).get();
        RecyclerView days = events.findViewById(R.id.recycler_events);
        layout(days);
        assertEquals(1, days.getAdapter().getItemCount());
        View day = days.getChildAt(0);
        assertEquals("31 مرداد", text(day, R.id.item_event_date));
        RecyclerView titles = day.findViewById(R.id.item_event_recycler);
        layout(titles);
        assertEquals("عید قربان (تعطیل)", text(titles.getChildAt(0), R.id.event_child_name));
    }

    @Test
    public void aNoteIsAddedToTheSelectedDayEditedListedForTheMonthAndDeleted() throws Exception {
        freshProcess();
        CalendarActivity calendar = open(CalendarActivity.class, fromNotification()).get();
        PersianDate today = view(calendar).getCalendar().getToday();
        findByText(view(calendar), "۱۰").performClick();
        assertEquals(View.GONE, calendar.findViewById(R.id.calendar_note_layout).getVisibility());

        calendar.findViewById(R.id.calendar_add_note).performClick();
        CalendarNoteEditActivity edit = open(CalendarNoteEditActivity.class, next(calendar)).get();
        assertEquals(Common.createDate(today.getYear(), today.getMonth(), 10), text(edit, R.id.calendar_note_edit_date_txt));
        type(edit, R.id.calendar_note_edit_title_txt, "قسط خانه");
        type(edit, R.id.calendar_note_edit_description_txt, "بانک");
        edit.findViewById(R.id.calendar_note_edit_save_lin).performClick();
        returnResult(edit, calendar);

        Bll bll = Bll.getInstance();
        List<NoteCalendar> notes = bll.select(NoteCalendar.class, "Year=" + today.getYear() + " AND Month=" + today.getMonth() + " AND Day=10");
        assertEquals(1, notes.size());
        assertEquals("بانک", notes.get(0).getNote());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.calendar_note_layout).getVisibility());
        RecyclerView dayNotes = calendar.findViewById(R.id.calendar_note_day_recycler);
        layout(dayNotes);
        assertEquals("قسط خانه", text(dayNotes.getChildAt(0), R.id.calendar_note_item_title_view));

        // edit it from the day's list
        dayNotes.getChildAt(0).performClick();
        edit = open(CalendarNoteEditActivity.class, next(calendar)).get();
        assertEquals("قسط خانه", text(edit, R.id.calendar_note_edit_title_txt));
        type(edit, R.id.calendar_note_edit_title_txt, "قسط ماشین");
        edit.findViewById(R.id.calendar_note_edit_save_lin).performClick();
        returnResult(edit, calendar);
        assertEquals(1, bll.getCount("NoteCalendar", "1=1"));
        assertEquals("قسط ماشین", bll.select(NoteCalendar.class, "1=1").get(0).getTitle());

        // the month's notes, and a delete from there
        calendar.findViewById(R.id.calendar_note_month_view).performClick();
        CalendarNoteActivity month = open(CalendarNoteActivity.class, next(calendar)).get();
        RecyclerView monthNotes = month.findViewById(R.id.calendar_note_month_recycle);
        layout(monthNotes);
        assertEquals(1, monthNotes.getAdapter().getItemCount());
        assertEquals("10", text(monthNotes.getChildAt(0), R.id.calendar_note_month_date_day_item_view));
        assertEquals("قسط ماشین", text(monthNotes.getChildAt(0), R.id.calendar_note_month_date_title_item_view));
        monthNotes.getChildAt(0).performClick();
        edit = open(CalendarNoteEditActivity.class, next(month)).get();
        edit.findViewById(R.id.calendar_note_edit_delete_img).performClick();
        Intent confirmIntent = next(edit);
        assertEquals(String.valueOf(notes.get(0).getId()), confirmIntent.getStringExtra("id"));
        Confirm confirm = open(Confirm.class, confirmIntent).get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        returnResult(confirm, edit);
        assertTrue(edit.isFinishing());
        returnResult(edit, month);
        assertEquals(0, bll.getCount("NoteCalendar", "1=1"));
        layout(monthNotes);
        assertEquals(0, monthNotes.getAdapter().getItemCount());
    }

    private static Intent fromNotification() {
        // what the ongoing date notification of service.General carries
        return intent(CalendarActivity.class).putExtra("activity", Index.class.getSimpleName());
    }

    /** As in a process just started: the database name and version are not yet read from the manifest. */
    private static void freshProcess() throws Exception {
        Field name = Dal.class.getDeclaredField("DATABASE_NAME");
        name.setAccessible(true);
        name.set(null, null);
        Field version = Dal.class.getDeclaredField("DATABASE_VERSION");
        version.setAccessible(true);
        version.setInt(null, 0);
    }

    private static PersianCalendarView view(Activity calendar) {
        return calendar.findViewById(R.id.calendar_view);
    }

    /** Taps next or previous month until the given month shows. */
    private static void showMonth(Activity calendar, int year, int month) {
        PersianDate today = view(calendar).getCalendar().getToday();
        int steps = (today.getYear() - year) * 12 + today.getMonth() - month;
        for (int i = 0; i < Math.abs(steps); i++)
            calendar.findViewById(steps > 0 ? R.id.calendar_month_previous : R.id.calendar_month_next).performClick();
    }
}

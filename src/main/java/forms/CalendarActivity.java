/*
 * Shows a Persian calendar month with a header for the selected day, that day's events and that
 * day's saved notes. The header gives the day, month name, year, and the Gregorian and lunar
 * equivalents. A day click and jump-to-today both change selectedDate, then refresh the header,
 * the events and the notes in that order. Month paging changes only clickedDate, which drives the
 * month title and the month-wide event list. Adding a note opens the editor for a result; on
 * RESULT_OK the notes are reloaded and the calendar view is redrawn through the note update
 * listener.
 */
package forms;

import adapter.CalendarNoteAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import controls.CalendarDto;
import controls.PersianCalendar.CalendarUtils;
import controls.PersianCalendar.core.models.CivilDate;
import controls.PersianCalendar.PersianCalendarView;
import controls.PersianCalendar.core.PersianCalendarHandler;
import controls.PersianCalendar.core.interfaces.OnNoteUpdateListener;
import controls.PersianCalendar.core.models.CalendarEvent;
import controls.PersianCalendar.core.models.PersianDate;
import controls.gheyas.GheyasView;

import db.Bll;
import db.Dal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import model.NoteCalendar;

import tools.BaseActivity;
import tools.BaseApplication;
import tools.CalendarTool;
import tools.Common;

public class CalendarActivity extends BaseActivity {

    private PersianCalendarView persianCalendarView;
    private PersianCalendarHandler persianCalendarHandler;
    /**
     * The day shown by the header and the event and note panels; it starts at today and changes
     * only on a day click or on jump to today.
     */
    private PersianDate selectedDate;
    /**
     * Set by the month change listener to the month currently paged to, not by day clicks; reset
     * to null on jump to today.
     */
    private PersianDate clickedDate;
    private View layoutNote, layoutEvent;
    private GheyasView calendarDayNow, calendarMonthNow, calendarYearNow, calendarGhamari, calendarMiladi, calendarMonthName, calendarDayEvent,
            calendarAllEvents, calendarJumpTodayText, viewMonthNote;
    private FrameLayout calendarJumpToday;
    private RelativeLayout calendarTodayLinear;
    private ImageView calendarMonthNext, calendarMonthPrevious, calendarToolbarClose, calendarToolbarGheyas;
    private RecyclerView recyclerDayNote;
    private FloatingActionButton fabCalendarAddNote;

    /**
     * Static, so one listener is shared by all instances; it is cleared when the activity that set it
     * is destroyed. It must be set through
     * OnNoteClickListener before a note edit returns RESULT_OK, because onActivityResult calls it
     * without a null check.
     */
    private static OnNoteUpdateListener onNoteUpdateListener;
    private OnNoteUpdateListener noteUpdateListener;
    /**
     * Matched against requestCode in onActivityResult, so only results from the note editor
     * trigger the reload and redraw.
     */
    private int requestNote = 25478;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        initView();
        // The handler must be taken before initEvents, because every listener and every getToday
        // call below goes through it.
        persianCalendarHandler = persianCalendarView.getCalendar();
        // selectedDate must be set before the three refresh calls that follow, since each of them
        // reads it.
        selectedDate = persianCalendarHandler.getToday();
        initEvents();
        setCalenderEvent();
        setHeaderDateView();
        loadNotesRecycler();
    }

    private void initView() {
        layoutNote = findViewById(R.id.calendar_note_layout);
        layoutEvent = findViewById(R.id.calendar_event_layout);
        calendarDayNow = findViewById(R.id.calendar_day_now);
        calendarMonthNow = findViewById(R.id.calendar_month_now);
        calendarYearNow = findViewById(R.id.calendar_year_now);
        calendarGhamari = findViewById(R.id.calendar_ghamari);
        calendarMiladi = findViewById(R.id.calendar_miladi);
        persianCalendarView = findViewById(R.id.calendar_view);
        calendarMonthNext = findViewById(R.id.calendar_month_next);
        calendarMonthName = findViewById(R.id.calendar_month_name);
        calendarMonthPrevious = findViewById(R.id.calendar_month_previous);
        calendarDayEvent = layoutEvent.findViewById(R.id.calendar_day_event);
        calendarTodayLinear = findViewById(R.id.calendar_today);
        calendarToolbarClose = findViewById(R.id.calendar_toolbar_close);
        calendarToolbarGheyas = findViewById(R.id.calendar_toolbar_gheyas);
        calendarAllEvents = layoutEvent.findViewById(R.id.calendar_all_events);
        calendarJumpToday = findViewById(R.id.calendar_jump_today);
        calendarJumpTodayText = findViewById(R.id.calendar_jump_today_text);
        fabCalendarAddNote = findViewById(R.id.calendar_add_note);
        recyclerDayNote = layoutNote.findViewById(R.id.calendar_note_day_recycler);
        viewMonthNote = layoutNote.findViewById(R.id.calendar_note_month_view);

    }

    private void initEvents() {
        // Paging only records the month and retitles it; selectedDate and the day panels keep
        // showing the previously picked day.
        persianCalendarHandler.setOnMonthChangedListener(calendarDate -> {
            clickedDate = calendarDate;
            calendarMonthName.setText(
                    persianCalendarHandler.getMonthName(calendarDate)
                            + " " + calendarDate.getYear());
        });
        // a saved or deleted note redraws the month
        noteUpdateListener = persianCalendarView::update;
        // This fills the shared static slot with this instance's listener; onDestroy clears the
        // slot only while it still holds this listener.
        OnNoteClickListener(noteUpdateListener);
        persianCalendarHandler.setTypeface(Common.getTypeface());
        persianCalendarHandler.setHighlightOfficialEvents(true);
        // Each day click updates selectedDate first, then refreshes the header, the event text and
        // the note list for the new day.
        persianCalendarView.setOnDayClickedListener(date -> {
            selectedDate = date;
            setHeaderDateView();
            setCalenderEvent();
            loadNotesRecycler();
        });
        calendarMonthNext.setOnClickListener(view -> persianCalendarView.goToNextMonth());
        calendarMonthPrevious.setOnClickListener(view -> persianCalendarView.goToPreviousMonth());
        calendarToolbarClose.setOnClickListener(view -> onBackPressed());
        // Starts whatever class Common.getNextClass returns for Index, passing Index's simple name
        // as "activity", then leaves this screen.
        calendarToolbarGheyas.setOnClickListener(view -> {
            Class<?> c = Common.getNextClass(Index.class);
            Intent intent = new Intent(BaseApplication.getContext(), c);
            intent.putExtra("activity", Index.class.getSimpleName());
            startActivity(intent);
            onBackPressed();
        });
        calendarJumpToday.setOnClickListener(view -> {
            // goToToday moves the grid, and selectedDate is reset separately so that the header,
            // events and notes follow it.
            persianCalendarView.goToToday();
            selectedDate = persianCalendarHandler.getToday();
            clickedDate = null;
            setHeaderDateView();
            setCalenderEvent();
            loadNotesRecycler();
        });
        // clickedDate is null until the month is changed, and again after jumping to today, so the
        // title falls back to selectedDate.
        calendarAllEvents.setOnClickListener(v -> {
            Intent intent = new Intent(this, CalendarEventsActivity.class);
            // The cast is valid because getCalendarMonthEventList builds ArrayLists, which are
            // Serializable.
            intent.putExtra("eventList", (Serializable) getCalendarMonthEventList());
            if (clickedDate == null) {
                intent.putExtra("monthName", persianCalendarHandler.getMonthName(selectedDate));
                intent.putExtra("yearName", selectedDate.getYear());
            } else {
                intent.putExtra("monthName", persianCalendarHandler.getMonthName(clickedDate));
                intent.putExtra("yearName", clickedDate.getYear());
            }
            startActivity(intent);
        });
        fabCalendarAddNote.setOnClickListener(v -> {
            // A new note gets the selected day's date and no id, so the editor hides delete and
            // inserts the note on save.
            NoteCalendar noteCalendar = new NoteCalendar();
            noteCalendar.setYear(selectedDate.getYear());
            noteCalendar.setMonth(selectedDate.getMonth());
            noteCalendar.setDay(selectedDate.getDayOfMonth());
            intentEditNote(noteCalendar);
        });
        viewMonthNote.setOnClickListener(v -> intentMonthNote());
    }

    /**
     * Joins the titles of selectedDate's events, one per line, and hides the panel when the
     * trimmed result is empty. For example, events titled A and B give "A\nB\n", which is shown as
     * "A\nB"; no events, or only blank titles, hide the panel.
     */
    private void setCalenderEvent() {
        List<CalendarEvent> events = persianCalendarHandler.getAllEventsForDay(selectedDate);
        StringBuilder eventString = new StringBuilder();
        for (CalendarEvent ev : events) {
            eventString.append(ev.getTitle()).append("\n");
        }
        if (eventString.toString().trim().isEmpty()) {
            layoutEvent.setVisibility(View.GONE);
        } else {
            layoutEvent.setVisibility(View.VISIBLE);
        }
        calendarDayEvent.setText(eventString.toString().trim());
    }

    private void setHeaderDateView() {
        // Compares year, month and day field by field. The jump button is hidden when the selected
        // day is today; otherwise it is labelled with today's day number.
        if (persianCalendarHandler.getToday().getYear() == selectedDate.getYear()
                && persianCalendarHandler.getToday().getMonth() == selectedDate.getMonth()
                && persianCalendarHandler.getToday().getDayOfMonth() == selectedDate.getDayOfMonth()) {
            calendarJumpToday.setVisibility(View.GONE);
        } else {
            calendarJumpToday.setVisibility(View.VISIBLE);
            calendarJumpTodayText.setText(String.valueOf(persianCalendarHandler.getToday().getDayOfMonth()));
        }
        calendarDayNow.setText(persianCalendarHandler.formatNumber(selectedDate.getDayOfMonth()));
        calendarMonthNow.setText(persianCalendarHandler.getMonthName(selectedDate));
        // Uses the paged month when there is one, the same choice the all-events button makes.
        PersianDate shownMonth = clickedDate == null ? selectedDate : clickedDate;
        calendarMonthName.setText(persianCalendarHandler.getMonthName(shownMonth)
                + " " + shownMonth.getYear());
        calendarYearNow.setText(persianCalendarHandler.formatNumber(selectedDate.getYear()));
        // CalendarTool converts the selected Persian date to Gregorian, and the lunar date is then
        // computed from that Gregorian date through CivilDate.
        CalendarTool calendarTool = new CalendarTool();
        calendarTool.setIranianDate(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDayOfMonth());
        calendarMiladi.setText(calendarTool.getEnglishDate());
        calendarGhamari.setText(new CalendarUtils().getGhamariDate(
                new CivilDate(calendarTool.getGregorianYear(),
                        calendarTool.getGregorianMonth(), calendarTool.getGregorianDay())));
    }

    /**
     * Returns one inner list per day that has events; days without events are left out. The outer
     * index is therefore not the day number, and each CalendarDto carries its own day. The loop
     * covers days 1 to 31; a day the month lacks throws and is skipped.
     */
    private List<List<CalendarDto>> getCalendarMonthEventList() {
        List<List<CalendarDto>> calendarEvents = new ArrayList<>();
        // Month and year follow the paged month if set, else the selected day, matching the title
        // sent with the list.
        int monthPos = clickedDate == null ? selectedDate.getMonth() : clickedDate.getMonth();
        int yearPos = clickedDate == null ? selectedDate.getYear() : clickedDate.getYear();
        for (int day = 1; day <= 31; day++) {
            try {
                PersianDate persianDate = new PersianDate(yearPos, monthPos, day);
                List<CalendarEvent> eventList = persianCalendarHandler.getAllEventsForDay(persianDate);
                List<CalendarDto> eventList1 = new ArrayList<>();
                for (CalendarEvent event : eventList) {
                    // Each DTO takes its day from the event's own date rather than from the loop
                    // counter.
                    Integer dayOfMonth = event.getDate().getDayOfMonth();
                    String title = event.getTitle();
                    boolean isHolliday = event.isHoliday();
                    eventList1.add(new CalendarDto(dayOfMonth, title, isHolliday));
                }
                // Empty days add nothing, so a month with no events yields an empty outer list.
                if (!eventList1.isEmpty()) {
                    calendarEvents.add(eventList1);
                }
            } catch (Exception ex) {
                Log.e(CalendarActivity.class.getSimpleName(), ex.toString());
            }
        }
        return calendarEvents;
    }

    private void loadNotesRecycler() {
        // Loads the notes whose Year, Month and Day equal selectedDate's, ordered by Year, Month,
        // Day. The filter is built from the three ints; for day 9 of month 5 it ends with "Month=5
        // AND Day=9".
        Dal dal = Bll.getInstance();
        int year = selectedDate.getYear();
        int month = selectedDate.getMonth();
        int day = selectedDate.getDayOfMonth();
        List notesList = dal.select(NoteCalendar.class, "Year=" + year + " AND" + " Month=" + month +
                " AND" + " Day=" + day, "Year , Month , Day");
        // On an empty result only the panel is hidden; the adapter set on the recycler earlier
        // stays attached.
        if (notesList.isEmpty()) {
            layoutNote.setVisibility(View.GONE);
        } else {
            layoutNote.setVisibility(View.VISIBLE);
            // Each reload creates a new adapter and layout manager instead of updating the old
            // ones.
            CalendarNoteAdapter noteDayAdapter = new CalendarNoteAdapter(this, notesList);
            recyclerDayNote.setLayoutManager(new LinearLayoutManager(this));
            recyclerDayNote.setAdapter(noteDayAdapter);
            noteDayAdapter.notifyDataSetChanged(); //مجدد لود کردن دیتا ست
        }
    }

    /**
     * Opens the editor for a result under requestNote, so a save or a delete leads to
     * onActivityResult's reload and redraw.
     */
    public void intentEditNote(NoteCalendar noteCalendar) {
        Intent intent = new Intent(this, CalendarNoteEditActivity.class);
        intent.putExtra("NoteCalendar", noteCalendar);
        startActivityForResult(intent, requestNote);
    }

    /**
     * Passes selectedDate, not the paged month, so the month note screen lists the selected day's
     * month.
     */
    private void intentMonthNote() {
        Intent intent = new Intent(this, CalendarNoteActivity.class);
        intent.putExtra("SelectedDate", selectedDate);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the header is refreshed on resume; the notes are reloaded on the edit result path
        // and on day changes.
        setHeaderDateView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        keyboardStatus(false);
        if (resultCode == RESULT_OK && requestCode == requestNote) {
            loadNotesRecycler();
            // Re-registers this instance's listener before calling it, so the static slot redraws
            // this activity's calendar view even if another instance had replaced it.
            OnNoteClickListener(noteUpdateListener);
            onNoteUpdateListener.updateNote();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the slot only when it still holds this instance's listener, so a newer instance's
        // registration stays in place.
        if (onNoteUpdateListener == noteUpdateListener) {
            OnNoteClickListener(null);
        }
        super.onDestroy();
    }

    /**
     * Replaces the shared static listener; passing null clears it.
     */
    public static void OnNoteClickListener(OnNoteUpdateListener listener) {
        onNoteUpdateListener = listener;
    }
}

/*
 * Lists every note of one month. It takes a PersianDate from the "SelectedDate" extra and queries
 * notes with that year and month, ordered by day. It shows the year and month name and fills a
 * recycler with the notes. When intentEditNote's editor returns RESULT_OK, the whole month is
 * queried and displayed again.
 */
package forms;

import adapter.CalendarNoteMonthAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.PersianCalendar.core.models.PersianDate;
import controls.gheyas.GheyasView;

import db.Bll;
import db.Dal;

import java.util.List;

import model.NoteCalendar;

import tools.BaseActivity;
import tools.Common;

public class CalendarNoteActivity extends BaseActivity {

    private PersianDate selectedDate;
    private GheyasView viewYear, viewMonth;
    private ImageView imgBack;
    private RecyclerView recycleMonth;
    private int requestNote = 21587;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_note);
        // getExtras is dereferenced directly, so this screen must be started with the
        // "SelectedDate" extra.
        selectedDate = (PersianDate) getIntent().getExtras().getSerializable("SelectedDate");
        initView();
        initEvent();
        loadDefault();
    }

    private void initView() {
        viewYear = (GheyasView) findViewById(R.id.calendar_note_year_view);
        viewMonth = (GheyasView) findViewById(R.id.calendar_note_month_view);
        imgBack = (ImageView) findViewById(R.id.calendar_note_back_img);
        recycleMonth = (RecyclerView) findViewById(R.id.calendar_note_month_recycle);
    }

    private void initEvent() {
        imgBack.setOnClickListener(v -> finish());
    }

    private void loadDefault() {
        Dal dal = Bll.getInstance();
        int year = selectedDate.getYear();
        int month = selectedDate.getMonth();
        // The filter matches year and month only; for month 5 it ends with "Month=5", so the notes
        // of every day in that month are returned.
        List list = dal.select(NoteCalendar.class, "Year=" + year + " AND" +
                " Month=" + month, "Year , Month , Day");
        viewYear.setText(String.valueOf(selectedDate.getYear()));
        // The month name comes from Common.monthName, not from the calendar handler used on the
        // main calendar screen.
        viewMonth.setText(Common.monthName(selectedDate.getMonth()));
        loadRecycle(list);
    }

    private void loadRecycle(List<NoteCalendar> list) {
        CalendarNoteMonthAdapter adapter = new CalendarNoteMonthAdapter(this, list);
        recycleMonth.setLayoutManager(new LinearLayoutManager(this));
        recycleMonth.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the editor for a result under requestNote, so a save or delete reloads this month's
     * list.
     */
    public void intentEditNote(NoteCalendar noteCalendar) {
        Intent intent = new Intent(this, CalendarNoteEditActivity.class);
        intent.putExtra("NoteCalendar", noteCalendar);
        startActivityForResult(intent, requestNote);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        keyboardStatus(false);
        if (resultCode == RESULT_OK && requestCode == requestNote) {
            // Re-queries and rebuilds the adapter rather than patching the edited row.
            loadDefault();
        }
    }
}

/*
 * Shows the month's events passed in by the calendar screen. It reads the month name, the year and
 * the per-day event lists from the intent. It titles the bar with the month name and year, then
 * hands the lists and the month name to an EventAdapter.
 */
package forms;

import adapter.EventAdapter;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.CalendarDto;
import controls.gheyas.GheyasBarNoAction;

import java.util.ArrayList;
import java.util.List;

import tools.BaseActivity;

public class CalendarEventsActivity extends BaseActivity {

    private String monthName;
    private List<List<CalendarDto>> eventList = new ArrayList<>();
    private RecyclerView recyclerEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_events);
        monthName = getIntent().getStringExtra("monthName");
        // Defaults to -1 when "yearName" is missing, and that value then appears in the title.
        int yearName = getIntent().getIntExtra("yearName", -1);
        // An unchecked cast; if the extra is absent this sets null in place of the empty default
        // list.
        eventList = (List<List<CalendarDto>>) getIntent().getSerializableExtra("eventList");
        GheyasBarNoAction bar = findViewById(R.id.gheyasbar);
        recyclerEvents = findViewById(R.id.recycler_events);
        bar.getImageBack().setImageResource(R.drawable.close);
        bar.setTitleText(getString(R.string.month_occasions) + getString(R.string.space) + monthName + " " + yearName);
        loadRecycler();
    }

    private void loadRecycler() {
        recyclerEvents.setLayoutManager(new LinearLayoutManager(this));
        EventAdapter adapter = new EventAdapter(eventList, monthName);
        recyclerEvents.setAdapter(adapter);
    }


}

/*
 * Lists a month's NoteCalendar entries grouped by day number. Each row shows its day, title and
 * note, but the day header block appears only where the day differs from the row above. Tapping a
 * row passes its entry to the hosting activity's edit method.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import forms.CalendarNoteActivity;

import java.util.List;

import model.NoteCalendar;

public class CalendarNoteMonthAdapter extends RecyclerView.Adapter<CalendarNoteMonthViewHolder> {

    //region Properties

    private Context context;
    private List<NoteCalendar> noteCalendarList;

    //endregion

    //region Constructor
    public CalendarNoteMonthAdapter(Context context, List<NoteCalendar> alarm_calendars) {
        this.context = context;
        this.noteCalendarList = alarm_calendars;
    }
    //endregion

    @Override
    public CalendarNoteMonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.calendar_note_month_item, parent, false);
        return new CalendarNoteMonthViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CalendarNoteMonthViewHolder holder, int position) {

        // Grouping compares only adjacent rows, so it works only on a list ordered by day. Days 3,
        // 3, 5 give headers on rows 0 and 2, but 3, 5, 3 gives three headers.
        final NoteCalendar calendar = noteCalendarList.get(position);

        // The first row of a day in list order shows the day header and later rows of that day hide it.
        if (position == 0 || noteCalendarList.get(position - 1).getDay() != calendar.getDay()) {
            holder.linDate.setVisibility(View.VISIBLE);
        }else {
            // GONE leaves no gap where the header was, and this branch also hides a header still
            // showing on a recycled holder.
            holder.linDate.setVisibility(View.GONE);
        }

        holder.viewDay.setText(String.valueOf(calendar.getDay()));
        holder.viewTitle.setText(calendar.getTitle());
        holder.viewDesc.setText(calendar.getNote());

        // The context is cast to CalendarNoteActivity on each click, so it must be that activity.
        holder.itemView.setOnClickListener(view -> ((CalendarNoteActivity)context).intentEditNote(calendar));

    }

    @Override
    public int getItemCount() {
        return noteCalendarList.size();
    }

}

/*
 * Shows a list of NoteCalendar entries as rows with a title and a note, using one row layout per
 * holder and binding by list position. Tapping a row hands that row's entry to the hosting
 * activity's edit method. The last row hides its divider.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import forms.CalendarActivity;

import java.util.List;

import model.NoteCalendar;

public class CalendarNoteAdapter extends RecyclerView.Adapter<CalendarNoteViewHolder> {

    //region Properties


    private Context context;
    /**
     * Kept by reference from the constructor, so the adapter shows whatever the caller's list
     * holds at bind time.
     */
    private List<NoteCalendar> noteCalendarList;

    //endregion

    //region Constructor
    public CalendarNoteAdapter(Context context, List<NoteCalendar> alarm_calendars) {
        this.context = context;
        this.noteCalendarList = alarm_calendars;
    }
    //endregion

    @Override
    public CalendarNoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.calendar_note_item, parent, false);
        return new CalendarNoteViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CalendarNoteViewHolder holder, int position) {

        final NoteCalendar calendar = noteCalendarList.get(position);

        holder.viewTitle.setText(calendar.getTitle());
        holder.viewDesc.setText(calendar.getNote());

        // The context is cast to CalendarActivity on each click, so the adapter must be built with
        // that activity as its context, or the click throws ClassCastException.
        holder.itemView.setOnClickListener(view -> ((CalendarActivity)context).intentEditNote(calendar));

        // Both branches set the divider because holders are recycled: a holder that once bound the
        // last row would otherwise keep its divider hidden.
        if (position == noteCalendarList.size()-1)
            holder.viewDivider.setVisibility(View.GONE);
        else
            holder.viewDivider.setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return noteCalendarList.size();
    }

}

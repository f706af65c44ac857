/*
 * Lists calendar events grouped by day. Each outer item is one day's list of CalendarDto entries,
 * shown under a date label and rendered by a nested EventChildAdapter. The first group uses a
 * separate top image from all later groups.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.CalendarDto;
import controls.DividerItemDecorator;

import java.util.List;

import tools.BaseApplication;

public class EventAdapter extends RecyclerView.Adapter<EventViewHolder> {

    // region Property

    private List<List<CalendarDto>> eventListOfLists;
    private String monthName;

    // endregion

    // region Constructor

    public EventAdapter(List<List<CalendarDto>> eventListOfLists, String monthName) {
        this.monthName = monthName;
        this.eventListOfLists = eventListOfLists;
    }
    // endregion

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
        return new EventViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return eventListOfLists.size();
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {

        List<CalendarDto> calendars = eventListOfLists.get(position);
        // The label comes from the first entry, so each inner list must be non-empty and hold a
        // single day. For example, day 12 with month name m reads "12 m".
        holder.date.setText(calendars.get(0).getDayOfMonth() + " " + monthName);
        holder.childRecycler.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext()));

        DividerItemDecorator dividerItemDecoration = new DividerItemDecorator(ContextCompat
                .getDrawable(BaseApplication.getContext(), R.drawable.divider));
        // Recycled holders keep their decorations, so the divider is added only once per nested
        // list. Without this check, dividers would stack up on every rebind.
        if (holder.childRecycler.getItemDecorationCount() == 0)
            holder.childRecycler.addItemDecoration(dividerItemDecoration);
        if (position == 0)
            holder.topImage.setImageResource(R.drawable.group_by_top);
        else
            holder.topImage.setImageResource(R.drawable.group_by);
        // A new child adapter is set on every bind, replacing whatever group a recycled holder
        // showed before.
        holder.childRecycler.setAdapter(new EventChildAdapter(calendars));

    }


}

/*
 * Shows one day's events as text rows. Holiday entries get a fixed marker appended to the title
 * and the red colour resource, and other entries get the grey one.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.CalendarDto;
import controls.gheyas.GheyasView;

import java.util.List;

import tools.BaseApplication;

class EventChildAdapter extends RecyclerView.Adapter<EventChildAdapter.ViewHolder> {

    private List<CalendarDto> eventList;

    EventChildAdapter(List<CalendarDto> eventList) {
        this.eventList = eventList;
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_child, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        CalendarDto item = eventList.get(position);
        String title = item.getTitle();

        // Only the displayed string grows, because Java strings are immutable. The entry's own
        // title is unchanged.
        if (item.isHoliday()) {
            title += " (تعطیل)";
        }
        holder.name.setText(title);

        // Both branches set a colour because a recycled row may still carry the holiday colour
        // from an earlier entry.
        if (item.isHoliday()) {
            holder.name.setTextColor(
                    BaseApplication.getContext().getResources().getColor(R.color.red_home)
            );
        } else {
            holder.name.setTextColor(
                    BaseApplication.getContext().getResources().getColor(R.color.md_grey_700)
            );
        }

    }

    /**
     * This is an inner, non-static class, so each holder also keeps a reference to its enclosing
     * adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private GheyasView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (GheyasView) itemView.findViewById(R.id.event_child_name);

        }
    }
}

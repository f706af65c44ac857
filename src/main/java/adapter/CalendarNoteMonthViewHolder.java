/*
 * Caches the views of one month-list row, found by id once when the holder is made, so binding
 * only sets text and visibility.
 */
package adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

class CalendarNoteMonthViewHolder extends RecyclerView.ViewHolder {

    //region Property

    LinearLayout linDate;
    GheyasView viewDay;
    GheyasView viewTitle;
    GheyasView viewDesc;

    //endregion

    CalendarNoteMonthViewHolder(View itemView) {
        super(itemView);

        // linDate wraps the day header that the month adapter shows on the first row of each day
        // and hides on the others.
        linDate = (LinearLayout) itemView.findViewById(R.id.calendar_note_month_date_item_lin);
        viewDay = (GheyasView) itemView.findViewById(R.id.calendar_note_month_date_day_item_view);
        viewTitle = (GheyasView) itemView.findViewById(R.id.calendar_note_month_date_title_item_view);
        viewDesc = (GheyasView) itemView.findViewById(R.id.calendar_note_month_date_desc_item_view);
    }

}

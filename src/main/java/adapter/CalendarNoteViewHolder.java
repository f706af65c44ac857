/*
 * Holds the title, note and divider views of one note row, found by id once in the constructor and
 * reused across binds.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

class CalendarNoteViewHolder extends RecyclerView.ViewHolder {

    //region Property

    GheyasView viewTitle;
    GheyasView viewDesc;
    /**
     * The note adapter hides this divider on the last row and shows it on every other row.
     */
    ImageView viewDivider;

    //endregion

    CalendarNoteViewHolder(View itemView) {
        super(itemView);

        viewTitle = (GheyasView) itemView.findViewById(R.id.calendar_note_item_title_view);
        viewDesc = (GheyasView) itemView.findViewById(R.id.calendar_note_item_desc_view);
        viewDivider = (ImageView) itemView.findViewById(R.id.calendar_note_item_divider_view);
    }

}

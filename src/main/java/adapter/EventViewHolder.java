/*
 * Holds one day group's date label, top image and nested list, which the event adapter fills with
 * that day's entries.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

class EventViewHolder extends RecyclerView.ViewHolder {
    GheyasView date;
    ImageView topImage;
    /**
     * Gets a fresh layout manager and child adapter on each bind.
     */
    RecyclerView childRecycler;

    EventViewHolder(View v) {
        super(v);
        date = (GheyasView) v.findViewById(R.id.item_event_date);
        topImage = (ImageView) v.findViewById(R.id.item_event_top_image);
        childRecycler = (RecyclerView) v.findViewById(R.id.item_event_recycler);

    }

}

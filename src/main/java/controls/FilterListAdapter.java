/*
 * Binds a list of FilterItem entries to RecyclerView rows inflated from item_filter, one row per
 * entry, showing the entry's name in a GheyasView and its resource id as the row image. The
 * adapter keeps the caller's list by reference, so later changes to it show only once the adapter
 * is notified.
 */
package controls;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import java.util.ArrayList;
import java.util.List;

import model.FilterItem;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.ItemViewHolder> {

    private List<FilterItem> container = new ArrayList<>();

    public FilterListAdapter(List<FilterItem> container) {
        this.container = container;
    }

    @Override
    public FilterListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterListAdapter.ItemViewHolder holder, final int position) {
        holder.txtName.setText(container.get(position).getName());
        // getResourceId is passed straight to setImageResource, so it must hold a drawable
        // resource id.
        holder.icon.setImageResource(container.get(position).getResourceId());
    }

    @Override
    public int getItemCount() {
        return container.size();
    }

    /**
     * Looks up both child views once per inflated row, so binding only sets their content.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private GheyasView txtName;
        private ImageView icon;

        public ItemViewHolder(ViewGroup itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.item_filter_title);
            icon = itemView.findViewById(R.id.item_filter_icon);
        }
    }
}

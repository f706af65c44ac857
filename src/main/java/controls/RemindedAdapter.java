/*
 * An abstract RecyclerView adapter listing Items rows by name and formatted V_Price, opening a
 * report screen when a row is tapped. Each constructor copies only the items that pass isGoodItem,
 * whose rules come from the static ReportFilter.reportFilterModel as it stands at construction.
 * The constructor taking a type sets groupType, so taps open ReportListActivity; the other leaves
 * it null, so taps open ReportTransact. Subclasses supply onNothingFound, which getItemCount calls
 * when the copy is empty.
 */
package controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import forms.ReportFilter;
import forms.ReportListActivity;
import forms.ReportTransact;

import java.util.ArrayList;
import java.util.List;

import model.Items;

import tools.Common;

public abstract class RemindedAdapter extends RecyclerView.Adapter<RemindedAdapter.ItemViewHolder> implements NothingFoundListener {

    /**
     * Holds a filtered copy; the Items objects themselves are shared with the caller's list.
     */
    private List<Items> container = new ArrayList<>();
    private Context context;
    private String groupType = null, parentName;
    private boolean isBehalf;

    public RemindedAdapter(Context context, List<Items> container, String type, String _parentName) {
        this.context = context;
        groupType = type;
        parentName = _parentName;
        isBehalf = true;
        if (container != null) {
            for (Items item : container) {
                // For type "Estate" a negative V_Price is set to 0.0 on the caller's item before
                // filtering, so with isNotZiroPrice set, an item at -50 becomes 0 and is then
                // dropped.
                if (type != null && type.equals("Estate") && item.getV_Price() < 0) {
                    item.setV_Price(0.0);
                }
                if (isGoodItem(item))
                    this.container.add(item);
            }
        }
    }

    public RemindedAdapter(Context context, List<Items> container, String _parentName, boolean isBehalf) {

        this.context = context;
        parentName = _parentName;
        this.isBehalf = isBehalf;
        if (container != null) {
            for (Items item :
                    container) {
                if (isGoodItem(item))
                    this.container.add(item);
            }
        }
    }

    /**
     * With no filter model, isDisplay is true and isNotZiroPrice false, so only items with count
     * <= 0 are dropped: price 0 with count 3 stays, and count 0 goes. The zero-price test runs
     * first and rejects regardless of count.
     */
    private boolean isGoodItem(Items item) {
        boolean isDisplay = true;
        boolean isNotZiroPrice = false;
        if (ReportFilter.reportFilterModel != null) {
            isDisplay = ReportFilter.reportFilterModel.isGardeshdar();
            isNotZiroPrice = ReportFilter.reportFilterModel.isNotZiroPrice();
        }

        if (isNotZiroPrice && item.getV_Price() == 0) {

            return false;
        } else if (isDisplay && item.getCount() <= 0)
            return false;

        return true;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_listitem_template, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // The item is stored as the row's tag, so the click listener reads the row's current item
        // instead of capturing the position.
        holder.itemView.setTag(container.get(position));
        holder.txtName.setText(container.get(position).getName());

        // When isBehalf is set, zero or negative prices display as "0" rather than as formatted
        // values.
        if (isBehalf && container.get(position).getV_Price() <= 0) {
            holder.txtPrice.setText("0");
        } else {
            holder.txtPrice.setText(Common.toFormatNumber(container.get(position).getV_Price()));
        }
        holder.divider.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(view -> {

            Items item = (Items) view.getTag();
            Intent intent;
            // Both branches cast the context to Activity to start the screen for a result, so the
            // adapter must be built with an Activity context.
            if (groupType != null) {
                intent = new Intent(context, ReportListActivity.class);
                intent.putExtra("title", item.getName());
                intent.putExtra("parentId", item.getID());
                intent.putExtra("type", groupType);
                intent.putExtra("parentName", parentName);
                ((Activity) context).startActivityForResult(intent, 8879);
            } else {
                intent = new Intent(context, ReportTransact.class);
                intent.putExtra("title", item.getName());
                intent.putExtra("id", item.getID().toString());
                intent.putExtra("type", item.getType());
                intent.putExtra("masterType", item.getMasterType());
                intent.putExtra("isFromRemained", true);
                intent.putExtra("parentName", parentName);
                ((Activity) context).startActivityForResult(intent, 8879);
            }
        });
    }

    @Override
    public int getItemCount() {
        // RecyclerView can ask for the count many times, so onNothingFound may run repeatedly
        // while the list is empty.
        if (container.isEmpty()) {
            onNothingFound();
        }
        return container.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private GheyasView txtName, txtPrice;
        private View divider;

        public ItemViewHolder(ViewGroup itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.wallet_listitem_template_txtName);
            txtPrice = itemView.findViewById(R.id.wallet_listitem_template_txtPrice);
            divider = itemView.findViewById(R.id.wallet_listitem_template_divider);
        }
    }
}

/*
 * Holds one dashboard row's gauge and its title, current, minimum, maximum and budget text views,
 * looked up once when the row is inflated so BudgetDashboardAdapter can fill them on each bind.
 */
package adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;
import com.github.anastr.speedviewlib.SpeedView;

import controls.gheyas.GheyasView;

class BudgetDashboardViewHolder extends RecyclerView.ViewHolder {
    /**
     * Gauge whose range, color bands and needle are reset on every bind.
     */
    SpeedView speed;
    GheyasView viewTitle, viewCurrent, viewMin, viewMax, viewBudgetAmount;

    BudgetDashboardViewHolder(@NonNull View itemView) {
        super(itemView);
        speed = itemView.findViewById(R.id.budget_dashboard_item_speed);
        viewTitle = itemView.findViewById(R.id.budget_dashboard_item_view);
        viewCurrent = itemView.findViewById(R.id.budget_dashboard_item_current_view);
        viewMin = itemView.findViewById(R.id.budget_dashboard_item_min_view);
        viewMax = itemView.findViewById(R.id.budget_dashboard_item_max_view);
        viewBudgetAmount = itemView.findViewById(R.id.budget_dashboard_item_budget_amount_view);
    }
}

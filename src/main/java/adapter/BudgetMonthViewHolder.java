/*
 * Holds the views of one monthly budget row, found once when the row is inflated so BudgetAdapter
 * can refill them on every bind without repeated lookups.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

class BudgetMonthViewHolder extends RecyclerView.ViewHolder {

    ImageView imgItem;
    GheyasView viewName;
    /**
     * BudgetAdapter keeps this view's default text colors in its tag to undo the red shortage
     * color when the row is reused.
     */
    GheyasView viewShortage;
    GheyasView viewExtra;
    ImageView imgMore;
    /**
     * Its tag holds the default progress drawable, put back for cost rows after a revenue row has
     * swapped in a red one.
     */
    ProgressBar viewProgress;
    GheyasView viewAmountMax;
    TextView txtProgressStart, txtProgressEnd;
    GheyasView txtSpent;

    BudgetMonthViewHolder(View itemView) {
        super(itemView);
        imgItem = itemView.findViewById(R.id.budget_month_item_img);
        viewName = itemView.findViewById(R.id.budget_month_item_title_view);
        viewShortage = itemView.findViewById(R.id.budget_month_item_shortage_view);
        viewExtra = itemView.findViewById(R.id.budget_month_item_extra_view);
        imgMore = itemView.findViewById(R.id.budget_month_item_more_img);
        viewProgress = itemView.findViewById(R.id.budget_month_item_progress_view);
        viewAmountMax = itemView.findViewById(R.id.budget_month_item_max_amount_view);
        txtProgressStart = itemView.findViewById(R.id.budget_month_item_progress_start_txt);
        txtProgressEnd = itemView.findViewById(R.id.budget_month_item_progress_end_txt);
        txtSpent = itemView.findViewById(R.id.budget_month_item_spent_view);
    }
}

/*
 * Feeds gauge rows for the cost or revenue side of a budget dashboard, chosen by costMode. At
 * level 1 a single row gauges total transactions against the total budget. At levels 2 and 3 each
 * entry of the cost or revenue list gets its own row, titled by parent name at level 2 and by item
 * name at level 3. Each bind derives a gauge range from the amount and its budget, places color
 * bands at budget-relative percentages and points the needle at the amount. Clicking a level 1 row
 * asks the BudgetDashboard fragment for level two, and clicking a level 2 row asks for level three
 * of that row's parent.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import forms.BudgetDashboard;

import model.BudgetViewModel;
import model.SeparateCostRevenueModel;

import tools.Common;

public class BudgetDashboardAdapter extends RecyclerView.Adapter<BudgetDashboardViewHolder> {

    private SeparateCostRevenueModel costRevenueModel;
    /**
     * Drill-down level: 1, 2 or 3; any other value yields no rows.
     */
    private int levelShow;
    /**
     * Selects the cost or revenue totals, lists, layout and color direction for every row.
     */
    private boolean costMode;
    /**
     * Cast to BudgetDashboard in the click handler and used for its context when building the
     * level 1 title.
     */
    private Fragment fragment;
    private Context context;
    /**
     * Month names indexed by month number minus one, loaded with the context in
     * onCreateViewHolder.
     */
    private String[] monthArray;

    /**
     * Budget of the row being bound, written in onBindViewHolder before setMinMax reads it to fill
     * the budget label.
     */
    private long budget;

    public BudgetDashboardAdapter(SeparateCostRevenueModel costRevenueModel, int levelShow, boolean costMode, Fragment fragment) {
        this.costRevenueModel = costRevenueModel;
        this.levelShow = levelShow;
        this.costMode = costMode;
        this.fragment = fragment;
    }

    public BudgetDashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(costMode ? R.layout.budget_dashboard_cost_item : R.layout.budget_dashboard_revenue_item, parent, false);
        context = parent.getContext();
        monthArray = context.getResources().getStringArray(R.array.month_names);

        return new BudgetDashboardViewHolder(view);

    }

    public void onBindViewHolder(BudgetDashboardViewHolder holder, int position) {
        // Set item views based on your views and data model

        if (levelShow == 1) {
            // Gauge range: min is the least of spent, 30 percent of budget and zero, and max is
            // the greatest of spent, 160 percent of budget and zero. A budget of 1000 with 500
            // spent gives 0 to 1600, and with 2000 spent gives 0 to 2000.
            long min = 0, max = 0;
            if (costMode) {
                min = Math.min(Math.min(costRevenueModel.getTotalCostTransactPrice(), costRevenueModel.getTotalCostBudget() * 30 / 100), 0);
                max = Math.max(Math.max(costRevenueModel.getTotalCostTransactPrice(), costRevenueModel.getTotalCostBudget() * 160 / 100), 0);
                budget = costRevenueModel.getTotalCostBudget();
            } else {
                min = Math.min(Math.min(costRevenueModel.getTotalRevenueTransactPrice(), costRevenueModel.getTotalRevenueBudget() * 30 / 100), 0);
                max = Math.max(Math.max(costRevenueModel.getTotalRevenueTransactPrice(), costRevenueModel.getTotalRevenueBudget() * 160 / 100), 0);
                budget = costRevenueModel.getTotalRevenueBudget();
            }

            // Because min is never above zero and max never below it, they are equal only when
            // both come out zero, as with no spending and a zero budget; such a row is hidden.
            if (min < max) {

                // Cost gauges run from green to red as amounts grow, and revenue gauges from red
                // to green.
                holder.speed.setLowSpeedColor(context.getResources().getColor(costMode ? R.color.green_gheyas : R.color.md_red_700));
                holder.speed.setMediumSpeedColor(context.getResources().getColor(R.color.md_yellow_700));
                holder.speed.setHighSpeedColor(context.getResources().getColor(costMode ? R.color.md_red_700 : R.color.green_gheyas));

                int highLimit = 0, lowLimit = 0;

                if (costMode) {
                    // Band limits as a percent of the range. With budget 1000 and range 1600, cost
                    // gets 1300*100/1600 = 81 and 100000/1600 = 62, so low runs to 62 and medium
                    // to 81. Revenue gets 700*100/1600 = 43 and 62, applied swapped so low runs to
                    // 43 and medium to 62. Each long quotient becomes an int through its decimal
                    // string.
                    highLimit = Integer.parseInt(String.valueOf((costRevenueModel.getTotalCostBudget() * 130 / 100) * 100 / (max - min)));
                    lowLimit = Integer.parseInt(String.valueOf((costRevenueModel.getTotalCostBudget() * 100) / (max - min)));
                    budget = costRevenueModel.getTotalCostBudget();
                } else {
                    highLimit = Integer.parseInt(String.valueOf((costRevenueModel.getTotalRevenueBudget() * 70 / 100) * 100 / (max - min)));
                    lowLimit = Integer.parseInt(String.valueOf((costRevenueModel.getTotalRevenueBudget() * 100) / (max - min)));
                    budget = costRevenueModel.getTotalRevenueBudget();
                }

                if (costMode) {
                    holder.speed.setMediumSpeedPercent(highLimit);
                    holder.speed.setLowSpeedPercent(lowLimit);
                } else {
                    holder.speed.setMediumSpeedPercent(lowLimit);
                    holder.speed.setLowSpeedPercent(highLimit);
                }

                setMinMax(holder, min, max);

            } else {
                holder.itemView.setVisibility(View.GONE);
            }

            // The needle and current amount are set even when the row was just hidden.
            long currentPrice = costMode ? costRevenueModel.getTotalCostTransactPrice() : costRevenueModel.getTotalRevenueTransactPrice();

            holder.speed.speedTo(currentPrice);
            holder.viewCurrent.setText(Common.toFormatNumber(currentPrice));

            // The month comes from the first entry of the cost or revenue list, so that list must
            // be non-empty; the month string is parsed and reduced by one to index monthArray.
            String temp = costMode ?
                    fragment.getContext().getResources().getString(R.string.costs_of) + " " +
                            monthArray[Integer.valueOf(costRevenueModel.getBudgetCostViewModelList().get(0).getMonth()) - 1] +
                            context.getResources().getString(R.string.space) +
                            context.getResources().getString(R.string.month) :

                    fragment.getContext().getResources().getString(R.string.revenues_of) + " " +
                            monthArray[Integer.valueOf(costRevenueModel.getBudgetRevenueViewModelList().get(0).getMonth()) - 1] +
                            context.getResources().getString(R.string.space) +
                            context.getResources().getString(R.string.month);
            holder.viewTitle.setText(temp);
        } else if (levelShow == 2 || levelShow == 3) {
            // Same range rule as level 1, applied to the entry at this position with its own price
            // as the budget.
            long min = 0, max = 0;
            if (costMode) {
                min = Math.min(Math.min(costRevenueModel.getBudgetCostViewModelList().get(position).getTransactPrice(), costRevenueModel.getBudgetCostViewModelList().get(position).getPrice() * 30 / 100), 0);
                max = Math.max(Math.max(costRevenueModel.getBudgetCostViewModelList().get(position).getTransactPrice(), costRevenueModel.getBudgetCostViewModelList().get(position).getPrice() * 160 / 100), 0);
                budget = costRevenueModel.getBudgetCostViewModelList().get(position).getPrice();
            } else {
                min = Math.min(Math.min(costRevenueModel.getBudgetRevenueViewModelList().get(position).getTransactPrice(), costRevenueModel.getBudgetRevenueViewModelList().get(position).getPrice() * 30 / 100), 0);
                max = Math.max(Math.max(costRevenueModel.getBudgetRevenueViewModelList().get(position).getTransactPrice(), costRevenueModel.getBudgetRevenueViewModelList().get(position).getPrice() * 160 / 100), 0);
                budget = costRevenueModel.getBudgetRevenueViewModelList().get(position).getPrice();
            }

            // Runs before the visibility check, so the min, max and budget text is filled even for
            // rows about to be hidden.
            setMinMax(holder, min, max);

            long currentPrice = costMode ? costRevenueModel.getBudgetCostViewModelList().get(position).getTransactPrice() : costRevenueModel.getBudgetRevenueViewModelList().get(position).getTransactPrice();
            holder.viewCurrent.setText(Common.toFormatNumber(currentPrice));

            if (min < max) {
                // Set explicitly because a reused holder may have been hidden by an earlier bind.
                holder.itemView.setVisibility(View.VISIBLE);

                holder.speed.setLowSpeedColor(context.getResources().getColor(costMode ? R.color.green_gheyas : R.color.md_red_700));
                holder.speed.setMediumSpeedColor(context.getResources().getColor(R.color.md_yellow_700));
                holder.speed.setHighSpeedColor(context.getResources().getColor(costMode ? R.color.md_red_700 : R.color.green_gheyas));

                int highLimit = 0, lowLimit = 0;

                if (costMode) {
                    highLimit = Integer.parseInt(String.valueOf((costRevenueModel.getBudgetCostViewModelList().get(position).getPrice() * 130 / 100) * 100 / (max - min)));
                    lowLimit = Integer.parseInt(String.valueOf((costRevenueModel.getBudgetCostViewModelList().get(position).getPrice() * 100) / (max - min)));
                } else {
                    // Same band percentages as level 1, computed from this entry's price; the
                    // revenue limits are again applied swapped.
                    lowLimit = Integer.parseInt(String.valueOf((costRevenueModel.getBudgetRevenueViewModelList().get(position).getPrice() * 100) / (max - min)));
                    highLimit = Integer.parseInt(String.valueOf((costRevenueModel.getBudgetRevenueViewModelList().get(position).getPrice() * 70 / 100) * 100 / (max - min)));
                }

                if (costMode) {
                    holder.speed.setMediumSpeedPercent(highLimit);
                    holder.speed.setLowSpeedPercent(lowLimit);
                } else {
                    holder.speed.setMediumSpeedPercent(lowLimit);
                    holder.speed.setLowSpeedPercent(highLimit);
                }

                setMinMax(holder, min, max);

                holder.speed.speedTo(currentPrice);
            } else {

                holder.itemView.setVisibility(View.GONE);
            }

            String temp = "";
            // Each entry's month string must parse to a number from 1 to the length of monthArray,
            // or the lookup goes out of bounds.
            if (levelShow == 2) {
                temp = costMode ? context.getResources().getString(R.string.cost) + context.getResources().getString(R.string.space) +
                        monthArray[Integer.valueOf(costRevenueModel.getBudgetCostViewModelList().get(position).getMonth()) - 1] + " " +
                        costRevenueModel.getBudgetCostViewModelList().get(position).getParentName() :
                        context.getResources().getString(R.string.income) + context.getResources().getString(R.string.space) +
                                monthArray[Integer.valueOf(costRevenueModel.getBudgetRevenueViewModelList().get(position).getMonth()) - 1] + " " +
                                costRevenueModel.getBudgetRevenueViewModelList().get(position).getParentName();
            } else {
                temp = costMode ? context.getResources().getString(R.string.cost) + context.getResources().getString(R.string.space) +
                        monthArray[Integer.valueOf(costRevenueModel.getBudgetCostViewModelList().get(position).getMonth()) - 1] + " " +
                        costRevenueModel.getBudgetCostViewModelList().get(position).getName() :
                        context.getResources().getString(R.string.income) + context.getResources().getString(R.string.space) +
                                monthArray[Integer.valueOf(costRevenueModel.getBudgetRevenueViewModelList().get(position).getMonth()) - 1] + " " +
                                costRevenueModel.getBudgetRevenueViewModelList().get(position).getName();
            }
            holder.viewTitle.setText(temp);
        }

        // The handler captures the bind-time position; level 3 rows do nothing on click, and the
        // cast requires the fragment to be a BudgetDashboard.
        holder.itemView.setOnClickListener(v -> {
            if (levelShow == 1) {
                ((BudgetDashboard) fragment).showLevelTwo(costMode);
            } else if (levelShow == 2) {
                ((BudgetDashboard) fragment).showLevelThree(costMode, costMode ?
                        costRevenueModel.getBudgetCostViewModelList().get(position).getParentID() :
                        costRevenueModel.getBudgetRevenueViewModelList().get(position).getParentID());
            }
        });
    }

    /**
     * Takes the long amounts as floats for the gauge and casts them back to long for the labels;
     * the budget label reads the budget field, so that field must be set first.
     */
    private void setMinMax(BudgetDashboardViewHolder holder, float min, float max) {
        holder.speed.setMinMaxSpeed(min, max);
        holder.viewMin.setText(Common.toFormatNumber((long) min));
        holder.viewMax.setText(Common.toFormatNumber((long) max));
        holder.viewBudgetAmount.setText(Common.toFormatNumber(budget));
    }

    @Override
    public int getItemCount() {

        if (levelShow == 1) {
            // One row only when the relevant total budget is positive, otherwise none.
            return costMode ? (costRevenueModel.getTotalCostBudget() > 0 ? 1 : 0) : (costRevenueModel.getTotalRevenueBudget() > 0 ? 1 : 0);
        } else if (levelShow == 2 || levelShow == 3) {
            return costMode ? costRevenueModel.getBudgetCostViewModelList().size() : costRevenueModel.getBudgetRevenueViewModelList().size();
        }

        return 0;
    }
}

/*
 * Renders the revenue side of a SeparateCostRevenueModel as one pager page: a list of revenue
 * budget rows and a header with the total budget, shortage and extra. The first model comes from
 * the "CostRevenueModel" argument in onActivityCreated. Later ones arrive through
 * createMonthModel, called by the host on month changes. A null or empty revenue list shows the
 * empty layout, whose add image asks the host to open the add screen.
 */
package forms;

import adapter.BudgetAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import java.util.List;

import model.BudgetViewModel;
import model.SeparateCostRevenueModel;

import tools.BaseFragment;
import tools.Common;

public class BudgetFragmentRevenue extends BaseFragment {

    private Context context;
    private RecyclerView recyclerMonthBudgetRevenue;
    private GheyasView viewRevenueTotal, viewTotalRevenueShortage, viewTotalRevenueExtra;
    private LinearLayout linEmptyBudget, linTotal;
    private View layoutRevenue;
    private ImageView imgEmptyAdd;

    public static BudgetFragmentRevenue newInstance() {
        return new BudgetFragmentRevenue();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.budget_fragment_revenue, container, false);
        context = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDefault();
        initEvent();
    }

    public void loadDefault() {
        // Requires arguments set by the host before this page is created, holding the serialized
        // model under "CostRevenueModel".
        SeparateCostRevenueModel costRevenueModel = (SeparateCostRevenueModel) getArguments().getSerializable("CostRevenueModel");
        createMonthModel(costRevenueModel);
    }

    /**
     * initialize controls
     */
    private void initView(View view) {
        layoutRevenue = view.findViewById(R.id.budget_income_layout);
        viewTotalRevenueExtra = layoutRevenue.findViewById(R.id.budget_title_extra_view);
        viewTotalRevenueShortage = layoutRevenue.findViewById(R.id.budget_title_shortage_view);
        viewRevenueTotal = layoutRevenue.findViewById(R.id.budget_title_total_view);
        recyclerMonthBudgetRevenue = view.findViewById(R.id.budget_Revenue_recycler);
        linEmptyBudget = view.findViewById(R.id.budget_empty_lin);
        linTotal = view.findViewById(R.id.budget_total_scroll);
        imgEmptyAdd = view.findViewById(R.id.budget_revenue_empty_add_img);
    }

    /**
     * initialize control evens
     */
    private void initEvent() {
        imgEmptyAdd.setOnClickListener(v -> {
            // Expects the activity's first fragment to be the host BudgetFragment, and asks it to
            // start the add screen.
            BudgetFragment budgetFragment = (BudgetFragment) getActivity().getSupportFragmentManager().getFragments().get(0);
            budgetFragment.addBudget();
        });
    }

    /**
     * fill views
     */
    void createMonthModel(SeparateCostRevenueModel costRevenueModel) {

        // A non-empty list hides the empty layout, shows the totals scroll and replaces the list.
        // A null or empty list shows only the empty layout.
        if (costRevenueModel.getBudgetRevenueViewModelList() != null && costRevenueModel.getBudgetRevenueViewModelList().size() > 0) {
            linEmptyBudget.setVisibility(View.GONE);
            linTotal.setVisibility(View.VISIBLE);

            if (costRevenueModel.getBudgetRevenueViewModelList().size() > 0) {
                createRecyclerView(costRevenueModel.getBudgetRevenueViewModelList(), recyclerMonthBudgetRevenue);
                layoutRevenue.setVisibility(View.VISIBLE);
            } else {
                layoutRevenue.setVisibility(View.GONE);
            }
        } else {
            linEmptyBudget.setVisibility(View.VISIBLE);
            linTotal.setVisibility(View.GONE);
        }

        // The header is updated even for an empty list, so its figures follow the new month's
        // totals.
        setTotalViewHeader(costRevenueModel.getTotalRevenueBudget(), costRevenueModel.getTotalRevenueTransactPrice());
    }

    /**
     * set total revenue budget and total revenue transact price
     * extra or shortage
     */
    private void setTotalViewHeader(long totalBudget, long transactTotal) {
        // The total text is replaced only for a positive budget; a zero budget leaves the previous
        // text.
        if (totalBudget > 0)
            viewRevenueTotal.setText(Common.toFormatNumber(totalBudget));

        // The difference is budget minus received. When receipts exceed the budget, the difference
        // is negative and its size goes to the extra view. Otherwise it goes to the shortage view.
        // For example, budget 1000 and received 1200 gives extra 200 and shortage 0, while
        // received 700 gives shortage 300 and extra 0.
        long shortage = totalBudget - transactTotal;
        viewTotalRevenueExtra.setText(shortage < 0 ? Common.toFormatNumber(Math.abs(shortage)) : "0");
        viewTotalRevenueShortage.setText(shortage >= 0 ? Common.toFormatNumber(Math.abs(shortage)) : "0");
    }

    /**
     * fill recyclerView
     */
    private void createRecyclerView(List<BudgetViewModel> budgetRevenueViewModelList, RecyclerView recyclerMonthBudget) {
        // create a new adapter
        BudgetAdapter adapter = new BudgetAdapter(budgetRevenueViewModelList);
        // A new adapter and layout manager on each call replace whatever list was shown before.
        recyclerMonthBudget.setLayoutManager(new LinearLayoutManager(context));
        recyclerMonthBudget.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}

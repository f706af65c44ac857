/*
 * Renders the cost side of a SeparateCostRevenueModel as one pager page: a list of cost budget
 * rows and a header with the total budget, shortage and surplus. The first model comes from the
 * "CostRevenueModel" argument in onActivityCreated. Later ones arrive through createMonthModel,
 * which the host calls on month changes. A null or empty cost list shows the empty layout, whose
 * add image asks the host to open the add screen.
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

public class BudgetFragmentCost extends BaseFragment {

    private Context context;
    private RecyclerView recyclerMonthBudgetCost;
    private GheyasView viewCostTotal, viewTotalCostShortage, viewTotalCostExtra;
    private LinearLayout linEmptyBudget, linTotal;
    private View layoutCost;
    private ImageView imgEmptyAdd;

    public static BudgetFragmentCost newInstance() {
        return new BudgetFragmentCost();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.budget_fragment_cost, container, false);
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
        layoutCost = view.findViewById(R.id.budget_cost_layout);
        viewTotalCostExtra = layoutCost.findViewById(R.id.budget_title_extra_view);
        viewTotalCostShortage = layoutCost.findViewById(R.id.budget_title_shortage_view);
        viewCostTotal = layoutCost.findViewById(R.id.budget_title_total_view);
        recyclerMonthBudgetCost = view.findViewById(R.id.budget_cost_recycler);
        linEmptyBudget = view.findViewById(R.id.budget_empty_lin);
        linTotal = view.findViewById(R.id.budget_total_scroll);
        imgEmptyAdd = view.findViewById(R.id.budget_cost_empty_add_img);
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
        if (costRevenueModel.getBudgetCostViewModelList() != null && costRevenueModel.getBudgetCostViewModelList().size() > 0) {
            linEmptyBudget.setVisibility(View.GONE);
            linTotal.setVisibility(View.VISIBLE);

            if (costRevenueModel.getBudgetCostViewModelList().size() > 0) {
                createRecyclerView(costRevenueModel.getBudgetCostViewModelList(), recyclerMonthBudgetCost);
                layoutCost.setVisibility(View.VISIBLE);
            } else {
                recyclerMonthBudgetCost.setVisibility(View.GONE);
                layoutCost.setVisibility(View.GONE);
            }
        } else {
            linEmptyBudget.setVisibility(View.VISIBLE);
            linTotal.setVisibility(View.GONE);
        }

        // The header is updated even for an empty list, so shortage and surplus follow the new
        // month's totals.
        setTotalViewHeader(costRevenueModel.getTotalCostBudget(), costRevenueModel.getTotalCostTransactPrice());
    }

    /**
     * set total cost budget and total cost transact price
     * extra or shortage
     */
    private void setTotalViewHeader(long totalBudget, long transactTotal) {
        // The total text is replaced only for a positive budget; a zero budget leaves the previous
        // text.
        if (totalBudget > 0)
            viewCostTotal.setText(Common.toFormatNumber(totalBudget));

        // The difference is budget minus spent. A negative value means spending passed the budget,
        // so its size shows in red as the shortage and the surplus shows 0. Otherwise the
        // difference is the surplus. For example, budget 1000 and spent 1200 gives shortage 200
        // and surplus 0, while spent 700 gives shortage 0 and surplus 300.
        long shortage = totalBudget - transactTotal;
        viewTotalCostShortage.setText(shortage < 0 ? Common.toFormatNumber(Math.abs(shortage)) : "0");
        viewTotalCostShortage.setTextColor(context.getResources().getColor(R.color.red_normal));
        viewTotalCostExtra.setText(shortage >= 0 ? Common.toFormatNumber(Math.abs(shortage)) : "0");
    }

    /**
     * fill recyclerView
     */
    private void createRecyclerView(List<BudgetViewModel> budgetCostViewModelList, RecyclerView recyclerMonthBudget) {
        // create a new adapter
        BudgetAdapter adapter = new BudgetAdapter(budgetCostViewModelList);
        // A new adapter and layout manager on each call replace whatever list was shown before.
        recyclerMonthBudget.setLayoutManager(new LinearLayoutManager(context));
        recyclerMonthBudget.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}

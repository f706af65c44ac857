/*
 * Drills through one month's budgets in three levels, using the year in StaticManager.selectedYear
 * and the calendar's month. Level one shows cost and revenue totals with both lists, level two
 * shows group rows of one side, and level three shows detail rows under a parent budget id.
 * levelShow holds the current level, and preCostMode and preParentId keep the side and parent, so
 * a calendar change reloads the same level and the back image steps down from three to two to one.
 * Every level refills its recyclers with a new BudgetDashboardAdapter that receives this fragment.
 */
package forms;

import adapter.BudgetDashboardAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bll.BudgetBll;

import com.gheyas.account.R;

import controls.WeekView.CalendarWeekView;
import controls.gheyas.GheyasView;
import controls.persianpicker.utils.PersianCalendar;

import java.util.List;

import model.BudgetViewModel;
import model.SeparateCostRevenueModel;

import tools.BaseFragment;
import tools.Common;
import tools.StaticManager;

public class BudgetDashboard extends BaseFragment {
    private CalendarWeekView weekView;
    private RecyclerView recyclerRevenue, recyclerCost;
    /**
     * Current drill level: 0 until the first load, then 1, 2 or 3. levelShow() and backClick()
     * branch on it, and each new adapter receives it.
     */
    private int levelShow = 0;
    private SeparateCostRevenueModel costRevenueModel;
    private BudgetBll budgetBll;
    private GheyasView viewBudgetRevenue, viewBudgetCost, viewTotalCost, viewTotalRevenue;
    /**
     * Side shown at level two or three (true for cost), reused on calendar changes and back
     * presses so the same side is reloaded; preParentId is set only by showLevelThree.
     */
    private boolean preCostMode;
    private String preParentId;
    private LinearLayout linEmpty, linTotal, linTitle;
    private ScrollView scrollEmpty;
    private ImageView imgBack;


    public BudgetDashboard() {
        budgetBll = BudgetBll.getNewInstance();
    }

    public static BudgetDashboard newInstance() {
        return new BudgetDashboard();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.budget_dashboard, container, false);
        initView(view);
        return view;
    }

    /**
     * Month and week changes both reload the current level instead of resetting to level one. The
     * back image is hidden at level one, so backClick only runs from levels two and three.
     */
    private void initEvent() {
        imgBack.setOnClickListener(v -> backClick());
        weekView.setWeekViewMonthCallback(weekView -> levelShow());
        weekView.setWeekViewCallback(weekView -> levelShow());
    }

    /**
     * Copies the calendar's year into the shared StaticManager.selectedYear first, because every
     * level parses its year from there and not from the week view. At level 0 nothing reloads.
     */
    private void levelShow() {
        StaticManager.selectedYear = String.valueOf(weekView.getYear());
        if (levelShow == 1)
            showLevelOne(weekView.getMonth());
        if (levelShow == 2)
            showLevelTwo(preCostMode);
        if (levelShow == 3)
            showLevelThree(preCostMode, preParentId);
    }


    /**
     * Builds a new adapter and layout manager on each call. The adapter takes the model plus the
     * current level and side, so levelShow must already hold the new level, as each showLevel
     * method ensures.
     */
    private void createRecyclerView(SeparateCostRevenueModel costRevenueModel, RecyclerView recyclerView, boolean costMode) {
        // create a new adapter
        BudgetDashboardAdapter adapter = new BudgetDashboardAdapter(costRevenueModel, levelShow, costMode, BudgetDashboard.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initView(View view) {

        recyclerCost = view.findViewById(R.id.budget_dashboard_recycler_cost);
        recyclerRevenue = view.findViewById(R.id.budget_dashboard_recycler_revenue);
        linTitle = view.findViewById(R.id.budget_dashboard_title_Lin);

        imgBack = view.findViewById(R.id.budget_dashboard_back_img);
        linEmpty = view.findViewById(R.id.budget_dashboard_empty_lin);
        scrollEmpty = view.findViewById(R.id.budget_dashboard_empty_scroll);
        weekView = view.findViewById(R.id.budget_dashboard_weekview);
        viewBudgetCost = view.findViewById(R.id.budget_dashboard_total_cost_budget_view);
        viewTotalCost = view.findViewById(R.id.budget_dashboard_total_cost_view);
        viewBudgetRevenue = view.findViewById(R.id.budget_dashboard_total_revenue_budget_view);
        viewTotalRevenue = view.findViewById(R.id.budget_dashboard_total_revenue_view);
        linTotal = view.findViewById(R.id.budget_dashboard_total_lin);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: listeners first, then the shared year defaults to the current Persian
        // year when empty, because jumpToDate parses that string. The calendar is then positioned,
        // so level one loads with its month.
        initEvent();
        if (StaticManager.selectedYear.isEmpty())
            StaticManager.selectedYear = String.valueOf(new PersianCalendar().getPersianYear());
        jumpToDate();
        showLevelOne(weekView.getMonth());
    }

    /**
     * Stores the month's split model in the costRevenueModel field. When both budget totals are
     * zero or below, only the empty layout shows and the total views keep their old text. For
     * example, cost 0 and revenue 500 takes the totals branch, while 0 and 0 shows the empty
     * layout.
     */
    private void showLevelOne(Integer month) {
        imgBack.setVisibility(View.GONE);
        linTotal.setVisibility(View.VISIBLE);
        levelShow = 1;
        List<BudgetViewModel> budgetViewModelList = budgetBll.fetchBudgetViewModelList(Integer.parseInt(StaticManager.selectedYear), month);
        costRevenueModel = budgetBll.separateCostRevenue(budgetViewModelList);
        if (costRevenueModel.getTotalCostBudget() <= 0 && costRevenueModel.getTotalRevenueBudget() <= 0) {
            scrollEmpty.setVisibility(View.GONE);
            linEmpty.setVisibility(View.VISIBLE);
        } else {
            scrollEmpty.setVisibility(View.VISIBLE);
            linEmpty.setVisibility(View.GONE);
            viewBudgetCost.setText(Common.toFormatNumber(costRevenueModel.getTotalCostBudget()));
            viewBudgetRevenue.setText(Common.toFormatNumber(costRevenueModel.getTotalRevenueBudget()));
            viewTotalCost.setText(Common.toFormatNumber(costRevenueModel.getTotalCostTransactPrice()));
            viewTotalRevenue.setText(Common.toFormatNumber(costRevenueModel.getTotalRevenueTransactPrice()));
            if (costRevenueModel.getBudgetCostViewModelList().size() > 0)
                costRevenueModel.getBudgetCostViewModelList().get(0).getYear();
            else
                costRevenueModel.getBudgetRevenueViewModelList().get(0).getYear();
        }
        // Both lists are reshown because levels two and three hide one of them.
        recyclerCost.setVisibility(View.VISIBLE);
        recyclerRevenue.setVisibility(View.VISIBLE);
        linTitle.setVisibility(View.VISIBLE);
        createRecyclerView(costRevenueModel, recyclerCost, true);
        createRecyclerView(costRevenueModel, recyclerRevenue, false);
    }

    /**
     * Shows one side's group rows and hides the other recycler and the totals row. The model is a
     * local, so the costRevenueModel field keeps level one's data. Storing costMode lets back from
     * level three, and calendar changes, return to this side.
     */
    public void showLevelTwo(boolean costMode) {
        imgBack.setVisibility(View.VISIBLE);
        levelShow = 2;
        List<BudgetViewModel> budgetDashboardViewModelList = budgetBll.fetchBudgetViewModelGroupList(Integer.parseInt(StaticManager.selectedYear), weekView.getMonth());
        SeparateCostRevenueModel costRevenueModel = budgetBll.separateCostRevenue(budgetDashboardViewModelList);
        if (costMode) {
            recyclerRevenue.setVisibility(View.GONE);
            recyclerCost.setVisibility(View.VISIBLE);
            createRecyclerView(costRevenueModel, recyclerCost, true);
        } else {
            recyclerRevenue.setVisibility(View.VISIBLE);
            recyclerCost.setVisibility(View.GONE);
            createRecyclerView(costRevenueModel, recyclerRevenue, false);
        }
        preCostMode = costMode;
        linTotal.setVisibility(View.GONE);
    }

    /**
     * Loads detail rows under budgetId and stores the side and budgetId, so a calendar change
     * reloads the same parent. Back returns to level two with that side.
     */
    public void showLevelThree(boolean costMode, String budgetId) {
        imgBack.setVisibility(View.VISIBLE);
        levelShow = 3;
        List<BudgetViewModel> budgetViewModelList = budgetBll.fetchBudgetViewModelDetailsList(Integer.parseInt(StaticManager.selectedYear), weekView.getMonth(), budgetId);
        SeparateCostRevenueModel costRevenueModel = budgetBll.separateCostRevenue(budgetViewModelList);
        if (costMode) {
            recyclerRevenue.setVisibility(View.GONE);
            recyclerCost.setVisibility(View.VISIBLE);
            createRecyclerView(costRevenueModel, recyclerCost, true);
        } else {
            recyclerRevenue.setVisibility(View.VISIBLE);
            recyclerCost.setVisibility(View.GONE);
            createRecyclerView(costRevenueModel, recyclerRevenue, false);
        }
        preCostMode = costMode;
        preParentId = budgetId;
    }

    /**
     * For a year other than the current Persian year, this moves the calendar to day 1 of that
     * year, in the month from getPersianMonth() plus one. For the current year it jumps to today.
     */
    public void jumpToDate() {
        if (!StaticManager.selectedYear.equals(String.valueOf(new PersianCalendar().getPersianYear())))
            weekView.jumpToDate(Integer.parseInt(StaticManager.selectedYear), new PersianCalendar().getPersianMonth() + 1, 1, true);
        else
            weekView.jumpToday();
    }

    /**
     * Steps back one level: three goes to two with the stored side, and two goes to one for the
     * calendar's month. At level one it does nothing.
     */
    private void backClick() {
        if (levelShow == 3)
            showLevelTwo(preCostMode);
        else if (levelShow == 2)
            showLevelOne(weekView.getMonth());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads level one, whatever the request code or current level, so the
        // drill-down resets.
        if (resultCode == Activity.RESULT_OK) {
            showLevelOne(weekView.getMonth());
        }
    }
}

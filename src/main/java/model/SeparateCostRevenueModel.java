/*
 * Carries budget figures split into a cost side and a revenue side: one list of BudgetViewModel
 * entries per side, plus budgeted and transacted totals for each. The totals are stored
 * independently of the lists and are never computed from them here, so whoever fills this object
 * must keep each total consistent with its list.
 */
package model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also requires the BudgetViewModel elements and the list implementations
 * held in the two fields to be serializable.
 */
public class SeparateCostRevenueModel implements Serializable {

    private List<BudgetViewModel> budgetCostViewModelList;
    private List<BudgetViewModel> budgetRevenueViewModelList;
    /**
     * Totals are whole-number long values, so fractional amounts cannot be represented in them.
     */
    private long totalCostBudget;
    private long totalRevenueBudget;
    private long totalCostTransactPrice;
    private long totalRevenueTransactPrice;

    public List<BudgetViewModel> getBudgetCostViewModelList() {
        return budgetCostViewModelList;
    }

    public void setBudgetCostViewModelList(List<BudgetViewModel> budgetCostViewModelList) {
        this.budgetCostViewModelList = budgetCostViewModelList;
    }

    public List<BudgetViewModel> getBudgetRevenueViewModelList() {
        return budgetRevenueViewModelList;
    }

    public void setBudgetRevenueViewModelList(List<BudgetViewModel> budgetRevenueViewModelList) {
        this.budgetRevenueViewModelList = budgetRevenueViewModelList;
    }

    public long getTotalCostBudget() {
        return totalCostBudget;
    }

    public void setTotalCostBudget(long totalCostBudget) {
        this.totalCostBudget = totalCostBudget;
    }

    public long getTotalRevenueBudget() {
        return totalRevenueBudget;
    }

    public void setTotalRevenueBudget(long totalRevenueBudget) {
        this.totalRevenueBudget = totalRevenueBudget;
    }

    public long getTotalCostTransactPrice() {
        return totalCostTransactPrice;
    }

    public void setTotalCostTransactPrice(long totalCostTransactPrice) {
        this.totalCostTransactPrice = totalCostTransactPrice;
    }

    public long getTotalRevenueTransactPrice() {
        return totalRevenueTransactPrice;
    }

    public void setTotalRevenueTransactPrice(long totalRevenueTransactPrice) {
        this.totalRevenueTransactPrice = totalRevenueTransactPrice;
    }
}

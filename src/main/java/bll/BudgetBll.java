/*
 * Reads budget data from the local database through Bll and prepares it for display. The three
 * fetch methods run nested SQL for one year, and optionally one month. They join each budget
 * detail to its item and parent item and add the amount spent in that month; the group and details
 * variants sum these rows per parent or per child item. separateCostRevenue then splits a fetched
 * list into cost and revenue lists with running totals, and fetchCostMode tells which side a
 * parent item belongs to.
 */
package bll;

import db.Bll;

import java.util.ArrayList;
import java.util.List;

import model.Behalf;
import model.BudgetViewModel;
import model.SeparateCostRevenueModel;

public class BudgetBll
{
    /**
     * Shared instance; the first getNewInstance call creates it and later calls return the same
     * object.
     */
    static BudgetBll newInstance;

    public static BudgetBll getNewInstance()
    {
        if (newInstance == null)
            newInstance = new BudgetBll();
        return newInstance;
    }

    public List<BudgetViewModel> fetchBudgetViewModelList(int newYear, Integer newMonth)
    {
        // A null month drops the filter so the rows cover all months of the year; for example 5
        // gives ' AND BudgetDetails.Month =5'.
        String monthFilter = newMonth == null ? "" : " AND BudgetDetails.Month =" + newMonth;

        // TransactPrice sums the PayReceive prices that have a wallet and the same item, where the
        // first seven characters of TransactDate match Year, a slash and the month padded to two
        // digits; for month 3 the key is Y/03. With no such rows IfNull yields 0. The inner join
        // on ParentBehalf leaves out items with no matching parent.
        return Bll.getInstance().select(BudgetViewModel.class,
                "select BudgetDetails.Price,BudgetDetails.ID,Month,BudgetID,BudgetDetails.Year,IfNull(Behalf.Icon,ParentBehalf.Icon) as Icon,Behalf.Name," +
                        "ParentBehalf.Name as ParentName,Behalf.DocType,Behalf.IconColor,Budget.BehalfId," +
                        "IfNull((select sum(Price) from PayReceive Where WalletId Is Not Null AND BehalfId= Budget.BehalfId" +
                        " AND subStr(TransactDate,1,7)=BudgetDetails.Year || '/' || (case when length(BudgetDetails.Month)=1 then '0' else '' end) || BudgetDetails.Month),0) as TransactPrice " +
                        "from BudgetDetails join Budget on BudgetDetails.BudgetId=Budget.Id join Behalf on Budget.BehalfId=Behalf.Id " +
                        "join Behalf as ParentBehalf on ParentBehalf.ID=Behalf.ParentID " +
                        "where BudgetDetails.Year =" + newYear + monthFilter, 0);
    }

    public List<BudgetViewModel> fetchBudgetViewModelGroupList(int newYear, Integer newMonth)
    {
        String monthFilter = newMonth == null ? "" : " AND BudgetDetails.Month =" + newMonth;
        // Same row set as the plain list, wrapped and grouped by parent item so Price and
        // TransactPrice become per-parent sums; the ungrouped columns such as DocType and
        // ParentName take values from one row of each group, as SQLite allows.
        return Bll.getInstance().select(BudgetViewModel.class,
                "Select ParentID , sum(ifNull(Price,0)) as Price, sum(ifNull(TransactPrice,0)) as TransactPrice " +
                        ", DocType , Year , Month ,  ParentName , ParentID from " +
                        "(select BudgetDetails.Price,BudgetDetails.ID,Month,BudgetID,BudgetDetails.Year,IfNull(Behalf.Icon,ParentBehalf.Icon) as Icon,Behalf.Name," +
                        "ParentBehalf.Name as ParentName,ParentBehalf.id as ParentID,Behalf.DocType,Behalf.IconColor,Budget.BehalfId," +
                        "IfNull((select sum(Price) from PayReceive Where WalletId Is Not Null AND BehalfId= Budget.BehalfId" +
                        " AND subStr(TransactDate,1,7)=BudgetDetails.Year || '/' || (case when length(BudgetDetails.Month)=1 then '0' else '' end) || BudgetDetails.Month),0) as TransactPrice " +
                        "from BudgetDetails join Budget on BudgetDetails.BudgetId=Budget.Id join Behalf on Budget.BehalfId=Behalf.Id " +
                        "join Behalf as ParentBehalf on ParentBehalf.ID=Behalf.ParentID " +
                        "where BudgetDetails.Year =" + newYear + monthFilter + ") " +
                        "group by ParentID", 0);
    }

    public List<BudgetViewModel> fetchBudgetViewModelDetailsList(int newYear, Integer newMonth, String behalfId)
    {
        String monthFilter = newMonth == null ? "" : " AND BudgetDetails.Month =" + newMonth;
        // Keeps only the children of the given parent and sums per child item; behalfId is placed
        // into the SQL text unquoted, so it is expected to hold a numeric ID.
        return Bll.getInstance().select(BudgetViewModel.class,
                "Select BehalfId , sum(ifNull(Price,0)) as Price, sum(ifNull(TransactPrice,0)) as TransactPrice ," +
                        " DocType , Year ,Month , ParentName , parentID , Name  from " +
                        "(select BudgetDetails.Price,BudgetDetails.ID,Month,BudgetID,BudgetDetails.Year,IfNull(Behalf.Icon,ParentBehalf.Icon) as Icon,Behalf.Name," +
                        "ParentBehalf.Name as ParentName,ParentBehalf.id as ParentID,Behalf.DocType,Behalf.IconColor,Budget.BehalfId," +
                        "IfNull((select sum(Price) from PayReceive Where WalletId Is Not Null AND BehalfId= Budget.BehalfId" +
                        " AND subStr(TransactDate,1,7)=BudgetDetails.Year || '/' || (case when length(BudgetDetails.Month)=1 then '0' else '' end) || BudgetDetails.Month),0) as TransactPrice " +
                        "from BudgetDetails join Budget on BudgetDetails.BudgetId=Budget.Id join Behalf on Budget.BehalfId=Behalf.Id " +
                        "join Behalf as ParentBehalf on ParentBehalf.ID=Behalf.ParentID " +
                        "where BudgetDetails.Year =" + newYear + monthFilter + " )" +
                        "where parentId=" + behalfId +
                        " group by BehalfId  ", 0);
    }

    /**
     * Returns true for Cost, false for Revenue and null for any other DocType. Expects the ID to
     * exist, because get(0) on an empty result throws.
     */
    public Boolean fetchCostMode(int parentBehalfId)
    {
        // Of the two selected columns only DocType is read below.
        List<Behalf> behalfList = Bll.getInstance().select(Behalf.class, "SELECT CASE WHEN Doctype = 'Debt' then 0 WHEN DocType = 'Cost' then 0 end as a , DocType FROM Behalf WHERE ID = " + parentBehalfId, 0);

        return behalfList.get(0).getDocType().equals("Cost") ? Boolean.valueOf(true) : behalfList.get(0).getDocType().equals("Revenue") ? Boolean.valueOf(false) : null;
    }

    public SeparateCostRevenueModel separateCostRevenue(List<BudgetViewModel> budgets)
    {
        SeparateCostRevenueModel newSeparateCostRevenueModel = new SeparateCostRevenueModel();
        List<BudgetViewModel> newCostList = new ArrayList<>();
        List<BudgetViewModel> newRevenueList = new ArrayList<>();
        long newTotalCostBudget = 0;
        long newTotalCostTransactPrice = 0;
        long newTotalRevenueBudget = 0;
        long newTotalRevenueTransactPrice = 0;

        for (BudgetViewModel item : budgets)
        {
            // Items with a zero or negative budget are skipped, as are DocTypes other than Cost
            // and Revenue; getDocType must not be null for the rest.
            if (item.getPrice() > 0)
            {
                if (item.getDocType().equals("Cost"))
                {
                    newCostList.add(item);

                    // Totals are kept in local longs and written to the model after each add, so a
                    // side with no items never has its setters called; for example, cost items
                    // priced 100 and 50 with spent 30 and 0 leave totals of 150 and 30.
                    newTotalCostBudget += item.getPrice();
                    newSeparateCostRevenueModel.setTotalCostBudget(newTotalCostBudget);

                    newTotalCostTransactPrice += item.getTransactPrice();
                    newSeparateCostRevenueModel.setTotalCostTransactPrice(newTotalCostTransactPrice);

                }
                else if (item.getDocType().equals("Revenue"))
                {
                    newRevenueList.add(item);

                    newTotalRevenueBudget += item.getPrice();
                    newSeparateCostRevenueModel.setTotalRevenueBudget(newTotalRevenueBudget);

                    newTotalRevenueTransactPrice += item.getTransactPrice();
                    newSeparateCostRevenueModel.setTotalRevenueTransactPrice(newTotalRevenueTransactPrice);
                }
            }
        }
        // Both lists are always set, and they are empty when nothing matched.
        newSeparateCostRevenueModel.setBudgetCostViewModelList(newCostList);
        newSeparateCostRevenueModel.setBudgetRevenueViewModelList(newRevenueList);
        return newSeparateCostRevenueModel;
    }
}

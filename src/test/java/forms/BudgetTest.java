/*
 * Exercises budgets end to end under Robolectric: the add and edit form, the month rows of the
 * budget tab, the dashboard gauges, and BudgetBll's per-month aggregation. Each test seeds Budget,
 * BudgetDetails and PayReceive rows through the helpers at the end or through Bll. It drives the
 * activities, feeds child activity results back with shadowOf(...).receiveResult or reply, and
 * checks both the text shown and the counts in the database. Budgets are stored as one Budget row
 * per account and year, plus twelve BudgetDetails rows for months 1 to 12. The form's month fields
 * are zero-based children of budget_new_monthly_linear.
 */
package forms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.UUID;

import bll.BudgetBll;

import controls.WeekView.CalendarWeekView;
import controls.gheyas.GheyasInput;
import db.Bll;
import tools.CalendarTool;
import model.Budget;
import model.BudgetDetails;
import model.BudgetViewModel;
import model.SeparateCostRevenueModel;
import model.PayReceive;
import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BudgetTest extends AppTest {

    @Test
    public void aBudgetAddedFromTheBudgetTabIsListedAgainstTheMonthsSpending() {
        // The tab's calendar supplies the year and month shown, so the spending seeded for that
        // month is what the row compares against.
        Index index = budgetTab();
        CalendarWeekView month = index.findViewById(R.id.budget_calendar);
        spend(31, 60000, month.getYear(), month.getMonth());
        // With spending but no budget yet, the cost tab shows its empty view.
        assertEquals(View.VISIBLE, costTab(index).findViewById(R.id.budget_empty_lin).getVisibility());

        index.findViewById(R.id.budget_add_fab).performClick();
        BudgetNewActivity form = open(BudgetNewActivity.class, next(index)).get();
        form.findViewById(R.id.budget_new_account_drop_edt).performClick();
        Intent picker = next(form);
        // The account picker is started with BudgetMode set, which limits it to revenue and cost
        // accounts.
        assertTrue(picker.getBooleanExtra("BudgetMode", false));
        // The picker's result is a two-element array of account name and ID string, here ID 31.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("item", new String[]{"خرید روزانه", "31"}));
        monthField(form, 0).setText("100000");
        // copy the first month down to the last
        ((ViewGroup) form.findViewById(R.id.budget_new_monthly_linear)).getChildAt(11).findViewById(R.id.budget_monthly_import_img).performClick();
        assertEquals("1,200,000", text(form, R.id.budget_new_monthly_total_view));
        // a yearly total from the calculator is spread over the months, the rest in the first
        form.findViewById(R.id.budget_new_monthly_total_calc_img).performClick();
        // The calculator button first asks for confirmation through Confirm; the confirmed result
        // is passed back to the form before the calculator result arrives.
        Confirm confirm = open(Confirm.class, next(form)).get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        reply(form, confirm.getIntent(), confirm);
        shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().putExtra("result", "1,200,005"));
        // A yearly total of 1,200,005 is split as 1,200,005 / 12 = 100,000 remainder 5. The
        // remainder goes to the first month, making it 100,005, and every other month gets
        // 100,000.
        assertEquals("100,005", monthField(form, 0).getText().toString());
        assertEquals("100,000", monthField(form, 11).getText().toString());
        form.findViewById(R.id.budget_new_save_view).performClick();
        // Saving closes the form, and its result is handed back to the tab so that the lists
        // reload.
        assertTrue(form.isFinishing());
        reply(index, form.getIntent(), form);

        Bll bll = Bll.getInstance();
        assertEquals(1, bll.getCount("Budget", "BehalfId=31 AND Year=" + month.getYear()));
        // Eleven months hold exactly 100,000; the twelfth is the first month at 100,005.
        assertEquals(11, bll.getCount("BudgetDetails", "Price=100000 AND Year=" + month.getYear()));
        View row = costRow(index);
        assertEquals("خرید روزانه", text(row, R.id.budget_month_item_title_view));
        assertEquals("60,000", text(row, R.id.budget_month_item_spent_view));
        assertEquals("100,000", text(row, R.id.budget_month_item_max_amount_view));
        // Extra is the budget minus the spending, 100,000 − 60,000 = 40,000, so the shortage is 0.
        assertEquals("40,000", text(row, R.id.budget_month_item_extra_view));
        assertEquals("0", text(row, R.id.budget_month_item_shortage_view));
    }

    @Test
    public void aBudgetIsSavedForThePickedYear() {
        Index index = budgetTab();
        index.findViewById(R.id.budget_add_fab).performClick();
        BudgetNewActivity form = open(BudgetNewActivity.class, next(index)).get();
        form.findViewById(R.id.budget_new_account_drop_edt).performClick();
        shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().putExtra("item", new String[]{"خرید روزانه", "31"}));
        // The next Iranian calendar year is picked, so the budget must be saved under it and not
        // under the current year.
        int year = new CalendarTool().getIranianYear() + 1;
        pickDateTime(form.findViewById(R.id.budget_new_year_drop_edt), "" + year);
        assertEquals("" + year, text(form, R.id.budget_new_year_drop_edt));
        monthField(form, 0).setText("5000");
        form.findViewById(R.id.budget_new_save_view).performClick();
        assertEquals(1, Bll.getInstance().getCount("Budget", "BehalfId=31 AND Year=" + year));
    }

    @Test
    public void theYearDialogIsClosedWhenTheFormIsRebuiltUnderIt() {
        ActivityController<BudgetNewActivity> controller = open(BudgetNewActivity.class, intent(BudgetNewActivity.class));
        // The year field's click opens a date dialog; recreating the activity while it is open
        // must leave no fragment tagged DatePickerDialog.
        controller.get().findViewById(R.id.budget_new_year_drop_edt).performClick();
        idle(0);
        BudgetNewActivity form = controller.recreate().get();
        idle(0);
        assertNull(form.getFragmentManager().findFragmentByTag("DatePickerDialog"));
    }

    @Test
    public void anotherYearPickedAfterTheAccountLeavesThatYearsBudgetAlone() {
        int year = new CalendarTool().getIranianYear();
        // An existing budget for account 31 in the current year, with 7,000 in month 1.
        budget(31, year, 1, 7000);
        BudgetNewActivity form = open(BudgetNewActivity.class, intent(BudgetNewActivity.class)).get();
        form.findViewById(R.id.budget_new_account_drop_edt).performClick();
        shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().putExtra("item", new String[]{"خرید روزانه", "31"}));
        // Picking an account that already has a budget for the year shows the delete button.
        assertEquals(View.VISIBLE, form.findViewById(R.id.budget_new_delete_img).getVisibility());

        pickDateTime(form.findViewById(R.id.budget_new_year_drop_edt), "" + (year + 1));
        // Changing the year to one without a budget hides the delete button again. Saving then
        // writes a new budget for that year and leaves the 7,000 detail of the current year in
        // place.
        assertEquals(View.GONE, form.findViewById(R.id.budget_new_delete_img).getVisibility());
        monthField(form, 1).setText("5000");
        form.findViewById(R.id.budget_new_save_view).performClick();
        assertEquals(1, Bll.getInstance().getCount("BudgetDetails", "Price=7000 AND Year=" + year));
        assertEquals(1, Bll.getInstance().getCount("BudgetDetails", "Price=5000 AND Year=" + (year + 1)));
    }

    @Test
    public void aRevenueBudgetIsEditedItsMonthDeletedAndThenTheWholeBudget() {
        Index index = budgetTab();
        CalendarWeekView month = index.findViewById(R.id.budget_calendar);
        // The calendar's month is 1-based, while monthField takes a zero-based index, hence the
        // minus one.
        int current = month.getMonth() - 1;

        BudgetNewActivity form = newBudget(index, "حقوق", "21");
        monthField(form, current).setText("500000");
        // The following month wraps around the year. For example, current index 11 gives (11 + 1)
        // % 12 = 0.
        monthField(form, (current + 1) % 12).setText("500000");
        form.findViewById(R.id.budget_new_save_view).performClick();
        assertTrue(form.isFinishing());
        // A budget for revenue account 21 reports isCost false in the form's result.
        assertFalse(shadowOf(form).getResultIntent().getBooleanExtra("isCost", true));
        reply(index, form.getIntent(), form);
        assertEquals("500,000", text(revenueRow(index), R.id.budget_month_item_max_amount_view));
        // 200,000 received of 500,000: a shortage of 300,000, in the row as in the header
        receive(21, 200000, month.getYear(), month.getMonth());
        month.findViewById(R.id.calendar_month_next_img).performClick();
        month.findViewById(R.id.calendar_month_previous_img).performClick();
        assertEquals("300,000", text(revenueTab(index), R.id.budget_title_shortage_view));
        assertEquals("300,000", text(revenueRow(index), R.id.budget_month_item_shortage_view));
        assertEquals("0", text(revenueRow(index), R.id.budget_month_item_extra_view));

        // edit from the list
        revenueRow(index).findViewById(R.id.budget_month_item_more_img).performClick();
        clickMenu(index.getString(R.string.edit));
        form = open(BudgetNewActivity.class, next(index)).get();
        assertEquals("500,000", monthField(form, current).getText().toString());
        monthField(form, current).setText("700000");
        form.findViewById(R.id.budget_new_save_view).performClick();
        reply(index, form.getIntent(), form);
        Bll bll = Bll.getInstance();
        // Stored months are 1-based, so the zero-based index is turned back with current + 1.
        assertEquals(1, bll.getCount("BudgetDetails", "Price=700000 AND Month=" + (current + 1) + " AND Year=" + month.getYear()));
        assertEquals("700,000", text(revenueRow(index), R.id.budget_month_item_max_amount_view));

        // delete this month only
        revenueRow(index).findViewById(R.id.budget_month_item_more_img).performClick();
        clickMenu(index.getString(R.string.delete));
        Confirm confirm = open(Confirm.class, next(index)).get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        reply(index, confirm.getIntent(), confirm);
        // Deleting from the row clears only the current month's amount; the following month's
        // 500,000 is then the one detail above zero.
        assertEquals(0, bll.getCount("BudgetDetails", "Price>0 AND Month=" + (current + 1)));
        assertEquals(1, bll.getCount("BudgetDetails", "Price>0"));
        assertEquals(View.VISIBLE, revenueTab(index).findViewById(R.id.budget_empty_lin).getVisibility());

        // the whole budget, from the form of the same account
        form = newBudget(index, "حقوق", "21");
        // Opening the form again for the same account finds its budget and offers deleting the
        // whole budget.
        assertEquals(View.VISIBLE, form.findViewById(R.id.budget_new_delete_img).getVisibility());
        form.findViewById(R.id.budget_new_delete_img).performClick();
        confirm = open(Confirm.class, next(form)).get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        reply(form, confirm.getIntent(), confirm);
        assertTrue(form.isFinishing());
        // Deleting from the form removes the Budget row together with all twelve detail rows.
        assertEquals(0, bll.getCount("Budget", "1=1"));
        assertEquals(0, bll.getCount("BudgetDetails", "1=1"));
    }

    @Test
    public void dashboardGaugesDrillDownToAccountsAndBack() {
        CalendarWeekView today = new CalendarWeekView(RuntimeEnvironment.getApplication());
        int year = today.getYear(), month = today.getMonth();
        // Two cost accounts and one revenue account get budgets in the current month only, with no
        // spending.
        budget(31, year, month, 100000);
        budget(32, year, month, 50000);
        budget(21, year, month, 500000);

        Index index = open(Index.class, intent(Index.class)).get();
        index.findViewById(R.id.index_tab_dashboard).performClick();
        idle(100);
        // The cost budget total is 100,000 + 50,000 = 150,000, and the amount spent is 0.
        assertEquals("150,000", text(index, R.id.budget_dashboard_total_cost_budget_view));
        assertEquals("0", text(index, R.id.budget_dashboard_total_cost_view));
        assertEquals("500,000", text(index, R.id.budget_dashboard_total_revenue_budget_view));
        RecyclerView cost = index.findViewById(R.id.budget_dashboard_recycler_cost);
        RecyclerView revenue = index.findViewById(R.id.budget_dashboard_recycler_revenue);
        layout(revenue);
        assertEquals(1, revenue.getAdapter().getItemCount());
        layout(cost);
        // Both cost budgets fall into one top-level cost entry, whose budget is the 150,000 sum.
        assertEquals("0", text(cost.getChildAt(0), R.id.budget_dashboard_item_current_view));
        assertEquals("150,000", text(cost.getChildAt(0), R.id.budget_dashboard_item_budget_amount_view));

        // cost groups, then the accounts of the group
        cost.getChildAt(0).performClick();
        assertEquals(View.GONE, revenue.getVisibility());
        layout(cost);
        assertEquals(1, cost.getAdapter().getItemCount());
        assertTrue(text(cost.getChildAt(0), R.id.budget_dashboard_item_view).endsWith("خوراک"));
        // Tapping the group lists its two budgeted accounts, the first with 100,000.
        cost.getChildAt(0).performClick();
        layout(cost);
        assertEquals(2, cost.getAdapter().getItemCount());
        assertEquals("100,000", text(cost.getChildAt(0), R.id.budget_dashboard_item_budget_amount_view));

        // the months of next year have no budgets; then back
        CalendarWeekView week = index.findViewById(R.id.budget_dashboard_weekview);
        // The number of clicks to reach month 1 of next year. For example, from month 5, 13 − 5 =
        // 8 clicks go 6 … 12 and then 1 of the next year.
        int months = 13 - month;
        for (int i = 0; i < months; i++)
            week.findViewById(R.id.calendar_month_next_img).performClick();
        assertEquals(year + 1, week.getYear());
        layout(cost);
        // Next year has no budgets, so the account list is empty; stepping back the same number of
        // months restores both accounts.
        assertEquals(0, cost.getAdapter().getItemCount());
        for (int i = 0; i < months; i++)
            week.findViewById(R.id.calendar_month_previous_img).performClick();
        layout(cost);
        assertEquals(2, cost.getAdapter().getItemCount());
        // Each back press climbs one level, from accounts to groups and then to the top view with
        // revenue and totals shown.
        index.findViewById(R.id.budget_dashboard_back_img).performClick();
        layout(cost);
        assertEquals(1, cost.getAdapter().getItemCount());
        index.findViewById(R.id.budget_dashboard_back_img).performClick();
        assertEquals(View.VISIBLE, revenue.getVisibility());
        assertEquals(View.VISIBLE, index.findViewById(R.id.budget_dashboard_total_lin).getVisibility());

        // another year opens on the same month of that year
        index.findViewById(R.id.toolbar_year).performClick();
        // The year picker returns the year as a string. The week view moves to that year and keeps
        // the month it had.
        shadowOf(index).receiveResult(next(index), Activity.RESULT_OK, new Intent().putExtra("item", "1402"));
        assertEquals(1402, week.getYear());
        assertEquals(month, week.getMonth());
    }

    @Test
    public void budgetAgainstActualIsPerMonthAndAccountAndKeepsItsYearWhenEdited() {
        CalendarWeekView today = new CalendarWeekView(RuntimeEnvironment.getApplication());
        // The test works in last year. other is the month after, wrapping 12 to 1: for month 12,
        // 12 % 12 + 1 = 1.
        int year = today.getYear() - 1, month = today.getMonth(), other = month % 12 + 1;
        budget(31, year, month, 100000);
        budget(21, year, month, 500000);
        // Only the 60,000 payment is in the budgeted account and month; 999 is in another month
        // and 777 is under account 32, which has no budget.
        spend(31, 60000, year, month);
        spend(31, 999, year, other);
        spend(32, 777, year, month);
        PayReceive noWallet = new PayReceive();
        noWallet.setBehalfID(31);
        noWallet.setPrice(555);
        noWallet.setTransactDate(String.format("%d/%02d/06", year, month));
        // The 555 payment has no wallet or status set, and the total of 60,000 shows that it is
        // not counted.
        Bll.getInstance().insert(noWallet);

        BudgetBll bll = BudgetBll.getNewInstance();
        // fetchBudgetViewModelList gives the rows of one year and month; separateCostRevenue
        // splits them into cost and revenue lists with their totals.
        SeparateCostRevenueModel model = bll.separateCostRevenue(bll.fetchBudgetViewModelList(year, month));
        assertEquals(1, model.getBudgetCostViewModelList().size());
        assertEquals(60000, model.getBudgetCostViewModelList().get(0).getTransactPrice());
        assertEquals(100000, model.getTotalCostBudget());
        assertEquals(500000, model.getTotalRevenueBudget());
        assertEquals(0, model.getTotalRevenueTransactPrice());
        // another month counts its own payments; a year without budgets gives empty lists
        Bll.getInstance().executeNonQuery("UPDATE BudgetDetails SET Price=100000 WHERE Month=" + other);
        model = bll.separateCostRevenue(bll.fetchBudgetViewModelList(year, other));
        assertEquals(999, model.getBudgetCostViewModelList().get(0).getTransactPrice());
        model = bll.separateCostRevenue(bll.fetchBudgetViewModelList(year + 1, month));
        assertEquals(0, model.getBudgetCostViewModelList().size());
        assertEquals(0, model.getBudgetRevenueViewModelList().size());

        // editing last year's budget from its row keeps it in its year
        BudgetViewModel row = bll.fetchBudgetViewModelList(year, month).stream().filter(r -> r.getBehalfId() == 31).findFirst().get();
        BudgetNewActivity form = open(BudgetNewActivity.class, intent(BudgetNewActivity.class).putExtra("BudgetViewModel", row)).get();
        monthField(form, month - 1).setText("120000");
        form.findViewById(R.id.budget_new_save_view).performClick();
        assertTrue(form.isFinishing());
        // Details are read ordered by Month, so index month − 1 is the edited month.
        List<BudgetDetails> details = Bll.getInstance().select(BudgetDetails.class, "BudgetId='" + row.getBudgetId() + "'", "Month");
        assertEquals(12, details.size());
        // All twelve months stay in last year after the save; editing must not move them to the
        // year currently shown.
        for (BudgetDetails detail : details)
            assertEquals(year, (int) detail.getYear());
        assertEquals(120000, details.get(month - 1).getPrice(), 0);
    }

    @Test
    public void afterTheBudgetTabIsRecreatedItsMonthsStillChange() {
        ActivityController<Index> controller = open(Index.class, intent(Index.class));
        controller.get().findViewById(R.id.index_tab_budget).performClick();
        idle(100);
        CalendarWeekView month = controller.get().findViewById(R.id.budget_calendar);
        // The budget is seeded after the tab has loaded, so only a reload after recreation can
        // show it.
        budget(31, month.getYear(), month.getMonth(), 100000);

        Index index = controller.recreate().get();
        View calendar = index.findViewById(R.id.budget_calendar);
        // Stepping the calendar of the recreated activity forward and back must still reload its
        // rows.
        calendar.findViewById(R.id.calendar_month_next_img).performClick();
        calendar.findViewById(R.id.calendar_month_previous_img).performClick();
        assertEquals("100,000", text(costRow(index), R.id.budget_month_item_max_amount_view));
    }

    /**
     * Opens Index on the budget tab and waits so that its fragments have loaded.
     */
    private static Index budgetTab() {
        Index index = open(Index.class, intent(Index.class)).get();
        index.findViewById(R.id.index_tab_budget).performClick();
        idle(100);
        return index;
    }

    /** Opens the add form from the tab's button and picks the account. */
    private static BudgetNewActivity newBudget(Index index, String name, String id) {
        index.findViewById(R.id.budget_add_fab).performClick();
        BudgetNewActivity form = open(BudgetNewActivity.class, next(index)).get();
        form.findViewById(R.id.budget_new_account_drop_edt).performClick();
        shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().putExtra("item", new String[]{name, id}));
        return form;
    }

    /**
     * month0 is zero-based, so 0 is the first month's input field.
     */
    private static GheyasInput monthField(Activity form, int month0) {
        return ((ViewGroup) form.findViewById(R.id.budget_new_monthly_linear)).getChildAt(month0).findViewById(R.id.budget_monthly_input_txt);
    }

    /**
     * The cost tab is found among the support fragments by its class; get() throws if that
     * fragment is absent.
     */
    private static View costTab(Index index) {
        return index.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BudgetFragmentCost).findFirst().get().getView();
    }

    private static View revenueTab(Index index) {
        return index.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BudgetFragmentRevenue).findFirst().get().getView();
    }

    /**
     * Lays out the cost list and asserts that it holds exactly one row before returning that row.
     */
    private static View costRow(Index index) {
        RecyclerView rows = costTab(index).findViewById(R.id.budget_cost_recycler);
        layout(rows);
        assertEquals(1, rows.getAdapter().getItemCount());
        return rows.getChildAt(0);
    }

    private static View revenueRow(Index index) {
        RecyclerView rows = revenueTab(index).findViewById(R.id.budget_Revenue_recycler);
        layout(rows);
        assertEquals(1, rows.getAdapter().getItemCount());
        return rows.getChildAt(0);
    }

    /** A budget of the account with an amount in one month only. */
    static void budget(int behalfId, int year, int month, long price) {
        Bll bll = Bll.getInstance();
        Budget budget = new Budget();
        budget.setID(UUID.randomUUID().toString());
        budget.setBehalfId(behalfId);
        budget.setYear(year);
        assertTrue(bll.insert(budget));
        for (int m = 1; m <= 12; m++) {
            BudgetDetails detail = new BudgetDetails();
            detail.setBudgetId(budget.getID());
            detail.setYear(year);
            detail.setMonth(m);
            detail.setPrice(m == month ? price : 0);
            assertTrue(bll.insert(detail));
        }
    }

    /** A payment from wallet 1 under the account, in the given month. */
    static void spend(int behalfId, long price, int year, int month) {
        transact(behalfId, price, year, month, true);
    }

    static void receive(int behalfId, long price, int year, int month) {
        transact(behalfId, price, year, month, false);
    }

    /**
     * Each seeded transaction uses wallet 1, status 1 and the fifth day of the month at 10:00. For
     * example, year 1403 and month 3 give "1403/03/05".
     */
    private static void transact(int behalfId, long price, int year, int month, boolean isPayment) {
        PayReceive pay = new PayReceive();
        pay.setBehalfID(behalfId);
        pay.setWalletID(1);
        pay.setIsPayment(isPayment);
        pay.setTransactStatus(1);
        pay.setPrice(price);
        pay.setTransactDate(String.format("%d/%02d/05", year, month));
        pay.setTransactTime("10:00");
        assertTrue(Bll.getInstance().insert(pay));
    }
}

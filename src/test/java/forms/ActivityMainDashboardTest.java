/*
 * Checks the dashboard tab of Index against seeded PayReceive rows for today and for another year.
 * It reads the budget page, the revenue-and-cost, pie and debt chart pages, and the transaction
 * list under each page. It then narrows the charts by wallet and by year through their pickers.
 * Pages are found among the fragments by the id in their arguments, and each list is laid out
 * before its rows are read.
 */
package forms;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import controls.charting.charts.PieChart;
import db.Bll;
import model.PayReceive;
import testing.AppTest;
import tools.CalendarTool;
import tools.StaticManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActivityMainDashboardTest extends AppTest {

    /**
     * The chosen year and wallet live in static fields, so they are cleared after each test or
     * they would carry into the next one.
     */
    @After
    public void choicesOfTheAppsLife() {
        StaticManager.selectedYear = "";
        ActivityMainDashboard.walletId = null;
    }

    /**
     * Inserts one visible transaction at 09:00. wallet may be null, as it is for the debt row.
     */
    private static void row(int behalf, boolean pay, double price, Integer wallet, int status, String date) {
        PayReceive row = new PayReceive();
        row.setBehalfID(behalf);
        row.setPrice(price);
        row.setWalletID(wallet);
        row.setTransactStatus(status);
        row.setIsPayment(pay);
        row.setIsView(true);
        row.setTransactDate(date);
        row.setTransactTime("09:00");
        Bll.getInstance().insert(row);
    }

    /** The chart page of that kind (Pie, Debt, RevenueCost). */
    private static View page(Index index, String id) {
        // Matches the fragment whose arguments hold this id. When no page matches, the test fails
        // instead of getting null.
        for (Fragment f : index.getSupportFragmentManager().getFragments())
            if (f instanceof ActivityMainFragDashboard && id.equals(f.getArguments().getString("id")))
                return f.getView();
        throw new AssertionError("no page " + id);
    }

    /** Titles of the transactions a page lists. */
    private static List<String> listed(View page) {
        RecyclerView list = page.findViewById(R.id.activity_main_dashboard_transact_recycle);
        // RecyclerView creates its child views only during layout, so the list is laid out before
        // its children are counted.
        layout(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_pay_receive_txtType);
            // Only visible titles are collected, so rows whose title view is hidden or missing are
            // skipped.
            if (title != null && title.getVisibility() == View.VISIBLE) titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void budgetPageAndChartsByKindAndPeriodWithTheirListsThenWalletAndYear() {
        String today = new CalendarTool().getIranianDate();
        int bank = wallet("بانک ملت", 2);
        // Seeds a 5000 receipt in wallet 1, a 2000 cost in wallet 1 and a 1000 cost in the new
        // bank wallet. It also adds a 4000 payment with no wallet and status 0, and a 300 receipt
        // in another year.
        row(21, false, 5000, 1, 1, today);
        row(32, true, 2000, 1, 1, today);
        row(34, true, 1000, bank, 1, today);
        row(80, true, 4000, null, 0, today);
        row(21, false, 300, 1, 1, "1400/01/01");
        Index index = open(Index.class, intent(Index.class)).get();
        index.findViewById(R.id.index_tab_dashboard).performClick();
        idle(100);
        // the budget page comes first: no budget yet
        assertEquals(View.VISIBLE, index.findViewById(R.id.budget_dashboard_empty_lin).getVisibility());

        // revenue and cost: the year's totals, today's point and its transactions
        View revenueCost = page(index, "RevenueCost");
        assertEquals("درآمد کل\n5,000", text(revenueCost, R.id.activity_main_dashboard_chart_revenue));
        // Cost 3,000 is 2000 + 1000 from both wallets, and profit 2,000 is 5000 - 3000. The status
        // 0 payment and the other year's 300 are left out.
        assertEquals("هزینه کل\n3,000", text(revenueCost, R.id.activity_main_dashboard_chart_cost));
        assertEquals("سود کل\n2,000", text(revenueCost, R.id.activity_main_dashboard_chart_remained));
        // Three of today's rows are listed at first; the revenue filter then leaves only the
        // receipt.
        assertEquals(3, listed(revenueCost).size());
        revenueCost.findViewById(R.id.activity_main_dashboard_txtRevenue).performClick();
        assertEquals(List.of("حقوق"), listed(revenueCost));
        revenueCost.findViewById(R.id.activity_main_dashboard_txtMonth).performClick();
        assertEquals(List.of("حقوق"), listed(revenueCost));
        // the arrows move the chart's point to another month, with nothing in it, and back
        boolean first = new CalendarTool().getIranianMonth() == 1;
        revenueCost.findViewById(first ? R.id.activity_main_dashboard_imgNext : R.id.activity_main_dashboard_imgPrevious).performClick();
        assertEquals(0, listed(revenueCost).size());
        revenueCost.findViewById(first ? R.id.activity_main_dashboard_imgPrevious : R.id.activity_main_dashboard_imgNext).performClick();
        assertEquals(List.of("حقوق"), listed(revenueCost));
        revenueCost.findViewById(R.id.activity_main_dashboard_txtAllMonth).performClick();
        assertEquals(View.GONE, revenueCost.findViewById(R.id.activity_main_dashboard_txtDate).getVisibility());

        // the pie of this month's costs by group: the first slice's transactions, then those of the other, tapped
        View pie = page(index, "Pie");
        assertEquals(1, listed(pie).size());
        ((PieChart) pie.findViewById(R.id.activity_main_dashboard_chart_pie)).highlightValue(1, 0);
        String other = text(pie, R.id.activity_main_dashboard_chart_remained);
        assertTrue(other, other.equals("خوراک: 2,000") || other.equals("مسکن: 1,000"));
        assertEquals(List.of(other.startsWith("خوراک") ? "رستوران" : "اجاره"), listed(pie));

        View debt = page(index, "Debt");
        // Only the status 0 payment counts as debt: 4,000.
        assertEquals("بدهی کل\n4,000", text(debt, R.id.activity_main_dashboard_chart_cost));
        assertEquals(List.of("قرض دادن"), listed(debt));

        // wallet picker: the charts of one wallet
        index.findViewById(R.id.toolbar_wallet).performClick();
        Intent started = next(index);
        WalletListItem wallets = open(WalletListItem.class, started).get();
        // Row 1 of the wallet list is the bank wallet added above. With it chosen, revenue drops
        // to 0 and cost to its 1000.
        row(wallets.findViewById(R.id.wallet_list_item_recycler), 1).performClick();
        reply(index, started, wallets);
        assertEquals(index.getString(R.string.wallet) + "بانک ملت", text(index, R.id.toolbar_txtAcc));
        assertEquals("درآمد کل\n0", text(revenueCost, R.id.activity_main_dashboard_chart_revenue));
        assertEquals("هزینه کل\n1,000", text(revenueCost, R.id.activity_main_dashboard_chart_cost));

        // year picker: another year's charts
        index.findViewById(R.id.toolbar_year_text).performClick();
        started = next(index);
        YearListItem years = open(YearListItem.class, started).get();
        // Row 1 of the year list is another year. The toolbar then shows 00, and that year has no
        // cost rows.
        row(years.findViewById(R.id.year_list_item_recycler), 1).performClick();
        reply(index, started, years);
        assertEquals("00", text(index, R.id.toolbar_year_text));
        assertEquals("هزینه کل\n0", text(revenueCost, R.id.activity_main_dashboard_chart_cost));
    }
}

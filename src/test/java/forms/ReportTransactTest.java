package forms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import org.junit.Test;

import java.util.List;

import db.Bll;
import model.PayReceive;
import testing.AppTest;
import tools.CalendarTool;
import tools.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportTransactTest extends AppTest {

    static String today() {
        return new CalendarTool().getIranianDate();
    }

    /** A day of the month before this one. */
    static String lastMonth() {
        CalendarTool calendar = new CalendarTool();
        calendar.setIranianDate(calendar.getIranianYear(), calendar.getIranianMonth(), 1);
        calendar.nextDay(-1);
        return calendar.getIranianDate();
    }

    /** Saves a payment or receipt the way PayReceiveSave does; a null wallet leaves it unpaid. */
    static void save(Activity activity, boolean isPayment, int behalfId, Integer walletId, double price, String date) throws Exception {
        PayReceive pay = new PayReceive();
        pay.setPonyPrice(0.0);
        pay.setWalletID(walletId);
        pay.setBehalfID(behalfId);
        pay.setPrice(price);
        pay.setTransactStatus(walletId == null ? 0 : 1);
        pay.setTransactDate(date);
        pay.setTransactTime("10:00");
        pay.setIsPayment(isPayment);
        pay.setIsView(true);
        Bll.getInstance().transaction();
        Events.getInstance().savePayRec(activity, null, null, null, 0, pay, isPayment, "", "", null, false);
        Bll.getInstance().commit();
    }

    static Index reportsTab() {
        Index index = open(Index.class, intent(Index.class)).get();
        index.findViewById(R.id.index_tab_reports).performClick();
        idle(100);
        return index;
    }

    @Test
    public void monthReportListsTotalsAndFilters() throws Exception {
        Index index = reportsTab();
        save(index, false, 21, 1, 1000000, today());
        save(index, true, 32, 1, 300000, today());
        save(index, true, 37, 1, 200000, today());
        save(index, true, 32, 1, 50000, lastMonth());

        index.findViewById(R.id.activity_main_reports_linearTransact).performClick();
        ReportTransact report = open(ReportTransact.class, next(index)).get();
        RecyclerView list = report.findViewById(R.id.report_transact_recycle);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(text(report, R.id.activity_main_transact_txtRevenue).endsWith("\n1,000,000"));
        assertTrue(text(report, R.id.activity_main_transact_txtCost).endsWith("\n500,000"));
        assertEquals("1,500,000", text(report, R.id.activity_main_transact_txtPrice));
        assertTrue(text(report, R.id.activity_main_transact_txtItem).endsWith("\n3"));

        // filter by the category "food": both months, since the filter has no dates
        report.findViewById(R.id.toolbar_fabFilter).performClick();
        Intent filterIntent = next(report);
        ReportFilter filter = open(ReportFilter.class, filterIntent).get();
        filter.findViewById(R.id.report_filter_txtBehalfParent).performClick();
        Intent pick = next(filter);
        assertEquals(BehalfExpandableList.class.getName(), pick.getComponent().getClassName());
        shadowOf(filter).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("item", new String[]{"خوراک", "30"}));
        filter.findViewById(R.id.report_filter_save).performClick();
        returnResult(report, filterIntent, filter);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(text(report, R.id.activity_main_transact_txtCost).endsWith("\n350,000"));
        assertEquals("350,000", text(report, R.id.activity_main_transact_txtPrice));
    }

    @Test
    public void waitingReportSettlesAndDeletesRows() throws Exception {
        Index index = reportsTab();
        save(index, true, 34, null, 400000, today());
        save(index, false, 26, null, 250000, today());
        save(index, true, 35, 1, 100000, today());

        index.findViewById(R.id.activity_main_reports_linearBefore).performClick();
        ReportTransact report = open(ReportTransact.class, next(index)).get();
        RecyclerView list = report.findViewById(R.id.report_transact_recycle);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(text(report, R.id.activity_main_transact_txtItem).endsWith("\n2"));

        // settle the payment of 400,000 (newest first: the receipt is row 0)
        row(list, 1).findViewById(R.id.item_pay_receive_imgMore).performClick();
        clickPopupItem("تسویه شد");
        Intent confirmIntent = next(report);
        Confirm confirm = open(Confirm.class, confirmIntent).get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        returnResult(report, confirmIntent, confirm);
        assertEquals(1, list.getAdapter().getItemCount());
        PayReceive settled = Bll.getInstance().select(PayReceive.class, "BehalfID=34").get(0);
        assertEquals(1, (int) settled.getTransactStatus());
        assertEquals(400000, settled.getPonyPrice(), 0);

        row(list, 0).findViewById(R.id.item_pay_receive_imgMore).performClick();
        clickPopupItem("حذف");
        confirmIntent = next(report);
        confirm = open(Confirm.class, confirmIntent).get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        returnResult(report, confirmIntent, confirm);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, Bll.getInstance().select(PayReceive.class, "BehalfID=26").size());
        assertEquals(View.VISIBLE, report.findViewById(R.id.report_transact_txtNo).getVisibility());
    }
}

/*
 * Drives the main Index screen through its bottom tabs and checks what each tab shows, where its
 * rows lead, how the back key behaves and which tab receives an activity result. The helpers below
 * switch tabs, read the visible fragment and walk rows to the screens they start. The tests build
 * on AppTest's helpers for opening activities, reading the next started intent and replying to it.
 */
package forms;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import db.Bll;
import model.PayReceive;
import testing.AppTest;
import tools.CalendarTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IndexTest extends AppTest {

    /**
     * Takes the fragment at position 0 of the manager as the visible tab, so the checks rely on
     * the shown tab's fragment being first in that list.
     */
    private static Fragment shown(Index index) {
        return index.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Idling after the click lets the tab's fragment transaction run before the caller inspects
     * shown().
     */
    private static void tab(Index index, int item) {
        index.findViewById(item).performClick();
        idle(0);
    }

    /** Taps each row and opens the screen it starts. */
    private static void rowsOpen(Index index, int[] rows, Class<?>[] screens, String[] titles) {
        // The three arrays are read in parallel by index, so they must be the same length; a null
        // title asserts that the started intent carries no "title" extra.
        for (int i = 0; i < rows.length; i++) {
            index.findViewById(rows[i]).performClick();
            Intent intent = next(index);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(titles[i], intent.getStringExtra("title"));
            // Opening the target with the exact intent Index built checks that the screen accepts
            // those extras and does not finish itself at once.
            Activity screen = open(screens[i].asSubclass(Activity.class), intent).get();
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void reportsAndMoreTabsOpenTheScreensOfTheirRows() {
        Index index = open(Index.class, intent(Index.class)).get();
        tab(index, R.id.index_tab_reports);
        assertTrue(shown(index) instanceof ActivityMainReports);
        // ReportTransact is reached from three rows; the title extra is what tells those three
        // apart.
        rowsOpen(index, new int[]{R.id.activity_main_reports_linearRemind, R.id.activity_main_reports_linearTransact,
                        R.id.activity_main_reports_linearBefore, R.id.activity_main_reports_linearAccount,
                        R.id.activity_main_reports_linearLoan, R.id.activity_main_reports_linearCheque},
                new Class<?>[]{ReportRemainedNew.class, ReportTransact.class, ReportTransact.class, ReportAccount.class,
                        ReportLoanList.class, ReportTransact.class},
                new String[]{null, "تراکنش های ماه جاری", "در انتظار پرداخت های ماه جاری", null, null, "چک"});

        tab(index, R.id.index_tab_more);
        assertTrue(shown(index) instanceof ActivityMainMore);
        // The cost and project rows both open CostCenterExpandableList and differ only in the
        // title they pass.
        rowsOpen(index, new int[]{R.id.activity_main_more_linearWallet, R.id.activity_main_more_linearAcc,
                        R.id.activity_main_more_linearPayrec, R.id.activity_main_more_linearFamily,
                        R.id.activity_main_more_linearCost, R.id.activity_main_more_linearProject},
                new Class<?>[]{WalletExpandableList.class, AccCustomerExpandableList.class, BehalfExpandableList.class,
                        ThirdPartyExpandableList.class, CostCenterExpandableList.class, CostCenterExpandableList.class},
                new String[]{"نقد و بانک", "اشخاص", "حساب ها", "اعضای خانواده", "رویداد", "پروژه"});
    }

    @Test
    public void backLeavesATabForHomeAndOnHomeAsksASecondPressToExit() {
        Index index = open(Index.class, intent(Index.class)).get();
        tab(index, R.id.index_tab_dashboard);
        assertTrue(shown(index) instanceof ActivityMainDashboard);
        // A first back press on a tab other than home switches to the home tab instead of leaving.
        index.onBackPressed();
        assertTrue(shown(index) instanceof ActivityMainTransact);
        assertFalse(index.isFinishing());
        // On home, one press only shows the exit toast and leaves the activity running.
        index.onBackPressed();
        assertFalse(index.isFinishing());
        assertEquals(index.getString(R.string.index_exit_again), ShadowToast.getTextOfLatestToast());
        // using the home tab in between asks again
        fab(index, R.id.activity_main_transact_togglePay);
        // After that home action, a single press warns again, and only the press that follows it
        // finishes Index.
        index.onBackPressed();
        assertFalse(index.isFinishing());
        index.onBackPressed();
        assertTrue(index.isFinishing());
    }

    @Test
    public void aResultGoesToTheShownTabOnly() {
        // The payment row is inserted before Index opens so that the home list loads it.
        PayReceive row = new PayReceive();
        row.setBehalfID(32);
        row.setPrice(250.0);
        row.setWalletID(1);
        row.setTransactStatus(1);
        row.setIsPayment(true);
        row.setIsView(true);
        row.setTransactDate(new CalendarTool().getIranianDate());
        row.setTransactTime("09:00");
        Bll.getInstance().insert(row);
        // InsertedID is read right after the insert and is used as the key for both count checks.
        int id = Bll.getInstance().InsertedID;
        Index index = open(Index.class, intent(Index.class)).get();
        // the delete confirmation of a home list row answers request 20, which the reports tab uses too:
        // answered while the reports tab is shown, it deletes nothing
        Intent asked = askDelete(index);
        Confirm confirm = open(Confirm.class, asked).get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        // Switching to reports before replying makes the result arrive while that tab is shown;
        // the count of 1 proves it was not acted on.
        tab(index, R.id.index_tab_reports);
        reply(index, asked, confirm);
        assertEquals(1, Bll.getInstance().getCount("PayReceive", "ID=" + id));

        // The same steps with the home tab shown delete the row, so the count drops to 0.
        tab(index, R.id.index_tab_home);
        asked = askDelete(index);
        confirm = open(Confirm.class, asked).get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        reply(index, asked, confirm);
        assertEquals(0, Bll.getInstance().getCount("PayReceive", "ID=" + id));
    }

    /**
     * Opens the row's more menu, picks the delete entry and returns the confirmation intent Index
     * started, which the caller opens and answers.
     */
    private static Intent askDelete(Index index) {
        homeRow(index, "رستوران").findViewById(R.id.item_pay_receive_imgMore).performClick();
        clickMenu("حذف");
        return next(index);
    }
}

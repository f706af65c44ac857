/*
 * Drives the home screen's transaction view under Robolectric. Each test inserts PayReceive rows
 * through Bll before Index opens, then reads the day totals, month title, seven-cell week strip,
 * wallet and year filters, and the activities that the screen starts. The helpers here insert
 * rows, fake a swipe from a bare down/up touch pair, and find week cells by a resource name built
 * from their position. Every assertion depends on today's Iranian date, so month 12 takes the
 * opposite arrow and swipe direction. StaticManager.selectedYear is static state shared across
 * tests.
 */
package forms;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import org.junit.After;
import org.junit.Test;

import db.Bll;
import model.PayReceive;
import testing.AppTest;
import tools.CalendarTool;
import tools.StaticManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ActivityMainTransactTest extends AppTest {

    /**
     * Without this reset, a year picked in one test would still be selected when the next test
     * opens Index.
     */
    @After
    public void yearOfTheApp() {
        // the shown year is kept for the app's life
        StaticManager.selectedYear = "";
    }

    /**
     * Rows with pay false count toward revenue and rows with pay true toward cost, as the first
     * test's 5,000 and 2,000 totals show. Status 1 and isView true are set on every row so it is
     * counted.
     */
    private static void row(int behalf, boolean pay, double price, int wallet, String date) {
        PayReceive row = new PayReceive();
        row.setBehalfID(behalf);
        row.setPrice(price);
        row.setWalletID(wallet);
        row.setTransactStatus(1);
        row.setIsPayment(pay);
        row.setIsView(true);
        row.setTransactDate(date);
        row.setTransactTime("09:00");
        Bll.getInstance().insert(row);
    }

    /**
     * Sends only ACTION_DOWN and ACTION_UP at y=10, 100 ms apart, with no move events, so the view
     * has to read the gesture from the x distance alone. For example, 300 to 0 is a right-to-left
     * swipe.
     */
    private static void swipe(View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 10, 0));
    }

    /**
     * Cells are found by the names activity_main_transact_week1 to week7, so i must stay within
     * 1..7.
     */
    private static View cell(Index index, int i) {
        return index.findViewById(index.getResources().getIdentifier("activity_main_transact_week" + i, "id", index.getPackageName()));
    }

    /** The week strip's days and the month shown. */
    private static String strip(Index index) {
        // The seven cells' texts plus the month title, joined into one string so a whole strip can
        // be compared before and after a swipe.
        StringBuilder all = new StringBuilder();
        for (int i = 1; i <= 7; i++)
            all.append(text(cell(index, i), cell(index, i).getId())).append(' ');
        return all + text(index, R.id.activity_main_transact_txtDate);
    }

    private static void assertTotals(Index index, String revenue, String cost) {
        assertEquals(index.getString(R.string.receive_income) + "\n" + revenue, text(index, R.id.activity_main_transact_txtRevenue));
        assertEquals(index.getString(R.string.pay) + "\n" + cost, text(index, R.id.activity_main_transact_txtCost));
    }

    @Test
    public void dayTotalsAndListMonthAndWeekByTapAndSwipeTodayAndTheFloatingMenuWithTheChosenDay() {
        // Both rows are dated today, so they appear in the totals and list as soon as Index opens.
        CalendarTool today = new CalendarTool();
        row(21, false, 5000, 1, today.getIranianDate());
        row(32, true, 2000, 1, today.getIranianDate());
        Index index = open(Index.class, intent(Index.class)).get();
        assertTotals(index, "5,000", "2,000");
        homeRow(index, "حقوق", "5,000");
        homeRow(index, "رستوران", "2,000");
        // month_names is indexed from 0: Iranian month 1 is months[0].
        String[] months = index.getResources().getStringArray(R.array.month_names);
        int month = today.getIranianMonth();
        assertEquals(months[month - 1], text(index, R.id.activity_main_transact_txtDate));

        // another month by its arrow (December has no next), a day of it by a tap
        int other = month < 12 ? month + 1 : month - 1;
        index.findViewById(month < 12 ? R.id.activity_main_transact_imgNext : R.id.activity_main_transact_imgPrevious).performClick();
        assertEquals(months[other - 1], text(index, R.id.activity_main_transact_txtDate));
        // Cells without a tag are skipped and the search runs from cell 7 down, so the last tagged
        // cell of the strip is the one tapped.
        View day = null;
        for (int i = 7; i >= 1 && day == null; i--)
            if (cell(index, i).getTag() != null) day = cell(index, i);
        day.performClick();
        // No rows fall on a day in the other month, so both totals read 0.
        assertTotals(index, "0", "0");
        // The today button shows once a day other than today is chosen.
        assertEquals(View.VISIBLE, index.findViewById(R.id.activity_main_transact_today_relative).getVisibility());
        // The expected date is the selected year, the two-digit month and the cell's tag; month 6,
        // for example, gives "06".
        String date = StaticManager.selectedYear + "/" + String.format("%02d", other) + "/" + day.getTag();
        Intent pay = fab(index, R.id.activity_main_transact_togglePay);
        assertEquals(PayReceiveMain.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("isPay", false));
        assertEquals(date, pay.getStringExtra("date"));
        Intent receive = fab(index, R.id.activity_main_transact_toggleReceive);
        // The default here is true, so this passes only if the intent really carries isPay=false.
        assertEquals(false, receive.getBooleanExtra("isPay", true));
        assertEquals(date, receive.getStringExtra("date"));
        assertEquals(LoanMain.class.getName(), fab(index, R.id.activity_main_transact_toggleLoan).getComponent().getClassName());
        Intent transfer = fab(index, R.id.activity_main_transact_toggleTransfer);
        assertEquals(CashTransferSave.class.getName(), transfer.getComponent().getClassName());
        assertEquals(date, transfer.getStringExtra("date"));
        assertEquals(ConflictSave.class.getName(), fab(index, R.id.activity_main_transact_toggleConflict).getComponent().getClassName());

        // a swipe on the month's name goes back (right to left: previous month)
        View title = index.findViewById(R.id.activity_main_transact_txtDate);
        // The direction is chosen to undo the arrow tap: after next, a 300-to-0 swipe goes back;
        // after previous, 0-to-300.
        if (month < 12) swipe(title, 300, 0);
        else swipe(title, 0, 300);
        assertEquals(months[month - 1], text(index, R.id.activity_main_transact_txtDate));
        // a swipe on the week strip shows the next (or previous) week, or at a month's end the same week in the
        // next month; the other way back
        View week = index.findViewById(R.id.activity_main_transact_linearWeek);
        // A snapshot of the strip, so the reverse swipe below can be checked to restore exactly
        // the same days and title.
        String shown = strip(index);
        float from = month < 12 ? 0 : 300;
        swipe(week, from, 300 - from);
        assertNotEquals(shown, strip(index));
        swipe(week, 300 - from, from);
        assertEquals(shown, strip(index));

        // Tapping today brings back today's totals and hides the button again.
        index.findViewById(R.id.activity_main_transact_today_relative).performClick();
        assertTotals(index, "5,000", "2,000");
        assertEquals(View.INVISIBLE, index.findViewById(R.id.activity_main_transact_today_relative).getVisibility());
    }

    @Test
    public void walletFilterFiscalYearAndMessagesBadge() {
        CalendarTool today = new CalendarTool();
        // The new wallet's id lets one row be booked to it, apart from wallet 1.
        int bank = wallet("بانک ملت", 2);
        row(21, false, 7000, bank, today.getIranianDate());
        row(32, true, 2000, 1, today.getIranianDate());
        row(21, false, 300, 1, "1400/01/01");
        // One new notice and one SmsBank row with status 1; the badge is expected to count both as
        // 2.
        Bll.getInstance().executeNonQuery("INSERT INTO Notice (Title, IsNew) VALUES ('خبر', 1)");
        Bll.getInstance().executeNonQuery("INSERT INTO SmsBank (Bank, Status) VALUES ('ملت', 1)");
        Index index = open(Index.class, intent(Index.class)).get();
        assertEquals(View.VISIBLE, index.findViewById(R.id.toolbar_notification_view).getVisibility());
        assertEquals("2", text(index, R.id.toolbar_notification_view));

        // all wallets first, then by name
        index.findViewById(R.id.activity_main_transact_linearWallet).performClick();
        Intent started = next(index);
        WalletListItem wallets = open(WalletListItem.class, started).get();
        RecyclerView list = wallets.findViewById(R.id.wallet_list_item_recycler);
        // The all-wallets row sums every row across years: 7,000 + 300 − 2,000 = 5,300.
        assertEquals("5,300", text(row(list, 0), R.id.wallet_listitem_template_txtPrice));
        // Row 1 is the first named wallet after the all-wallets row.
        row(list, 1).performClick();
        reply(index, started, wallets);
        assertTrue(text(index, R.id.activity_main_transact_txtAcc).startsWith("بانک ملت:"));
        // The account line shows the wallet's name followed by its balance, which is only the
        // 7,000 row.
        assertTrue(text(index, R.id.activity_main_transact_txtAcc).contains(" 7,000 "));

        // years with transactions, newest first; one chosen opens at its first day
        index.findViewById(R.id.toolbar_year_text).performClick();
        started = next(index);
        YearListItem years = open(YearListItem.class, started).get();
        list = years.findViewById(R.id.year_list_item_recycler);
        // Newest year first, so the current year is row 0 and 1400 is row 1.
        assertEquals("1400", text(row(list, 1), R.id.year_listitem_template_txtName));
        row(list, 1).performClick();
        reply(index, started, years);
        // The toolbar shows the year's last two digits.
        assertEquals("00", text(index, R.id.toolbar_year_text));
        assertEquals(index.getResources().getStringArray(R.array.month_names)[0], text(index, R.id.activity_main_transact_txtDate));
        // The first day of 1400 holds only the 300 revenue row.
        assertTotals(index, "300", "0");
        // today's month and day in that year: not outlined as today
        for (int m = 1; m < today.getIranianMonth(); m++)
            index.findViewById(R.id.activity_main_transact_imgNext).performClick();
        // Tags hold the day as two digits, so today's day is padded the same way before comparing.
        String day = String.format("%02d", today.getIranianDay());
        View cell = null;
        // Looks through up to six weeks, advancing with the same 0-to-300 swipe the first test
        // uses when month < 12.
        for (int week = 0; week < 6 && cell == null; week++) {
            for (int i = 1; i <= 7; i++)
                if (day.equals(cell(index, i).getTag())) cell = cell(index, i);
            if (cell == null) swipe(index.findViewById(R.id.activity_main_transact_linearWeek), 0, 300);
        }
        // On day 01 of month 1 the found cell is the chosen first day itself, so the check is left
        // out.
        if (!day.equals("01") || today.getIranianMonth() > 1)
            assertNull(cell.getBackground());
    }
}

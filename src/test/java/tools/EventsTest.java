/*
 * Exercises Events.savePayRec and deleteTransaction against the database through Bll, passing a
 * Robolectric Activity as the screen. Most saves go through the save helper, which runs savePayRec
 * in a Bll transaction and rolls back on any exception. A rejected save therefore leaves the rows
 * unchanged, and fails counts it from the thrown exception. The edit arguments follow the payment
 * screen: a null editId means a new row; otherwise it is the row's ID with its previous behalf,
 * linked row and price, and the tests expect the old effect taken back before the new one is
 * applied.
 */
package tools;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import db.Bll;
import model.CashTransfer;
import model.PayReceive;
import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules under the payment screens: debt counter rows, settling pending rows, fee rows, deleting. */
public class EventsTest extends AppTest {
    private Bll bll;
    private Events events;
    private Activity screen;

    @Before
    public void setUp() {
        bll = Bll.getInstance();
        events = Events.getInstance();
        // A real Activity, built and set up by Robolectric, because savePayRec takes a screen.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aDebtKeepsOneCounterRowThatFollowsIt() throws Exception {
        PayReceive lend = row(Events.DebtGive, 500, 1, 1, true);
        // The backDate given here becomes the counter row's date, as checked below.
        save(null, null, null, 0, lend, "", "1406/01/01");
        PayReceive counter = counterOf(lend);
        // The counter row is a receipt at b_DebtGet for the same amount, with no wallet, left open
        // and locked.
        assertEquals(Events.b_DebtGet, (int) counter.getBehalfID());
        assertFalse(counter.getIsPayment());
        assertNull(counter.getWalletID());
        assertEquals(500, counter.getPrice(), 0);
        assertEquals("1406/01/01", counter.getTransactDate());
        assertEquals(0, (int) counter.getTransactStatus());
        assertTrue(counter.getIsLock());

        lend.setPrice(700);
        // Editing passes the old behalf; the one counter row follows the new price rather than a
        // second one being added.
        save(lend.getID() + "", Events.DebtGive, null, 0, lend, "", "");
        assertEquals(700, counterOf(lend).getPrice(), 0);
        assertEquals(1, bll.getCount("PayReceive", "SourceName='PayReceive' AND SourceID=" + lend.getID()));

        // 300 of it came back: it can't go below that, nor stop being a debt
        counter = counterOf(lend);
        counter.setPonyPrice(300);
        bll.update(counter, "ID=" + counter.getID());
        lend.setPrice(200);
        // 200 is below the 300 already settled on the counter row, so the save is refused.
        fails(() -> save(lend.getID() + "", Events.DebtGive, null, 0, lend, "", ""));
        lend.setPrice(700);
        lend.setBehalfID(32);
        // Behalf 32 is another category, refused while part of the debt is settled.
        fails(() -> save(lend.getID() + "", Events.DebtGive, null, 0, lend, "", ""));

        // with nothing back, another category drops the counter row
        counter.setPonyPrice(0);
        bll.update(counter, "ID=" + counter.getID());
        // With nothing settled, the change of category is accepted and the counter row is removed.
        save(lend.getID() + "", Events.DebtGive, null, 0, lend, "", "");
        assertEquals(0, bll.getCount("PayReceive", "SourceName='PayReceive' AND SourceID=" + lend.getID()));
    }

    @Test
    public void paymentsAgainstPendingRowsKeepTheirSettledAmount() throws Exception {
        // Two open payments without a wallet, to be settled later: a for 1,000 and b for 500.
        PayReceive a = row(34, 1000, null, 1, true);
        a.setTransactStatus(0);
        save(null, null, null, 0, a, "", "");
        PayReceive b = row(35, 500, null, 1, true);
        b.setTransactStatus(0);
        save(null, null, null, 0, b, "", "");

        PayReceive pay = row(34, 400, 1, 1, true);
        pay.setBeforeID(a.getID());
        // A 400 payment from wallet 1 linked to a through BeforeID.
        save(null, null, null, 0, pay, "", "");
        // 400 of 1,000 settled; a stays open.
        assertSettled(a, 400, 0);
        // on the same row the old share is taken back first: 1,000 fits, 1,100 does not
        pay.setPrice(1100);
        // Worked: the old 400 is taken back first, leaving 1,000 open, so 1,100 is refused and
        // 1,000 is accepted, closing a (status 1).
        fails(() -> save(pay.getID() + "", 34, a.getID(), 400, pay, "", ""));
        pay.setPrice(1000);
        save(pay.getID() + "", 34, a.getID(), 400, pay, "", "");
        assertSettled(a, 1000, 1);
        // moved to another row: the first is reopened
        pay.setBeforeID(b.getID());
        pay.setPrice(300);
        // The old link and price (a, 1,000) are passed, so a goes back to 0 settled and open; b
        // takes 300 of its 500.
        save(pay.getID() + "", 34, a.getID(), 1000, pay, "", "");
        assertSettled(a, 0, 0);
        assertSettled(b, 300, 0);
        // unlinked
        pay.setBeforeID(null);
        save(pay.getID() + "", 34, b.getID(), 300, pay, "", "");
        assertSettled(b, 0, 0);
        // more than is open
        PayReceive over = row(35, 600, 1, 1, true);
        over.setBeforeID(b.getID());
        // 600 is more than b's 500 open, so it is refused, and the rollback leaves b at 0.
        fails(() -> save(null, null, null, 0, over, "", ""));
        assertSettled(b, 0, 0);
    }

    @Test
    public void aBankPaymentKeepsOneFeeRow() throws Exception {
        // A bank wallet; the helper returns its ID.
        int bank = wallet("ملت", 2);
        PayReceive pay = row(32, 1000, bank, 1, true);
        // Called directly, without the save helper's transaction; the fee text "2,500" is read
        // with its comma.
        events.savePayRec(screen, null, null, null, 0, pay, true, "2,500", "", null, false);
        // Fee rows sit at behalf 13, in the paying wallet, locked and pointing at the payment
        // through SourceID.
        PayReceive fee = bll.select(PayReceive.class, "BehalfID=13").get(0);
        assertEquals(2500, fee.getPrice(), 0);
        assertEquals(bank, (int) fee.getWalletID());
        assertEquals(pay.getID(), fee.getSourceID());
        assertTrue(fee.getIsLock());
        events.savePayRec(screen, pay.getID() + "", 32, null, 0, pay, true, "3,000", "", null, false);
        assertEquals(1, bll.getCount("PayReceive", "BehalfID=13"));
        assertEquals(3000, bll.select(PayReceive.class, "BehalfID=13").get(0).getPrice(), 0);
        events.savePayRec(screen, pay.getID() + "", 32, null, 0, pay, true, "0", "", null, false);
        assertEquals(0, bll.getCount("PayReceive", "BehalfID=13"));
        // receipts have no fee
        PayReceive receipt = row(21, 1000, bank, 1, false);
        // A receipt given a fee text still gets no fee row.
        events.savePayRec(screen, null, null, null, 0, receipt, false, "100", "", null, false);
        assertEquals(0, bll.getCount("PayReceive", "BehalfID=13"));
    }

    @Test
    public void deletingRowsTakesTheirLinkedRowsAlong() throws Exception {
        int bank = wallet("ملت", 2);
        PayReceive pending = row(34, 1000, null, 1, true);
        pending.setTransactStatus(0);
        save(null, null, null, 0, pending, "", "");
        PayReceive part = row(34, 400, bank, 1, true);
        part.setBeforeID(pending.getID());
        events.savePayRec(screen, null, null, null, 0, part, true, "500", "", null, false);
        int fee = bll.select(PayReceive.class, "BehalfID=13").get(0).getID();

        // The fee row can't be deleted on its own, nor can the pending row while a payment is
        // linked to it.
        deleteFails(fee + "", null, Messages.debtError);
        deleteFails(pending.getID() + "", null, Messages.beforeError);
        // Deleting the part payment removes its fee row too and reopens the pending row.
        assertTrue(events.deleteTransaction(part.getID() + "", null));
        assertEquals(0, bll.getCount("PayReceive", "ID IN (" + part.getID() + "," + fee + ")"));
        assertSettled(pending, 0, 0);

        CashTransfer transfer = new CashTransfer();
        transfer.setWalletIDFrom(bank);
        transfer.setWalletIDTo(1);
        transfer.setPrice(100);
        bll.insert(transfer);
        int id = bll.InsertedID;
        // Three rows sourced from the transfer, two at behalf 6 and a fee at 13, inserted directly
        // rather than through savePayRec.
        for (int behalf : new int[]{6, 6, 13}) {
            PayReceive side = row(behalf, 100, bank, null, true);
            side.setSourceName("CashTransfer");
            side.setSourceID(id);
            bll.insert(side);
        }
        int payingSide = bll.select(PayReceive.class, "SourceName='CashTransfer' AND BehalfID=6").get(0).getID();
        // Deleting one side, named with the CashTransfer source, must remove the transfer and
        // every row sourced from it.
        assertTrue(events.deleteTransaction(payingSide + "", "CashTransfer"));
        assertEquals(0, bll.getCount("CashTransfer", "1=1"));
        assertEquals(0, bll.getCount("PayReceive", "SourceName='CashTransfer'"));
    }

    /**
     * Passes only when the thrown message matches; if nothing is thrown, fail() throws an
     * AssertionError, which is not an Exception, so the catch does not swallow it.
     */
    private void deleteFails(String id, String source, String message) {
        try {
            events.deleteTransaction(id, source);
            fail();
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * Rereads the row from the database, because the object in hand is not updated by savePayRec.
     */
    private void assertSettled(PayReceive row, double pony, int status) {
        PayReceive now = bll.select(PayReceive.class, "ID=" + row.getID()).get(0);
        assertEquals(pony, now.getPonyPrice(), 0);
        assertEquals(status, (int) now.getTransactStatus());
    }

    private PayReceive counterOf(PayReceive row) {
        // get(0) throws if the row has no counter row.
        return bll.select(PayReceive.class, "SourceName='PayReceive' AND SourceID=" + row.getID()).get(0);
    }

    /** Saves as the payment screen does: in one transaction, kept only when savePayRec succeeds. */
    private void save(String editId, Integer oldBehalf, Integer oldBefore, double oldPrice, PayReceive row,
                      String fee, String backDate) throws Exception {
        bll.transaction();
        try {
            events.savePayRec(screen, editId, oldBehalf, oldBefore, oldPrice, row, row.getIsPayment(), fee, backDate, null, false);
            bll.commit();
        } catch (Exception e) {
            // Rolled back, then rethrown so the caller or fails sees the refusal.
            bll.rollback();
            throw e;
        }
    }

    private interface Step {
        void run() throws Exception;
    }

    /**
     * Any Exception counts as a refusal, whatever its message.
     */
    private static void fails(Step step) {
        try {
            step.run();
        } catch (Exception e) {
            return;
        }
        fail("accepted");
    }

    /**
     * Builds an unsaved row, done (status 1) and dated 1405/02/03, which callers change before
     * saving.
     */
    private static PayReceive row(int behalf, double price, Integer wallet, Integer person, boolean isPayment) {
        PayReceive row = new PayReceive();
        row.setBehalfID(behalf);
        row.setPrice(price);
        row.setWalletID(wallet);
        row.setAccCustomerID(person);
        row.setIsPayment(isPayment);
        row.setTransactStatus(1);
        row.setIsView(true);
        row.setTransactDate("1405/02/03");
        row.setTransactTime("10:00");
        return row;
    }
}

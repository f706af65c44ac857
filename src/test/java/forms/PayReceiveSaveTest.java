/*
 * Exercises the payment form hosted in PayReceiveMain, starting from the home screen. It picks
 * each field, enters amounts through the calculator, attaches a camera photo, saves, and edits or
 * deletes from the home list's row menu. Helpers write loans and installments the way the loan
 * screens do, so paying an installment can be checked for how the amount is split between
 * interest, principal and a late penalty, and how installment and loan states follow. Further
 * tests cover a pending payment settled later from the waiting list, a form rebuilt by recreation,
 * an over-long calculator product, and attachments kept apart by source name when a payment and a
 * cheque share an id.
 */
package forms;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import db.Bll;
import model.AccCustomer;
import model.Attachment;
import model.CostCenter;
import model.Installment;
import model.InstallmentPayment;
import model.Loan;
import model.PayReceive;
import model.ThirdParty;
import testing.AppTest;
import tools.CalendarTool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayReceiveSaveTest extends AppTest {

    @Test
    public void paymentWithEverythingThenEditedFromTheList() {
        Bll bll = Bll.getInstance();
        int bank = wallet("ملت", 2);
        int member = row(new ThirdParty(), "مریم");
        // The flag decides which field the cost center belongs to: true for the cost picker, false
        // for the project picker.
        int event = costCenter("سفر", true);
        int project = costCenter("خانه", false);
        // The date picked is today's Iranian calendar date, so the stored TransactDate can be
        // compared as a plain string.
        String today = new CalendarTool().getIranianDate();

        Index index = open(Index.class, intent(Index.class)).get();
        Intent started = fab(index, R.id.activity_main_transact_togglePay);
        PayReceiveMain main = open(PayReceiveMain.class, started).get();
        View form = form(main);
        pick(main, form.findViewById(R.id.pay_receive_save_txtBehalf), "رستوران", "32");
        pick(main, form.findViewById(R.id.pay_receive_save_txtWallet), "ملت", bank);
        pick(main, form.findViewById(R.id.pay_receive_save_txtThirdParty), "مریم", member);
        pick(main, form.findViewById(R.id.pay_receive_save_txtCost), "سفر", event);
        pick(main, form.findViewById(R.id.pay_receive_save_txtProject), "خانه", project);
        // 200 + 50 on the calculator, and a fee of 7,000
        calculator(main, form.findViewById(R.id.pay_receive_save_imgPriceCalc), R.id.calculator_2, R.id.calculator_00,
                R.id.calculator_Plus, R.id.calculator_5, R.id.calculator_0);
        // The calculator's result, handed back through reply, replaces the form's price.
        assertEquals("250", text(form, R.id.pay_receive_save_txtPrice));
        // Keys 7 and 000 make a fee of 7000, which is saved below as a row of its own.
        calculator(main, form.findViewById(R.id.pay_receive_save_imgWageCalc), R.id.calculator_7, R.id.calculator_000);
        pickDateTime(form.findViewById(R.id.pay_receive_save_txtDate), today);
        pickDateTime(form.findViewById(R.id.pay_receive_save_txtTime), "08:30");
        ((TextView) form.findViewById(R.id.pay_receive_save_txtDescription)).setText("شام");
        // The camera hands back a photo 120 pixels wide. The stored attachment is checked at 600
        // wide below, so saving rescales it.
        takePhoto(main, form);
        assertEquals(View.VISIBLE, form.findViewById(R.id.attachment_cardview).getVisibility());
        main.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        assertTrue(main.isFinishing());

        // BehalfID 32 is the category picked above, and exactly one row was written for it.
        List<PayReceive> rows = bll.select(PayReceive.class, "BehalfID=32");
        assertEquals(1, rows.size());
        PayReceive pay = rows.get(0);
        assertEquals(250, pay.getPrice(), 0);
        assertEquals(bank, (int) pay.getWalletID());
        assertEquals(member, (int) pay.getThirdPartyID());
        assertEquals(event, (int) pay.getCostID());
        assertEquals(project, (int) pay.getProjectID());
        assertEquals(today, pay.getTransactDate());
        assertEquals("08:30", pay.getTransactTime());
        assertEquals("شام", pay.getDescription());
        // With the status field left untouched the row saves status 1; the pending test below
        // picks the other item and gets 0.
        assertEquals(1, (int) pay.getTransactStatus());
        assertTrue(pay.getIsPayment());
        // The fee is a separate payment under category 13, and its SourceID points at the main
        // row.
        PayReceive fee = bll.select(PayReceive.class, "BehalfID=13").get(0);
        assertEquals(7000, fee.getPrice(), 0);
        assertEquals(pay.getID(), fee.getSourceID());
        Attachment attachment = bll.select(Attachment.class, "SourceName='PayReceive' AND SourceID=" + pay.getID()).get(0);
        assertEquals(600, tools.Common.getBitmapFromByteArray(attachment.getAttachContent()).getWidth());

        // back on the home tab the payment is listed with its photo mark; its menu edits it
        reply(index, started, main);
        View item = homeRow(index, "رستوران");
        assertEquals(View.VISIBLE, item.findViewById(R.id.item_pay_receive_imgAttach).getVisibility());
        item.findViewById(R.id.item_pay_receive_imgMore).performClick();
        // The edit entry of the row menu starts the same form with the saved row loaded.
        clickMenu("ویرایش");
        started = next(index);
        PayReceiveMain edit = open(PayReceiveMain.class, started).get();
        form = form(edit);
        // On edit, the fee comes back from its own row, shown with a thousands separator.
        assertEquals("7,000", text(form, R.id.pay_receive_save_txtWage));
        assertEquals(View.VISIBLE, form.findViewById(R.id.attachment_cardview).getVisibility());
        ((TextView) form.findViewById(R.id.pay_receive_save_txtPrice)).setText("300");
        edit.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        assertTrue(edit.isFinishing());
        // Editing updates the row in place, and a second save does not duplicate the fee row or
        // the attachment.
        assertEquals(300, bll.select(PayReceive.class, "ID=" + pay.getID()).get(0).getPrice(), 0);
        assertEquals(1, bll.getCount("PayReceive", "BehalfID=13"));
        assertEquals(1, bll.getCount("Attachment", "SourceID=" + pay.getID()));
        reply(index, started, edit);
        homeRow(index, "رستوران", "300");
    }

    @Test
    public void aPaymentFormRebuiltByARotationSavesWhatIsTypedIntoIt() {
        ActivityController<PayReceiveMain> controller = open(PayReceiveMain.class, intent(PayReceiveMain.class).putExtra("isPay", true));
        // The activity is recreated before anything is typed, so every value goes into the rebuilt
        // fragment; the save must still write one row with price 1000.
        PayReceiveMain main = controller.recreate().get();
        View form = form(main);
        pick(main, form.findViewById(R.id.pay_receive_save_txtBehalf), "رستوران", "32");
        pick(main, form.findViewById(R.id.pay_receive_save_txtWallet), "صندوق", 1);
        ((TextView) form.findViewById(R.id.pay_receive_save_txtPrice)).setText("1000");
        main.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        assertTrue(main.isFinishing());
        assertEquals(1, Bll.getInstance().getCount("PayReceive", "BehalfID=32 AND Price=1000"));
    }

    @Test
    public void aProductTooLongForAnAmountIsRefusedByTheCalculator() {
        Calculator calculator = open(Calculator.class, intent(Calculator.class)).get();
        // Keys 9, 000 and 00 type 900000; X multiplies; then 9, 000, 000 and 9 type 90000009.
        // Their product, 81,000,008,100,000, has 14 digits.
        for (int key : new int[]{R.id.calculator_9, R.id.calculator_000, R.id.calculator_00, R.id.calculator_X,
                R.id.calculator_9, R.id.calculator_000, R.id.calculator_000, R.id.calculator_9})
            calculator.findViewById(key).performClick();
        calculator.findViewById(R.id.calculator_Ok).performClick();
        // OK on that product leaves the calculator open and shows its error text instead of
        // handing back a result.
        assertFalse(calculator.isFinishing());
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.calculator_Error).getVisibility());
    }

    @Test
    public void pendingPaymentPaidLaterFromTheWaitingList() {
        Bll bll = Bll.getInstance();
        int person = row(new AccCustomer(), "رضا");
        Index index = open(Index.class, intent(Index.class)).get();
        Intent started = fab(index, R.id.activity_main_transact_togglePay);
        PayReceiveMain main = open(PayReceiveMain.class, started).get();
        View form = form(main);
        pick(main, form.findViewById(R.id.pay_receive_save_txtBehalf), "اجاره", "34");
        // The status field opens a two-item chooser. Its second item makes the payment pending,
        // which hides the wallet field.
        form.findViewById(R.id.pay_receive_save_txtStatus).performClick();
        started = next(main);
        TwoItem status = open(TwoItem.class, started).get();
        status.findViewById(R.id.two_item_txtItem2).performClick();
        reply(main, started, status);
        assertEquals(View.GONE, form.findViewById(R.id.pay_receive_save_linearWallet).getVisibility());
        pick(main, form.findViewById(R.id.pay_receive_save_txtAccCustomer), "رضا", person);
        ((TextView) form.findViewById(R.id.pay_receive_save_txtPrice)).setText("1000000");
        main.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        assertTrue(main.isFinishing());
        PayReceive pending = bll.select(PayReceive.class, "BehalfID=34").get(0);
        // A pending payment keeps status 0, no wallet, and the person it is owed to.
        assertEquals(0, (int) pending.getTransactStatus());
        assertNull(pending.getWalletID());
        assertEquals(person, (int) pending.getAccCustomerID());

        // paid later: the same category now offers its waiting list
        main = open(PayReceiveMain.class, fab(index, R.id.activity_main_transact_togglePay)).get();
        form = form(main);
        pick(main, form.findViewById(R.id.pay_receive_save_txtBehalf), "اجاره", "34");
        // Picking a wallet for a category that has pending rows shows the field that offers them.
        pick(main, form.findViewById(R.id.pay_receive_save_txtWallet), "صندوق", "1");
        assertEquals(View.VISIBLE, form.findViewById(R.id.pay_receive_save_linearBefore).getVisibility());
        form.findViewById(R.id.pay_receive_save_txtBefore).performClick();
        started = next(main);
        ReportTransact waiting = open(ReportTransact.class, started).get();
        RecyclerView list = waiting.findViewById(R.id.report_transact_recycle);
        // Lets queued work run so that the waiting list has its rows before the first one is
        // tapped.
        idle(0);
        list.getChildAt(0).findViewById(R.id.item_pay_receive_select).performClick();
        reply(main, started, waiting);
        // Choosing the pending row copies its amount and person into the form.
        assertEquals("1,000,000", text(form, R.id.pay_receive_save_txtPrice));
        assertEquals("رضا", text(form, R.id.pay_receive_save_txtAccCustomer));
        main.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        assertTrue(main.isFinishing());

        pending = bll.select(PayReceive.class, "ID=" + pending.getID()).get(0);
        // Settling marks the pending row as paid: PonyPrice records the 1,000,000 settled and its
        // status turns to 1. The new payment points back to it through BeforeID and carries the
        // chosen wallet.
        assertEquals(1000000, pending.getPonyPrice(), 0);
        assertEquals(1, (int) pending.getTransactStatus());
        PayReceive paid = bll.select(PayReceive.class, "BeforeID=" + pending.getID()).get(0);
        assertEquals(1, (int) paid.getWalletID());
        assertEquals(person, (int) paid.getAccCustomerID());
    }

    @Test
    public void loanInstallmentPaidFromItsRowInTwoParts() {
        Bll bll = Bll.getInstance();
        String today = new CalendarTool().getIranianDate();
        // The loan is under category 70, and both installments are 1000 principal plus 100
        // interest. The second falls far in the future, so it stays unpaid.
        int loan = loan(70);
        int first = installment(loan, 1, today, 1000, 100);
        int second = installment(loan, 2, "1499/01/01", 1000, 100);
        Index index = open(Index.class, intent(Index.class)).get();

        // 600 of the 1,100 due: the interest share first, the rest to the principal
        payInstallment(index, "1,100", "600");
        // Interest rows use category 121 and principal rows use the loan's category; paid rows are
        // the ones with a BeforeID. Of the 600, 100 clears the interest and 500 goes to the
        // principal, leaving 500 due.
        assertEquals(100, bll.select(PayReceive.class, "BehalfID=121 AND BeforeID Is Not Null").get(0).getPrice(), 0);
        assertEquals(500, bll.select(PayReceive.class, "BehalfID=70 AND BeforeID Is Not Null").get(0).getPrice(), 0);
        // After a partial payment, both the installment and the loan are at state 1.
        assertEquals(1, (int) bll.select(Installment.class, "ID=" + first).get(0).getState());
        assertEquals(1, (int) bll.select(Loan.class, "ID=" + loan).get(0).getState());

        // 700 of the 500 left: the principal closes and 200 is a late payment penalty
        payInstallment(index, "500", "700");
        // Ordered by id, the second principal row is this payment's 500.
        List<PayReceive> principal = bll.select(PayReceive.class, "BehalfID=70 AND BeforeID Is Not Null ORDER BY ID");
        assertEquals(500, principal.get(1).getPrice(), 0);
        // The 200 beyond what was due is booked as a locked row under category 122.
        PayReceive penalty = bll.select(PayReceive.class, "BehalfID=122").get(0);
        assertEquals(200, penalty.getPrice(), 0);
        assertTrue(penalty.getIsLock());
        // The due principal row (no BeforeID, sourced from the first installment) now records the
        // full 1000 paid and has status 1.
        PayReceive due = bll.select(PayReceive.class, "BehalfID=70 AND BeforeID Is Null AND SourceID=" + first).get(0);
        assertEquals(1000, due.getPonyPrice(), 0);
        assertEquals(1, (int) due.getTransactStatus());
        // There is one InstallmentPayment per payment made on the installment. The installment
        // moves to state 3 and the second stays at 0, while the loan remains at state 1 because
        // one installment is still open.
        assertEquals(2, bll.getCount("InstallmentPayment", "InstallmentID=" + first));
        assertEquals(3, (int) bll.select(Installment.class, "ID=" + first).get(0).getState());
        assertEquals(0, (int) bll.select(Installment.class, "ID=" + second).get(0).getState());
        assertEquals(1, (int) bll.select(Loan.class, "ID=" + loan).get(0).getState());
    }

    @Test
    public void installmentPaymentEditedAndDeletedFromItsRow() {
        Bll bll = Bll.getInstance();
        String today = new CalendarTool().getIranianDate();
        int loan = loan(70);
        int installment = installment(loan, 1, today, 1000, 100);
        Index index = open(Index.class, intent(Index.class)).get();
        payInstallment(index, "1,100", "50");
        // the whole payment went to the interest; edited, it reaches the principal too
        editInstallmentPayment(index, "50", "600");
        // Edited to 600, the split is redone as for a new payment: 100 to interest and 500 to
        // principal.
        assertEquals(100, bll.select(PayReceive.class, "BehalfID=121 AND BeforeID Is Not Null").get(0).getPrice(), 0);
        assertEquals(500, bll.select(PayReceive.class, "BehalfID=70 AND BeforeID Is Not Null").get(0).getPrice(), 0);
        editInstallmentPayment(index, "600", "80");
        // Cut to 80, the payment covers interest only, so the principal row is removed and the
        // installment payment holds 80. The state is still 1.
        assertEquals(80, bll.select(PayReceive.class, "BehalfID=121 AND BeforeID Is Not Null").get(0).getPrice(), 0);
        assertEquals(0, bll.getCount("PayReceive", "BehalfID=70 AND BeforeID Is Not Null"));
        assertEquals(80, bll.select(InstallmentPayment.class, "1=1").get(0).getPrice(), 0);
        assertEquals(1, (int) bll.select(Installment.class, "ID=" + installment).get(0).getState());

        // deleted: the installment is due again in full
        homeRow(index, "قسط شماره 1", "80").findViewById(R.id.item_pay_receive_imgMore).performClick();
        // The delete entry asks through Confirm, and the result is handed back to the index
        // screen.
        clickMenu("حذف");
        Intent asked = next(index);
        Confirm confirm = open(Confirm.class, asked).get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        reply(index, asked, confirm);
        // After the delete, no installment payment and no paid row remain, the due rows are back
        // to unsettled and pending, and both states return to 0. The home row shows the full 1,100
        // again.
        assertEquals(0, bll.getCount("InstallmentPayment", "1=1"));
        assertEquals(0, bll.getCount("PayReceive", "BeforeID Is Not Null"));
        assertEquals(0, bll.getCount("PayReceive", "SourceName='Installment' AND (PonyPrice<>0 OR TransactStatus<>0)"));
        assertEquals(0, (int) bll.select(Installment.class, "ID=" + installment).get(0).getState());
        assertEquals(0, (int) bll.select(Loan.class, "ID=" + loan).get(0).getState());
        homeRow(index, "قسط شماره 1", "1,100");
    }

    /**
     * Opens the installment row showing the amount paid and checks that the form shows that same
     * amount. It replaces the amount, saves, and hands the form's result back to the index screen.
     */
    private static void editInstallmentPayment(Index index, String paid, String now) {
        homeRow(index, "قسط شماره 1", paid).findViewById(R.id.item_pay_receive_imgMore).performClick();
        clickMenu("ویرایش");
        Intent started = next(index);
        PayReceiveMain main = open(PayReceiveMain.class, started).get();
        View form = form(main);
        assertEquals(paid, text(form, R.id.pay_receive_save_txtPrice));
        ((TextView) form.findViewById(R.id.pay_receive_save_txtPrice)).setText(now);
        main.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        assertTrue(main.isFinishing());
        reply(index, started, main);
    }

    @Test
    public void photosOfAPaymentAndAChequeWithTheSameNumberStayApart() {
        Bll bll = Bll.getInstance();
        PayReceive paid = new PayReceive();
        paid.setBehalfID(32);
        paid.setPrice(250);
        paid.setWalletID(1);
        paid.setIsPayment(true);
        paid.setTransactStatus(1);
        paid.setIsView(true);
        paid.setTransactDate(new CalendarTool().getIranianDate());
        paid.setTransactTime("07:00");
        bll.insert(paid);
        int payment = bll.InsertedID;
        int cheque = ChequeTransactTest.cheque(1, 21, 4000);
        // Both inserts return the same id in their own tables, which is the case this test needs.
        // Attachments must then be told apart by SourceName.
        assertEquals(payment, cheque);
        byte[] paymentPhoto = photo(payment, "PayReceive", 60);
        byte[] chequePhoto = photo(cheque, "Cheque", 80);
        Index index = open(Index.class, intent(Index.class)).get();

        // the cheque's row shows its own photo
        View row = homeRow(index, "حقوق");
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_pay_receive_imgAttach).getVisibility());
        row.findViewById(R.id.item_pay_receive_imgMore).performClick();
        clickMenu("مشاهده پیوست");
        // The "bitamp" extra carries the bytes of the cheque's photo, not those of the payment
        // that has the same id.
        assertArrayEquals(chequePhoto, next(index).getByteArrayExtra("bitamp"));

        // the payment's form shows its own photo, and saving it leaves the cheque's photo alone
        homeRow(index, "رستوران").findViewById(R.id.item_pay_receive_imgMore).performClick();
        clickMenu("ویرایش");
        PayReceiveMain edit = open(PayReceiveMain.class, next(index)).get();
        form(edit).findViewById(R.id.attachment_save_imgAttach).performClick();
        assertArrayEquals(paymentPhoto, next(edit).getByteArrayExtra("bitamp"));
        edit.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        assertTrue(edit.isFinishing());
        // Saving the payment leaves the cheque's attachment row in place.
        assertEquals(1, bll.getCount("Attachment", "SourceName='Cheque' AND SourceID=" + cheque));

        // and the cheque's form shows the cheque's photo
        PayReceiveMain chequeEdit = open(PayReceiveMain.class, intent(PayReceiveMain.class).putExtra("isCheque", true)
                .putExtra("id", cheque + "").putExtra("payrecId", (payment + 1) + "")).get();
        // The cheque form is opened directly with isCheque and the cheque's id, and its attachment
        // view must show the cheque's bytes.
        ChequeSaveTest.form(chequeEdit).findViewById(R.id.attachment_save_imgAttach).performClick();
        assertArrayEquals(chequePhoto, next(chequeEdit).getByteArrayExtra("bitamp"));
    }

    private static byte[] photo(int source, String sourceName, int width) {
        // Makes a blank bitmap of the given width and 40 pixels high. It is encoded with the app's
        // own converter, so the returned bytes equal what is stored.
        byte[] bytes = tools.Common.convertBitmapToByteArray(Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888));
        Attachment attachment = new Attachment();
        attachment.setSourceID(source);
        attachment.setSourceName(sourceName);
        attachment.setAttachContent(bytes);
        Bll.getInstance().insert(attachment);
        return bytes;
    }

    /** Pays the installment listed on the home tab from its row menu; the form offers what is still due. */
    private static void payInstallment(Index index, String due, String paid) {
        // The row is found by the installment label and the amount due. The form must show that
        // same amount before the typed one replaces it.
        View item = homeRow(index, "قسط شماره 1", due);
        item.findViewById(R.id.item_pay_receive_imgMore).performClick();
        clickMenu("پرداخت");
        Intent started = next(index);
        PayReceiveMain main = open(PayReceiveMain.class, started).get();
        View form = form(main);
        assertEquals("وام بانکی", text(form, R.id.pay_receive_save_txtBehalf));
        assertEquals(due, text(form, R.id.pay_receive_save_txtPrice));
        // Wallet 1 pays the installment.
        pick(main, form.findViewById(R.id.pay_receive_save_txtWallet), "صندوق", 1);
        ((TextView) form.findViewById(R.id.pay_receive_save_txtPrice)).setText(paid);
        main.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        assertTrue(main.isFinishing());
        reply(index, started, main);
    }

    /** A loan of the given category, as the loan screens write it. */
    static int loan(int behalf) {
        Loan loan = new Loan();
        // Price 2000 and wallet 1 are fixed and only the category varies; state 0 is a loan with
        // nothing paid.
        loan.setBehalfID(behalf);
        loan.setWalletID(1);
        loan.setPrice(2000);
        loan.setState(0);
        Bll.getInstance().insert(loan);
        return Bll.getInstance().InsertedID;
    }

    /** An installment with its due principal and interest rows, as LoanInstallment writes them. */
    static int installment(int loan, int index, String date, double price, double profit) {
        Bll bll = Bll.getInstance();
        Installment row = new Installment();
        row.setLoanID(loan);
        row.setRowIndex(index);
        row.setOccureDate(date);
        row.setPrice(price);
        row.setProfit(profit);
        row.setState(0);
        bll.insert(row);
        int id = bll.InsertedID;
        int behalf = bll.select(Loan.class, "ID=" + loan).get(0).getBehalfID();
        // Writes two due rows per installment: the principal under the loan's category and the
        // interest under 121. Both are locked and pending (status 0) on the due date, and tied
        // back by SourceName Installment and SourceID. With 1000 and 100, the home list shows
        // 1,100 due.
        for (int b : new int[]{behalf, 121}) {
            PayReceive due = new PayReceive();
            due.setBehalfID(b);
            due.setPrice(b == 121 ? profit : price);
            // TrackingNumber holds the installment's row index.
            due.setTrackingNumber(index);
            due.setIsPayment(true);
            due.setIsView(true);
            due.setIsLock(true);
            due.setTransactStatus(0);
            due.setTransactDate(date);
            due.setTransactTime("10:00");
            due.setSourceID(id);
            due.setSourceName("Installment");
            bll.insert(due);
        }
        return id;
    }

    // ---------------------------------------------------------------------------------------------

    static int costCenter(String name, boolean isCost) {
        CostCenter row = new CostCenter();
        row.setCost(isCost);
        return row(row, name);
    }

    /**
     * Works for any model with a public setName(String), which is set by reflection. A missing or
     * failing setter becomes a RuntimeException, and the insert must succeed before InsertedID is
     * returned.
     */
    static int row(Object row, String name) {
        try {
            row.getClass().getMethod("setName", String.class).invoke(row, name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        assertTrue(Bll.getInstance().insert(row));
        return Bll.getInstance().InsertedID;
    }

    static View form(PayReceiveMain main) {
        // The form is the view of the PayReceiveSave fragment; an AssertionError is thrown when
        // the activity hosts none.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PayReceiveSave) return f.getView();
        throw new AssertionError();
    }

    /** Taps a calculator icon, presses the keys and OK, and hands the calculator's result back. */
    static void calculator(Activity host, View icon, int... keys) {
        icon.performClick();
        Intent started = next(host);
        Calculator calculator = open(Calculator.class, started).get();
        for (int key : keys) calculator.findViewById(key).performClick();
        calculator.findViewById(R.id.calculator_Ok).performClick();
        reply(host, started, calculator);
    }

    /** Taps the empty attachment box, chooses the gallery and hands back a picture as the gallery app does. */
    static byte[] pickFromGallery(Activity host, View form) throws Exception {
        // Storage permission is granted so that the attachment box goes on to the chooser dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.attachment_linear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent chooser = next(host);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(50, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG bytes of a 50 by 80 bitmap are registered under the content URI, so the app can
        // read the picture that the result names.
        shadowOf(host.getContentResolver()).registerInputStream(picture, new java.io.ByteArrayInputStream(png.toByteArray()));
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        return png.toByteArray();
    }

    /** Taps the empty attachment box, chooses the camera and hands back a photo as the camera app does. */
    static Bitmap takePhoto(Activity host, View form) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.attachment_linear).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the chooser is the camera.
        chooser.getListView().performItemClick(null, 0, 0);
        Intent camera = next(host);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // The camera's result carries the bitmap in the data extra, as a thumbnail capture does.
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        return photo;
    }
}

/*
 * Covers the loan feature end to end: the three-step LoanMain wizard (loan info, repayment period,
 * installment rows), the reports loan list, and the operations menu that edits, receives, undoes
 * and deletes a loan. Each test creates loans through the UI with newLoan, which fills the wizard
 * the way a user would, and then checks both the screens and the Loan, Installment,
 * InstallmentPayment and PayReceive rows through Bll. The operations helpers open the list, tap
 * its first row and open the menu that tap started. The choose helper runs the small option
 * pickers the wizard starts.
 */
package forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import db.Bll;
import model.Installment;
import model.InstallmentPayment;
import model.Loan;
import model.PayReceive;
import testing.AppTest;
import tools.Messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoanTest extends AppTest {

    @Test
    public void newLoanFromTheHomeMenuIsSavedOnceWithItsInstallmentsAndPayments() {
        Index index = open(Index.class, intent(Index.class)).get();
        // The floating home action is expected to start LoanMain; the intent it returns is reused
        // to open the wizard.
        Intent started = fab(index, R.id.activity_main_transact_toggleLoan);
        assertEquals(LoanMain.class.getName(), started.getComponent().getClassName());
        LoanMain wizard = open(LoanMain.class, started).get();

        // step 1: the account picker is limited to the loan group
        wizard.findViewById(R.id.loan_info_txtBehalf).performClick();
        Intent picker = next(wizard);
        // The account picker is started with activityType "Loan", and the answer is fed back as if
        // the picker had returned account 70.
        assertEquals("Loan", picker.getStringExtra("activityType"));
        shadowOf(wizard).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("item", new String[]{"وام بانکی", "70"}));
        pick(wizard, wizard.findViewById(R.id.loan_info_txtWallet), "صندوق", 1);
        type(wizard, R.id.loan_info_txtPrice, "900000");
        type(wizard, R.id.loan_info_txtPaymentPrice, "1000000");
        tap(wizard, "بعدی");

        // step 2: three monthly installments from a date picked in the picker
        type(wizard, R.id.loan_period_txtCnt, "3");
        type(wizard, R.id.loan_period_txtPeriodCount, "1");
        pickDateTime(wizard.findViewById(R.id.loan_period_txtFirstDate), "1402/02/10");
        assertEquals("1402/02/10", text(wizard, R.id.loan_period_txtFirstDate));
        tap(wizard, "بعدی");

        // step 3: the total split over the rows; the first is marked as already paid
        RecyclerView rows = installmentRows(wizard);
        assertEquals(3, rows.getAdapter().getItemCount());
        // The third row takes the remainder of the split: 1,000,000 / 3 gives 333,333 for the
        // first two rows and 333,334 for the last.
        assertEquals("333,334", ((TextView) rows.getChildAt(2).findViewById(R.id.loan_installment_template_txtPrice)).getText().toString());
        ((SwitchCompat) rows.getChildAt(0).findViewById(R.id.loan_installment_template_switch)).setChecked(true);
        tap(wizard, "ثبت");

        // Saving finishes the wizard with RESULT_OK, so the caller can refresh.
        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        Bll bll = Bll.getInstance();
        List<Loan> loans = bll.select(Loan.class, "1=1");
        assertEquals(1, loans.size());
        Loan loan = loans.get(0);
        assertEquals(70, (int) loan.getBehalfID());
        // With one of three rows marked paid, the saved loan's state is 1.
        assertEquals(1, (int) loan.getState());
        List<Installment> installments = bll.select(Installment.class, "LoanID=" + loan.getID(), "RowIndex");
        assertEquals(3, installments.size());
        // Monthly from 1402/02/10, the third row falls on 1402/04/10.
        assertEquals("1402/04/10", installments.get(2).getOccureDate());
        assertTrue(installments.get(0).getIsLastPaid());
        // principal and profit of each row, the last taking the rest of the profit
        assertEquals(300000, installments.get(1).getPrice(), 0);
        assertEquals(33333, installments.get(1).getProfit(), 0);
        assertEquals(33334, installments.get(2).getProfit(), 0);
        // scheduled payments for the unpaid rows, numbered by row
        List<PayReceive> principal = bll.select(PayReceive.class, "SourceName='Installment' AND BehalfID=70", "TrackingNumber");
        // Only the two unpaid rows get scheduled principal payments, numbered 2 and 3 after their
        // rows.
        assertEquals(2, principal.size());
        assertEquals(2, (int) principal.get(0).getTrackingNumber());
        assertEquals(3, (int) principal.get(1).getTrackingNumber());
        // Each unpaid row also gets a second scheduled payment, on behalf 121, so there are two of
        // them here.
        assertEquals(2, bll.getCount("PayReceive", "SourceName='Installment' AND BehalfID=121"));
        // Receiving the loan now records one incoming (IsPayment=0) entry of the received 900,000
        // into wallet 1.
        assertEquals(1, bll.getCount("PayReceive", "SourceName='Loan' AND WalletID=1 AND Price=900000 AND IsPayment=0"));
    }

    @Test
    public void loanListFromTheReportsTabShowsPaidRemainingOverdueAndNextInstallment() {
        // The first loan has one of three rows paid; the second has both of its rows paid and so
        // counts as settled.
        newLoan(1, 900000, 1000000, 3, 1, false, "1402/02/10", null, true, false, false);
        newLoan(1, 500000, 500000, 2, 1, false, "1402/02/10", null, true, true);

        Index index = open(Index.class, intent(Index.class)).get();
        index.findViewById(R.id.index_tab_reports).performClick();
        index.findViewById(R.id.activity_main_reports_linearLoan).performClick();
        ReportLoanList list = open(ReportLoanList.class, next(index)).get();

        // unsettled loans only: the one paid off is left out
        RecyclerView rows = list.findViewById(R.id.report_loan_list_recycler);
        layout(rows);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        // One of three rows is paid; what remains is 333,333 + 333,334 = 666,667.
        assertEquals("1 / 3", text(row, R.id.report_loan_list_template_remindCount));
        assertEquals("مانده اقساط: 666,667", text(row, R.id.report_loan_list_template_remind));
        assertEquals("333,333", text(row, R.id.report_loan_list_template_pay));
        // The next unpaid installment is the second row, due 1402/03/10 for 333,333.
        assertTrue(text(row, R.id.report_loan_list_template_firstdate).endsWith("1402/03/10"));
        assertTrue(text(row, R.id.report_loan_list_template_price).endsWith("333,333"));
        // both unpaid rows are past due
        assertTrue(text(row, R.id.report_loan_list_template_delayed).contains("(666,667)"));

        // Choosing "all" in the toolbar menu also brings back the settled loan, giving two rows.
        list.findViewById(R.id.toolbar_more).performClick();
        clickMenu(list.getString(R.string.all));
        layout(rows);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void theOverdueAmountIsLessenedByEachInstallmentsOwnPayments() {
        Loan loan = newLoan(1, 900000, 1000000, 3, 1, false, "1402/02/10", null, true, false, false);
        // Only rows with State below 3 get a payment here; with one row paid, that is the two
        // unpaid rows.
        for (Installment unpaid : Bll.getInstance().select(Installment.class, "LoanID=" + loan.getID() + " AND State<3")) {
            InstallmentPayment pay = new InstallmentPayment();
            pay.setInstallmentID(unpaid.getID());
            pay.setPrice(100000);
            assertTrue(Bll.getInstance().insert(pay));
        }
        RecyclerView rows = open(ReportLoanList.class, intent(ReportLoanList.class)).get().findViewById(R.id.report_loan_list_recycler);
        layout(rows);
        // Each of the two unpaid rows has received 100,000, so the overdue figure drops from
        // 666,667 to 466,667.
        assertTrue(text(rows.getChildAt(0), R.id.report_loan_list_template_delayed).contains("(466,667)"));
    }

    @Test
    public void editingALoanRewritesItsInstallmentsUntilOneIsPaid() {
        Loan loan = newLoan(1, 900000, 1000000, 3, 1, false, "1402/02/10", null, false, false, false);
        ReportLoanOperation menu = operations();
        menu.findViewById(R.id.report_loan_operation_txtEdit).performClick();
        LoanMain wizard = open(LoanMain.class, next(menu)).get();
        // The wizard opens prefilled from the stored loan, with the amount formatted with
        // separators.
        assertEquals("1,000,000", text(wizard, R.id.loan_info_txtPaymentPrice));
        assertEquals("وام بانکی", text(wizard, R.id.loan_info_txtBehalf));
        tap(wizard, "بعدی");
        assertEquals("3", text(wizard, R.id.loan_period_txtCnt));
        type(wizard, R.id.loan_period_txtCnt, "4");
        tap(wizard, "بعدی");
        assertEquals(4, installmentRows(wizard).getAdapter().getItemCount());
        tap(wizard, "ثبت");
        assertTrue(wizard.isFinishing());

        Bll bll = Bll.getInstance();
        assertEquals(1, bll.getCount("Loan", "1=1"));
        // Moving from 3 to 4 rows replaces the installments instead of adding to them.
        assertEquals(4, bll.getCount("Installment", "LoanID=" + loan.getID()));
        // No row is paid, so each of the 4 installments has two scheduled payments, giving 8; the
        // loan entry stays at 1.
        assertEquals(8, bll.getCount("PayReceive", "SourceName='Installment'"));
        assertEquals(1, bll.getCount("PayReceive", "SourceName='Loan'"));

        // once an installment is paid the wizard only shows the loan
        bll.executeNonQuery("INSERT INTO InstallmentPayment (InstallmentID, Price) SELECT ID, 250000 FROM Installment WHERE RowIndex=1");
        menu = operations();
        menu.findViewById(R.id.report_loan_operation_txtEdit).performClick();
        wizard = open(LoanMain.class, next(menu)).get();
        // Both steps show their no-edit notice, and saving leaves the 4 rows and the single
        // payment as they were.
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.loan_info_linearNoEdit).getVisibility());
        tap(wizard, "بعدی");
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.loan_period_linearNoEdit).getVisibility());
        tap(wizard, "بعدی");
        tap(wizard, "ثبت");
        assertTrue(wizard.isFinishing());
        assertEquals(4, bll.getCount("Installment", "LoanID=" + loan.getID()));
        assertEquals(1, bll.getCount("InstallmentPayment", "1=1"));
    }

    @Test
    public void aLoanNotYetReceivedIsReceivedUndoneAndDeleted() {
        // Receive choice 3 stores the loan with no wallet.
        Loan loan = newLoan(3, 900000, 1000000, 3, 1, false, "1402/02/10", null, false, false, false);
        assertNull(loan.getWalletID());
        ReportLoanList list = open(ReportLoanList.class, intent(ReportLoanList.class)).get();
        RecyclerView rows = list.findViewById(R.id.report_loan_list_recycler);
        layout(rows);
        // A loan that has not been received shows the waiting text in its list row.
        assertEquals(list.getString(R.string.waiting_for_loan), text(rows.getChildAt(0), R.id.report_loan_list_template_loanReceive));

        // receive it into a wallet on a picked date
        ReportLoanOperation menu = operations(list);
        // For a loan not yet received, the menu shows the receive entry and hides the undo entry.
        assertEquals(View.GONE, menu.findViewById(R.id.report_loan_operation_txtWaitReceive).getVisibility());
        menu.findViewById(R.id.report_loan_operation_txtReceive).performClick();
        ReportLoanReceive receive = open(ReportLoanReceive.class, next(menu)).get();
        pick(receive, receive.findViewById(R.id.report_loan_receive_txtWallet), "صندوق", 1);
        pickDateTime(receive.findViewById(R.id.report_loan_receive_txtDate), "1402/02/05");
        pickDateTime(receive.findViewById(R.id.report_loan_receive_txtTime), "09:30");
        receive.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        assertTrue(receive.isFinishing());
        // Results are handed back one level at a time: from the receive screen to the menu, then
        // from the finished menu to the list.
        reply(menu, receive.getIntent(), receive);
        assertTrue(menu.isFinishing());
        reply(list, menu.getIntent(), menu);

        Bll bll = Bll.getInstance();
        PayReceive receipt = bll.select(PayReceive.class, "SourceName='Loan'").get(0);
        assertEquals("1402/02/05", receipt.getTransactDate());
        assertEquals(900000, receipt.getPrice(), 0);
        loan = bll.select(Loan.class, "ID=" + loan.getID()).get(0);
        // After receipt, LoanPayment goes from 3 to 1, and the wallet and date come from the
        // receive screen.
        assertEquals(1, (int) loan.getLoanPayment());
        assertEquals(1, (int) loan.getWalletID());
        assertEquals("1402/02/05", loan.getLoanDate());

        // undo the receipt
        menu = operations(list);
        assertEquals(View.GONE, menu.findViewById(R.id.report_loan_operation_txtReceive).getVisibility());
        // Undoing finishes the menu at once, removes the loan's receipt entry and restores
        // LoanPayment 3 with no wallet.
        menu.findViewById(R.id.report_loan_operation_txtWaitReceive).performClick();
        assertTrue(menu.isFinishing());
        assertEquals(0, bll.getCount("PayReceive", "SourceName='Loan'"));
        loan = bll.select(Loan.class, "ID=" + loan.getID()).get(0);
        assertEquals(3, (int) loan.getLoanPayment());
        assertNull(loan.getWalletID());

        // delete it after confirming
        menu = operations(list);
        menu.findViewById(R.id.report_loan_operation_txtDelete).performClick();
        Confirm confirm = open(Confirm.class, next(menu)).get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        // Confirming the delete passes through the same two replies, and the list then shows its
        // empty notice.
        reply(menu, confirm.getIntent(), confirm);
        reply(list, menu.getIntent(), menu);
        // Deleting the loan also removes its installments and every PayReceive row.
        assertEquals(0, bll.getCount("Loan", "1=1"));
        assertEquals(0, bll.getCount("Installment", "1=1"));
        assertEquals(0, bll.getCount("PayReceive", "1=1"));
        layout(rows);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.report_loan_list_txtNo).getVisibility());
    }

    @Test
    public void aLoanWithPaidInstallmentsListsThemAndIsNotDeleted() {
        Loan loan = newLoan(1, 900000, 1000000, 3, 1, false, "1402/02/10", null, false, false, false);
        Bll bll = Bll.getInstance();
        // Paying into the first row directly in SQL is enough to make the delete refused below.
        bll.executeNonQuery("INSERT INTO InstallmentPayment (InstallmentID, Price) SELECT ID, 250000 FROM Installment WHERE RowIndex=1");

        ReportLoanOperation menu = operations();
        menu.findViewById(R.id.report_loan_operation_txtPay).performClick();
        ReportInstallmentList installments = open(ReportInstallmentList.class, next(menu)).get();
        RecyclerView rows = installments.findViewById(R.id.report_installment_list_recycler);
        // The pay entry opens the installment list, which shows all three rows.
        assertEquals(3, rows.getAdapter().getItemCount());

        menu = operations();
        menu.findViewById(R.id.report_loan_operation_txtDelete).performClick();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        // The refusal appears as a dialog with the delete error message, and no confirmation
        // screen is started.
        assertEquals(Messages.deleteLoanError, ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        assertNull(next(menu));
        assertEquals(1, bll.getCount("Loan", "ID=" + loan.getID()));
    }

    @Test
    public void installmentDatesFollowThePeriodAndTheLoanStateThePaidRows() {
        Bll bll = Bll.getInstance();
        // monthly from the last day of a 30-day month: the day follows each month's length
        Loan loan = newLoan(2, 600000, 600000, 6, 1, false, "1402/07/30", null, false, false, false, false, false, false);
        // With receive choice 2 and no row paid, state is 0 and no wallet or loan receipt entry is
        // stored.
        assertEquals(0, (int) loan.getState());
        assertNull(loan.getWalletID());
        List<Installment> rows = bll.select(Installment.class, "LoanID=" + loan.getID(), "RowIndex");
        String[] expected = {"1402/07/30", "1402/08/30", "1402/09/30", "1402/10/30", "1402/11/30", "1402/12/29"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], rows.get(i).getOccureDate());
            // no profit when the repayment equals the loan
            assertEquals(0, rows.get(i).getProfit(), 0);
            assertNull(rows.get(i).getReminderDate());
        }
        // 1402/07/30 is stored as the Gregorian 2023-10-22 alongside the local date.
        assertEquals("2023-10-22", rows.get(0).getGreOccureDate());
        assertEquals(0, bll.getCount("PayReceive", "SourceName='Loan'"));

        // every 10 days, with a message 3 days before each at 09:00; every row already paid
        loan = newLoan(2, 300000, 300000, 3, 10, true, "1402/01/01", "3", true, true, true);
        assertEquals(3, (int) loan.getState());
        rows = bll.select(Installment.class, "LoanID=" + loan.getID(), "RowIndex");
        assertEquals("1402/01/11", rows.get(1).getOccureDate());
        assertEquals("1402/01/21", rows.get(2).getOccureDate());
        // 1402/01/01 is 2023-03-21, so a reminder 3 days earlier at 09:00 gives 2023-03-18 09:00;
        // the third row, 1402/01/21 (2023-04-10), gives 2023-04-07 09:00.
        assertEquals("2023-03-21", rows.get(0).getGreOccureDate());
        assertEquals("2023-03-18 09:00", rows.get(0).getReminderDate());
        assertEquals("2023-04-07 09:00", rows.get(2).getReminderDate());
        assertFalse(loan.getIsAlarm());
        // With every row marked paid, the loan state is 3, all rows are stored with State=3 and
        // IsLastPaid=1, and no scheduled payments are made for them.
        assertEquals(3, bll.getCount("Installment", "LoanID=" + loan.getID() + " AND State=3 AND IsLastPaid=1"));
        assertEquals(0, bll.getCount("PayReceive", "SourceName='Installment' AND SourceID IN (SELECT ID FROM Installment WHERE LoanID=" + loan.getID() + ")"));
    }

    @Test
    public void theWizardStaysOnAStepUntilItsFieldsAreValid() {
        // The "date" extra gives the wizard a fixed current date, so the results do not depend on
        // the day the test runs.
        LoanMain wizard = open(LoanMain.class, intent(LoanMain.class).putExtra("date", "1402/01/15")).get();
        ViewPager steps = find(wizard.getWindow().getDecorView(), ViewPager.class);
        // Tapping next with empty fields keeps the pager on step 0 and shows the account and price
        // errors.
        tap(wizard, "بعدی");
        assertEquals(0, steps.getCurrentItem());
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.loan_info_txtBehalfError).getVisibility());
        assertEquals(wizard.getString(R.string.mandatory_entering_behalf), text(wizard, R.id.loan_info_txtBehalfError));
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.loan_info_txtPriceError).getVisibility());
        // The check mark appears only after a step passes validation: absent here, present once
        // step 1 is filled.
        assertNull(findByText(wizard.getWindow().getDecorView(), "✓"));

        pick(wizard, wizard.findViewById(R.id.loan_info_txtBehalf), "وام بانکی", 70);
        pick(wizard, wizard.findViewById(R.id.loan_info_txtWallet), "صندوق", 1);
        type(wizard, R.id.loan_info_txtPrice, "900000");
        type(wizard, R.id.loan_info_txtPaymentPrice, "1000000");
        tap(wizard, "بعدی");
        assertEquals(1, steps.getCurrentItem());
        assertTrue(findByText(wizard.getWindow().getDecorView(), "✓") != null);

        // a count of zero keeps the wizard on the repayment step
        type(wizard, R.id.loan_period_txtCnt, "0");
        type(wizard, R.id.loan_period_txtPeriodCount, "1");
        pickDateTime(wizard.findViewById(R.id.loan_period_txtFirstDate), "1402/02/10");
        tap(wizard, "بعدی");
        assertEquals(1, steps.getCurrentItem());
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.loan_period_txtCntError).getVisibility());
        assertEquals(0, Bll.getInstance().getCount("Loan", "1=1"));
    }

    @Test
    public void aWizardRebuiltByARotationGoesOnWithWhatItsStepsHold() {
        ActivityController<LoanMain> controller = open(LoanMain.class, intent(LoanMain.class).putExtra("date", "1402/01/15"));
        // The activity is recreated before and after the first step, checking that the step fields
        // survive a rebuild.
        LoanMain wizard = controller.recreate().get();
        pick(wizard, wizard.findViewById(R.id.loan_info_txtBehalf), "وام بانکی", 70);
        pick(wizard, wizard.findViewById(R.id.loan_info_txtWallet), "صندوق", 1);
        type(wizard, R.id.loan_info_txtPrice, "900000");
        type(wizard, R.id.loan_info_txtPaymentPrice, "1000000");
        tap(wizard, "بعدی");
        assertEquals(1, find(wizard.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
        wizard = controller.recreate().get();
        type(wizard, R.id.loan_period_txtCnt, "2");
        type(wizard, R.id.loan_period_txtPeriodCount, "1");
        pickDateTime(wizard.findViewById(R.id.loan_period_txtFirstDate), "1402/02/10");
        tap(wizard, "بعدی");
        tap(wizard, "ثبت");
        Loan saved = Bll.getInstance().select(Loan.class, "1=1").get(0);
        // The amount typed before the second rebuild is the one saved.
        assertEquals(900000, saved.getPrice(), 0);
    }

    /**
     * Runs the loan wizard as a user fills it: receive choice 1 (now, into wallet 1), 2 (earlier) or 3 (not yet), the
     * loan account 70, the amounts, count and period (months or days), first date, an optional message alert so many
     * days before at 09:00, and which rows are already paid. Returns the saved loan.
     */
    private static Loan newLoan(int receive, long price, long payment, int count, int period, boolean days,
                                String first, String alertDays, boolean... paid) {
        // Every loan starts from the fixed date 1402/01/15, the same value the other wizard tests
        // pass.
        LoanMain wizard = open(LoanMain.class, intent(LoanMain.class).putExtra("date", "1402/01/15")).get();
        // Choice 1 is the picker's default, so only choices 2 and 3 open the receive picker;
        // choice 2 selects item 2, and any other value selects item 3.
        if (receive != 1) {
            wizard.findViewById(R.id.loan_info_txtReceive).performClick();
            choose(wizard, receive == 2 ? R.id.three_item_txtItem2 : R.id.three_item_txtItem3);
        }
        pick(wizard, wizard.findViewById(R.id.loan_info_txtBehalf), "وام بانکی", 70);
        // Only a loan received now asks for a wallet.
        if (receive == 1) {
            pick(wizard, wizard.findViewById(R.id.loan_info_txtWallet), "صندوق", 1);
        }
        type(wizard, R.id.loan_info_txtPrice, "" + price);
        type(wizard, R.id.loan_info_txtPaymentPrice, "" + payment);
        tap(wizard, "بعدی");
        type(wizard, R.id.loan_period_txtCnt, "" + count);
        type(wizard, R.id.loan_period_txtPeriodCount, "" + period);
        // The second item of the period-type picker switches the period from months to days.
        if (days) {
            wizard.findViewById(R.id.loan_period_txtPeriodType).performClick();
            choose(wizard, R.id.two_item_txtItem2);
        }
        pickDateTime(wizard.findViewById(R.id.loan_period_txtFirstDate), first);
        if (alertDays != null) {
            // The alarm picker's second item turns the message alert on; its days and time fields
            // are then filled.
            wizard.findViewById(R.id.loan_period_txtAlarmType).performClick();
            choose(wizard, R.id.three_item_txtItem2);
            type(wizard, R.id.loan_period_txtAlarmDay, alertDays);
            pickDateTime(wizard.findViewById(R.id.loan_period_txtAlarmTime), "09:00");
        }
        tap(wizard, "بعدی");
        RecyclerView rows = installmentRows(wizard);
        // The paid flags apply to the first rows in order; rows beyond the array keep their
        // default, and the array must not be longer than the laid-out rows.
        for (int i = 0; i < paid.length; i++)
            ((SwitchCompat) rows.getChildAt(i).findViewById(R.id.loan_installment_template_switch)).setChecked(paid[i]);
        tap(wizard, "ثبت");
        assertTrue(wizard.isFinishing());
        // Sorting by ID DESC returns the loan just saved, even when earlier loans exist.
        List<Loan> loans = Bll.getInstance().select(Loan.class, "1=1", "ID DESC");
        return loans.get(0);
    }

    /** The operations menu of the first loan of the loan list. */
    private static ReportLoanOperation operations() {
        return operations(open(ReportLoanList.class, intent(ReportLoanList.class)).get());
    }

    /**
     * Lays out the list so that row 0 exists, taps it and opens the operations menu it started.
     */
    private static ReportLoanOperation operations(ReportLoanList list) {
        RecyclerView rows = list.findViewById(R.id.report_loan_list_recycler);
        layout(rows);
        rows.getChildAt(0).findViewById(R.id.report_loan_list_template_linear).performClick();
        Intent intent = next(list);
        return open(ReportLoanOperation.class, intent).get();
    }

    /** Taps an item of the picker activity the caller started and hands its answer back. */
    private static void choose(Activity caller, int itemId) {
        // The picker class is read from the started intent, so the helper works for any option
        // picker the caller opens.
        Intent started = next(caller);
        Activity picker;
        try {
            picker = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class is turned into an AssertionError, so the test fails instead of
            // needing a checked exception.
            throw new AssertionError(e);
        }
        picker.findViewById(itemId).performClick();
        // The picker's result code and data are delivered to the caller as if the picker had
        // finished.
        shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static RecyclerView installmentRows(Activity wizard) {
        RecyclerView rows = wizard.findViewById(R.id.loan_installment_recycle);
        // Laying out the list first makes its rows available as child views.
        layout(rows);
        return rows;
    }

    static void tap(Activity activity, String label) {
        // The first view showing the label is clicked, then the main looper idles for 100 so the
        // step change and any save can finish.
        findByText(activity.getWindow().getDecorView(), label).performClick();
        idle(100);
    }
}

/*
 * Checks GeneralBll.readReportList, which builds report rows from PayReceive records, loan
 * installments and cash transfers, filtered by a condition using the Pr and Be aliases. The first
 * test seeds four wallet-1 transactions and checks their order, running wallet balance and joined
 * names. It then adds a loan and compares row counts for different values of the trailing flag
 * arguments. The second test checks that a row's other wallet is filled only for the row whose
 * source is a CashTransfer. add is the shared seeding helper.
 */
package bll;

import org.junit.Test;

import java.util.List;

import db.Bll;
import model.CashTransfer;
import model.Installment;
import model.InstallmentPayment;
import model.Loan;
import model.PayReceive;
import model.ReportListModel;
import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rows of the transaction report (GeneralBll.readReportList). */
public class GeneralBllTest extends AppTest {

    /**
     * Inserts a settled (status 1), visible, wallet-1 transaction with nothing pending (PonyPrice
     * 0), then copies InsertedID into the object so later update calls can target it by ID.
     */
    private static PayReceive add(boolean isPayment, int behalfId, double price, String date, String time) {
        PayReceive pay = new PayReceive();
        pay.setIsPayment(isPayment);
        pay.setBehalfID(behalfId);
        pay.setWalletID(1);
        pay.setPrice(price);
        pay.setPonyPrice(0.0);
        pay.setTransactStatus(1);
        pay.setTransactDate(date);
        pay.setTransactTime(time);
        pay.setIsView(true);
        Bll.getInstance().insert(pay);
        pay.setID(Bll.getInstance().InsertedID);
        return pay;
    }

    @Test
    public void rowsRunningBalanceAndInstallments() throws Exception {
        PayReceive first = add(false, 21, 100, "1403/01/01", "10:00");
        add(false, 26, 50, "1403/01/02", "10:00");
        PayReceive paid = add(true, 32, 30, "1403/01/02", "11:00");
        // Linking the 30 payment to the first receipt through BeforeID gives it a "بابت دریافتی
        // مورخ" name carrying that receipt's date.
        paid.setBeforeID(first.getID());
        Bll.getInstance().update(paid, "ID=" + paid.getID());
        // a pending cheque is left out of the balance
        PayReceive cheque = add(true, 34, 1000, "1403/01/03", "09:00");
        cheque.setTrackingStatus(0);
        Bll.getInstance().update(cheque, "ID=" + cheque.getID());

        List<ReportListModel> rows = GeneralBll.readReportList("Pr.WalletID=1", "", false);
        assertEquals(4, rows.size());
        // Rows come newest first, each with the balance after it. In date order the balance goes
        // 100, then +50 = 150, then −30 = 120, and the 1,000 cheque with TrackingStatus 0 leaves
        // it at 120. Read newest first, that gives 120, 120, 150, 100.
        double[] balances = {120, 120, 150, 100};
        for (int i = 0; i < 4; i++)
            assertEquals(balances[i], rows.get(i).getWalletRemainedPrice(), 0);
        // Row 1 is the 30 payment: named from behalf 32, with parent behalf 30, wallet 1 given as
        // WalletNameTo and no from-wallet.
        assertEquals("رستوران", rows.get(1).getName());
        assertEquals("بابت دریافتی مورخ 1403/01/01", rows.get(1).getBeforeName());
        assertEquals("صندوق", rows.get(1).getWalletNameTo());
        assertNull(rows.get(1).getWalletNameFrom());
        assertEquals(30, (int) rows.get(1).getParentBehalfID());
        // Only the 30 payment and the cheque are Cost rows dated 1403/01/02 or later.
        assertEquals(2, GeneralBll.readReportList("Be.DocType='Cost' AND Pr.TransactDate>='1403/01/02'", "", false).size());

        // a loan of two installments: 1,000 + 100 profit with 600 paid, and one paid in full
        Loan loan = new Loan();
        loan.setBehalfID(70);
        loan.setPrice(2000);
        Bll.getInstance().insert(loan);
        int loanId = Bll.getInstance().InsertedID;
        int[] ids = new int[2];
        for (int i = 0; i < 2; i++) {
            Installment installment = new Installment();
            installment.setLoanID(loanId);
            installment.setRowIndex(i + 1);
            installment.setPrice(1000);
            installment.setProfit(100);
            installment.setOccureDate("1403/02/0" + (i + 1));
            // Only the second installment is flagged IsLastPaid. The first stays open with a 600
            // payment against it.
            installment.setIsLastPaid(i == 1);
            Bll.getInstance().insert(installment);
            ids[i] = Bll.getInstance().InsertedID;
        }
        InstallmentPayment payment = new InstallmentPayment();
        payment.setInstallmentID(ids[0]);
        payment.setPrice(600);
        payment.setWalletID(1);
        payment.setTransactDate("1403/02/01");
        payment.setTransactTime("12:00");
        Bll.getInstance().insert(payment);
        // the interest part of a payment is kept only with iq
        PayReceive interest = add(true, 121, 100, "1403/02/01", "12:00");
        interest.setSourceName("Installment");
        Bll.getInstance().update(interest, "ID=" + interest.getID());

        // With the third argument true, the open installment comes back as one row. Its Price is
        // 1,100 (1,000 + 100 profit), its PonyPrice is the 600 paid, and its TrackingNumber is
        // RowIndex 1.
        rows = GeneralBll.readReportList("Pr.BehalfID IN (70,121)", "", true);
        assertEquals(2, rows.size());
        ReportListModel open = rows.get(0).getRecordType().equals("Installment") ? rows.get(0) : rows.get(1);
        assertEquals(1100, open.getPrice(), 0);
        assertEquals(600, open.getPonyPrice(), 0);
        assertEquals(1, (int) open.getTrackingNumber());
        assertEquals(3, GeneralBll.readReportList("Pr.BehalfID IN (70,121)", "", true, true).size());
        assertEquals(1, GeneralBll.readReportList("Pr.BehalfID IN (70,121)", "", false).size());
    }

    @Test
    public void onlyATransfersOwnRowsShowItsOtherWallet() throws Exception {
        // The transfer runs from wallet 1 to wallet 1, so its other wallet also resolves to
        // "صندوق". Both PayReceive rows get the transfer's ID as SourceID, but only the one with
        // SourceName "CashTransfer" should be joined to it.
        CashTransfer transfer = new CashTransfer();
        transfer.setWalletIDFrom(1);
        transfer.setWalletIDTo(1);
        transfer.setPrice(500);
        Bll.getInstance().insert(transfer);
        int transferId = Bll.getInstance().InsertedID;
        PayReceive sent = add(true, 6, 500, "1403/03/01", "10:00");
        PayReceive cheque = add(true, 34, 700, "1403/03/02", "10:00");
        sent.setSourceName("CashTransfer");
        cheque.setSourceName("Cheque");
        for (PayReceive pay : new PayReceive[]{sent, cheque}) {
            pay.setSourceID(transferId);
            Bll.getInstance().update(pay, "ID=" + pay.getID());
        }

        // Newest first: row 0 is the 1403/03/02 cheque, whose WalletTo stays null despite the
        // matching SourceID, and row 1 is the transfer's own row.
        List<ReportListModel> rows = GeneralBll.readReportList("Pr.TransactDate>='1403/03/01'", "", false);
        assertEquals("صندوق", rows.get(1).getWalletTo());
        assertNull(rows.get(0).getWalletTo());
    }
}
